/*
 * On entry, hands the connecting code and the machine's current network id to the controller's
 * connectByNetId; EnabledState sets that id from the network change just before the transition.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

import com.tencent.wifisdk.connect.ConnectDispatcher;

/**
 * Associating with the access point: the list shows it connecting (16429).
 */
class AssociateState extends LoggedState
{
  final WifiStateMachine mOwner;

  AssociateState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.connectByNetId(this.mOwner.mNetId, ConnectDispatcher.MSG_CONNECTING);
  }
}
