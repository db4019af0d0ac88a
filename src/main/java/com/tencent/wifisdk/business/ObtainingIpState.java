/*
 * On entry, passes the machine's current network id and code 16434 to the controller's
 * connectByNetId; no other callback is overridden.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * The network is giving the device an address: the list shows it (16434).
 */
class ObtainingIpState extends LoggedState
{
  final WifiStateMachine mOwner;

  ObtainingIpState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.connectByNetId(this.mOwner.mNetId, 16434);
  }
}
