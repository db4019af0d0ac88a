package com.tencent.mobileqq.ixrivia.widget;

import android.view.View;

/**
 * Click listener that keeps a reference to a Switch; its onClick takes no action.
 */
class SwitchClickListener implements View.OnClickListener{
    final Switch switchView;

    SwitchClickListener(Switch switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
    }
}
