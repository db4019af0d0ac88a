/*
 * Sends one SSO request for the jar list and passes the answer on. A nonzero result calls
 * onNotExist on the listener, and a success hands the list read at tag 1 to
 * WiFiJarManager.updateJarsAsync with the same listener.
 */
package com.tencent.wifisdk.jar;

import IxriVia.IxriViaJarInfo;

import android.content.Context;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;

/**
 * Asks the backend which supplier jars exist, and hands the answer to WiFiJarManager.
 */
public class JarInfoObtainer {

    public static final String CMD_JAR_INFOS = "jar_infos";

    /** The jars are kept by WiFiJarManager, which its callers have initialised with the context. */
    public JarInfoObtainer(Context context) {
    }

    public void checkUpdate(final JarTaskListener listener) {
        IxriViaSsoManager.getInstance().send(CMD_JAR_INFOS, new JceOutputStream(), new IxriViaSsoManager.SsoCallback() {
            public void onResponse(int result, JceInputStream answer) {
                WifiLogger.logInfo("JarInfoObtainer", "jar infos result=" + result);
                if (result != 0) {
                    listener.onNotExist();
                    return;
                }
                // The one-element template tells the Jce reader to read a list of IxriViaJarInfo;
                // the field is required.
                ArrayList<Object> template = new ArrayList<Object>();
                template.add(new IxriViaJarInfo());
                WiFiJarManager.getInstance().updateJarsAsync(answer.read(template, 1, true), listener);
            }
        });
    }
}
