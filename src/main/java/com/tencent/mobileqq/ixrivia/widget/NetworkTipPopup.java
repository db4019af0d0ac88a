/*
 * Shows, through TimeTipPopup.tipDialog, the tip for a device with no network. The dialog is kept
 * in a static field so that dismiss can close it from anywhere.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.wifisdk.util.CommUtil;

/**
 * The network tip: the device has no network, so the list is the way to get one. Closing it sends
 * 16421.
 */
public class NetworkTipPopup {

    private static Dialog popup;

    public static boolean canShow(Activity activity) {
        // True only when no network is available.
        return !CommUtil.isNetworkAvailable(activity);
    }

    public static void show(Activity activity) {
        popup = TimeTipPopup.tipDialog(activity, "当前没有可用网络，选择下方的WiFi连接吧", 16421);
    }

    /**
     * Closing the dialog this way also sends 16421, since the message comes from the dialog's
     * dismiss listener.
     */
    public static void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
