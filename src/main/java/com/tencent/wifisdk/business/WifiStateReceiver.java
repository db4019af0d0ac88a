/*
 * Turns each of five Wi-Fi broadcasts into a numbered message posted to the owning state machine,
 * codes 1 to 5 in the order the branches test them, and ignores any other action. The receiver
 * holds no state beyond its owner, whose controller's WifiManager it reads for the current network
 * id.
 */
package com.tencent.wifisdk.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

/**
 * The platform's Wi-Fi broadcasts, as messages of the Wi-Fi list's state machine.
 */
class WifiStateReceiver extends BroadcastReceiver
{
  final WifiStateMachine mOwner;

  WifiStateReceiver(WifiStateMachine owner)
  {
    this.mOwner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
    {
      this.mOwner.postMessage(1, 0, intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN), null);
    }
    else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
    {
      this.mOwner.postMessage(2);
    }
    else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action))
    {
      // Only an authentication error is passed on, as 1; every other error, or none, becomes 0.
      int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING ? 1 : 0;
      SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
      // A broadcast without a new state is sent as SupplicantState.INVALID, so the owner never
      // gets a null state.
      this.mOwner.postMessage(3, error, 0, state == null ? SupplicantState.INVALID : state);
    }
    else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
    {
      NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
      // The network id comes from the current connection info, not from the broadcast; without
      // NetworkInfo nothing is posted.
      if (info != null)
        this.mOwner.postMessage(4, this.mOwner.mController.mWifiManager.getConnectionInfo().getNetworkId(), 0, info);
    }
    else if (WifiManager.RSSI_CHANGED_ACTION.equals(action))
    {
      // -200 marks a broadcast that carried no RSSI.
      this.mOwner.postMessage(5, intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200), 0, null);
    }
  }
}
