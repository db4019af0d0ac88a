/*
 * Click handler for a dialog on the connect screen: it dismisses the dialog, then ends the
 * activity with result code 20.
 */
package com.tencent.wifisdk.activity;

import android.app.Dialog;
import android.view.View;

class ConnectDialogClickListener implements View.OnClickListener {
    final WiFiConnectActivity activity;
    private final Dialog dialog;

    ConnectDialogClickListener(WiFiConnectActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // setResult has to run before finish for the code to reach the caller.
        activity.setResult(20);
        activity.finish();
    }
}
