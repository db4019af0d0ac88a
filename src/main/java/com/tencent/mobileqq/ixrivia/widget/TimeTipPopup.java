/*
 * Shows the remaining free time from the stat stored for the current account. It also provides
 * tipDialog, the one-button dialog that NetworkTipPopup uses too. Each tip keeps its dialog in a
 * static field and reports its closing to UIHandler.
 */
package com.tencent.mobileqq.ixrivia.widget;

import MQQ.WiFiAccountStat;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.CommUtil;

/**
 * The time tip: how much free time the account has left, as last known. Closing it sends 16423.
 */
public class TimeTipPopup {

    private static Dialog popup;

    /**
     * Read from the file on every call, so a stat stored since the last call is used. The result
     * can be null, as canShow allows.
     */
    private static WiFiAccountStat knownStat(Activity activity) {
        return WiFiAccountStat.readFromFile(activity, ConnectDispatcher.getInstance().getUin());
    }

    public static boolean canShow(Activity activity) {
        WiFiAccountStat stat = knownStat(activity);
        // A balance of 0 or less shows no tip.
        return stat != null && stat.timeBalance > 0;
    }

    public static void show(Activity activity) {
        // Requires a stored stat, which canShow checks for.
        popup = tipDialog(activity, "QQ WiFi可用时长还剩" + CommUtil.formatDuration(knownStat(activity).timeBalance), 16423);
    }

    public static void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }

    /** A tip with one button; closing it, whichever way, sends closedMessage to UIHandler. */
    static Dialog tipDialog(Activity activity, String text, final int closedMessage) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.confirm_dialog);
        ((TextView) dialog.findViewById(R.id.message)).setText(text);
        TextView ok = (TextView) dialog.findViewById(R.id.confirm_btn);
        ok.setText("知道了");
        ok.setOnClickListener(v -> dialog.dismiss());
        // Set on dismiss rather than on the button, so the button, the back key and dismiss() all
        // send the message.
        dialog.setOnDismissListener(d -> UIHandler.getInstance().sendEmptyMessage(closedMessage));
        dialog.show();
        return dialog;
    }
}
