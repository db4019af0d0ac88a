/*
 * Binds the shared password dialog to one AccessPoint and its list position. It reports the SSID
 * as the target name and passes a submitted password, with both, to WifiListController.connect.
 */
package com.tencent.wifisdk.business;

import com.tencent.mobileqq.ixrivia.widget.PasswordInputDialog;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.detect.AccessPoint;

/**
 * The password of one network of the list; submitting it connects with it.
 */
class PwdInputDialog extends PasswordInputDialog
{
  final WifiListController mController;
  final AccessPoint mAccessPoint;
  final int mPosition;

  PwdInputDialog(WifiListController controller, BasePluginActivity activity, AccessPoint ap, int position)
  {
    super(activity, R.style.dialog);
    this.mController = controller;
    this.mAccessPoint = ap;
    // Kept only to pass on to connect unchanged.
    this.mPosition = position;
  }

  @Override
  public String getTargetName()
  {
    return this.mAccessPoint.ssid;
  }

  @Override
  public void onPasswordSubmit(String password)
  {
    this.mController.connect(this.mAccessPoint, password, this.mPosition);
  }
}
