/*
 * Callback invoked by TwoButtonDialog's buttons just before the dialog dismisses.
 */
package com.tencent.mobileqq.ixrivia.widget;

public interface DialogClickCallback {
    public void onLeftClick();
    public void onRightClick();
}
