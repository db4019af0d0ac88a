/*
 * The base for the plug-in's screens. Subclasses call setLayerType and initRootView on their own
 * views and build notices with newConfirmDialog. They can call isResume to learn whether the
 * screen is between onResume and onPause.
 */
package com.tencent.wifisdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

/**
 * The base of the plug-in's screens: their header and root view, a one-button notice, and whether
 * the screen is in front.
 */
public class BaseActivity extends BasePluginActivity {

    private boolean resumed;

    /** The title bar draws on its own layer, so its animations do not redraw the screen below. */
    protected void setLayerType(ViewGroup header) {
        header.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /** The screen's content keeps clear of the status bar. */
    protected void initRootView(View root) {
        root.setFitsSystemWindows(true);
    }

    /** A notice with one button, confirm_btn, which the caller wires; it is not shown yet. */
    public Dialog newConfirmDialog(Context context, String message, String buttonText) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        // The dialog is built but not shown, and its button has no click listener yet.
        dialog.setContentView(R.layout.confirm_dialog);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        ((TextView) dialog.findViewById(R.id.confirm_btn)).setText(buttonText);
        return dialog;
    }

    public boolean isResume() {
        return resumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and cleared before super.onPause, so the flag is true only
        // while the screen is fully resumed.
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }
}
