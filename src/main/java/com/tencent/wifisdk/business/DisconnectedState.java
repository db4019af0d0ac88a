package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * No network is joined: the selection is dropped and the list shows it.
 */
class DisconnectedState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisconnectedState(WifiStateMachine paramWifiStateMachine, LoggedStateMachine paramLoggedStateMachine, String paramString)
  {
    super(paramLoggedStateMachine, paramString);
    this.mOwner = paramWifiStateMachine;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.onDisconnected();
  }
}
