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

  PwdInputDialog(WifiListController paramWifiListController, BasePluginActivity paramBasePluginActivity, AccessPoint paramAccessPoint, int paramInt)
  {
    super(paramBasePluginActivity, R.style.dialog);
    this.mController = paramWifiListController;
    this.mAccessPoint = paramAccessPoint;
    this.mPosition = paramInt;
  }

  @Override
  public String getTargetName()
  {
    return this.mAccessPoint.ssid;
  }

  @Override
  public void onPasswordSubmit(String paramString)
  {
    this.mController.connect(this.mAccessPoint, paramString, this.mPosition);
  }
}
