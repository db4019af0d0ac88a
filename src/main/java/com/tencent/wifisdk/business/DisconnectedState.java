/*
 * On entry, calls the controller's onDisconnected. EnabledState and ConnectingState move here on a
 * password failure or after the last retry times out.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * No network is joined: the selection is dropped and the list shows it.
 */
class DisconnectedState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisconnectedState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.onDisconnected();
  }
}
