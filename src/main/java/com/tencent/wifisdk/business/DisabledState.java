/*
 * On entry, calls the controller's onWifiListChanged, the same call a scan result triggers in
 * EnabledState.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * Wi-Fi is off: the list empties.
 */
class DisabledState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisabledState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.onWifiListChanged();
  }
}
