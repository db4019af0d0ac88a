/*
 * Click listener that closes the security detail screen by finishing its activity; nothing is
 * saved or reported first.
 */
package com.tencent.wifisdk.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WiFiSecurityDetailActivity activity;

    CloseClickListener(WiFiSecurityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
