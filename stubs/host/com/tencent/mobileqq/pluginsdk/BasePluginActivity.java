/*
 * Stand-in for the host app's base class of plug-in screens. The host forwards its Activity
 * callbacks to the plug-in's I* methods; here the screen is its own outer activity.
 */
package com.tencent.mobileqq.pluginsdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class BasePluginActivity extends Activity {

    public void IInit(String word, String apkPath, Activity act, ClassLoader la, PackageInfo packageInfo,
            boolean theme, int privilege) {
    }

    public void IOnPause() {
    }

    public void IOnWindowFocusChanged(boolean hasFocus) {
    }

    public Activity getOutActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IInit(null, null, this, getClassLoader(), null, false, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IOnPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        IOnWindowFocusChanged(hasFocus);
    }
}
