/*
 * Key listener for the ad dialog: the back key dismisses it, and every key event is consumed, so
 * no key reaches the dialog's default handling.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AdDialogKeyListener implements DialogInterface.OnKeyListener {
    final AdDialogTask task;
    AdDialogKeyListener(AdDialogTask task) {
        this.task = task;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return true;
    }
}
