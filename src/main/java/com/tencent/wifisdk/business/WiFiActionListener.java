package com.tencent.wifisdk.business;

import android.view.View;

/**
 * Takes the clicks of the main screen's buttons: the title bar's, the header's and the
 * reminder dialog's; each is told apart by its view's id.
 */
public interface WiFiActionListener extends View.OnClickListener {
}
