/*
 * On entry, reports the current network id with the connected code to the controller, then queues
 * 16443 with an Integer 3 on UIHandler. That message runs only after enter returns, once the main
 * looper reaches it.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

import com.tencent.wifisdk.connect.ConnectDispatcher;

/**
 * A network is joined: the list shows it connected (16431), and the screen is asked to check
 * its security (16443, obj the security type 3).
 */
class ConnectedState extends LoggedState
{
  final WifiStateMachine mOwner;

  ConnectedState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.connectByNetId(this.mOwner.mNetId, ConnectDispatcher.MSG_CONNECTED);
    UIHandler.getInstance().obtainMessage(16443, Integer.valueOf(3)).sendToTarget();
  }
}
