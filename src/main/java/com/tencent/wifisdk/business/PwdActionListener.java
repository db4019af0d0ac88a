/*
 * Passes the AP popup menu's two actions to the controller. Delete-password calls removeNetwork
 * and asks it to clear the selection. Connect starts a visible connect with no password at
 * position 1. Each action first logs the SSID, or null for a null AP.
 */
package com.tencent.wifisdk.business;

import com.tencent.mobileqq.ixrivia.widget.ApMenuListener;
import com.tencent.wifisdk.detect.AccessPoint;
import com.tencent.wifisdk.util.WifiLogger;

class PwdActionListener
  implements ApMenuListener
{
  final WifiListController mHost;

  PwdActionListener(WifiListController host)
  {
    this.mHost = host;
  }

  @Override
  public void onDeletePwd(AccessPoint ap)
  {
    WifiLogger.logInfo("WiFiListCtr2", "onDeletePwd:" + (ap != null ? ap.ssid : null));
    this.mHost.removeNetwork(ap, true);
  }

  @Override
  public void onConnect(AccessPoint ap)
  {
    WifiLogger.logInfo("WiFiListCtr2", "onConnect:" + (ap != null ? ap.ssid : null));
    this.mHost.connectInternal(ap, null, 1, false);
  }
}
