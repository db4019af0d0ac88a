/*
 * Right-button handler for TwoButtonDialog: it calls onRightClick when a callback was given and
 * then always dismisses, so a null callback just closes the dialog.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener{
    final TwoButtonDialog dialog;
    private final DialogClickCallback callback;
    RightButtonClickListener(TwoButtonDialog dialog, DialogClickCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (null != callback) {
            callback.onRightClick();
        }
        dialog.dismiss();
    }
}
