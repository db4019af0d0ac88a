/*
 * On entry, passes the machine's current network id and code 16433 to the controller's
 * connectByNetId; it overrides no message handling.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * The password is being checked: the list shows it (16433).
 */
class AuthenticatingState extends LoggedState
{
  final WifiStateMachine mOwner;

  AuthenticatingState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.connectByNetId(this.mOwner.mNetId, 16433);
  }
}
