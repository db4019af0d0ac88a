/*
 * Holds at most one menu dialog per instance. show replaces any open menu, and each button closes
 * the dialog before it calls ApMenuListener.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.tencent.wifisdk.detect.AccessPoint;

/**
 * A network's long-press menu: connect, and for a saved network, delete its password.
 */
public class ApPopupMenu {

    private Dialog dialog;

    public void show(Activity activity, View anchor, final AccessPoint ap, final ApMenuListener listener) {
        // Any menu still open is closed first.
        dismiss();
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.ap_popup_menu);
        ((TextView) dialog.findViewById(R.id.ap_menu_title)).setText(ap.ssid);
        dialog.findViewById(R.id.ap_menu_connect).setOnClickListener(v -> {
            // The dialog closes before the listener runs, so the listener can open another menu.
            dismiss();
            listener.onConnect(ap);
        });
        View delete = dialog.findViewById(R.id.ap_menu_delete);
        // A networkId of -1 marks a network with no saved configuration, so only saved networks
        // offer delete.
        delete.setVisibility(ap.networkId != -1 ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            dismiss();
            listener.onDeletePwd(ap);
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
