package com.tencent.wifisdk.business;

import com.tencent.mobileqq.ixrivia.widget.ApMenuListener;
import com.tencent.wifisdk.detect.AccessPoint;
import com.tencent.wifisdk.util.WifiLogger;

/**
 * Popup-menu callbacks. Delete removes the saved network and clears the selection. Connect reuses
 * a saved id or asks for a password.
 */
class PwdActionListener
  implements ApMenuListener
{
  final WifiListController mHost;

  PwdActionListener(WifiListController paramWifiListController)
  {
    this.mHost = paramWifiListController;
  }

  @Override
  public void onDeletePwd(AccessPoint paramAccessPoint)
  {
    WifiLogger.logInfo("WiFiListCtr2", "onDeletePwd:" + (paramAccessPoint != null ? paramAccessPoint.ssid : null));
    this.mHost.removeNetwork(paramAccessPoint, true);
  }

  @Override
  public void onConnect(AccessPoint paramAccessPoint)
  {
    WifiLogger.logInfo("WiFiListCtr2", "onConnect:" + (paramAccessPoint != null ? paramAccessPoint.ssid : null));
    this.mHost.connectInternal(paramAccessPoint, null, 1, false);
  }
}
