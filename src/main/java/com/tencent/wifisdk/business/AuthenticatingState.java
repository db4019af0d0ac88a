package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * The password is being checked: the list shows it (16433).
 */
class AuthenticatingState extends LoggedState
{
  final WifiStateMachine mOwner;

  AuthenticatingState(WifiStateMachine paramWifiStateMachine, LoggedStateMachine paramLoggedStateMachine, String paramString)
  {
    super(paramLoggedStateMachine, paramString);
    this.mOwner = paramWifiStateMachine;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.connectByNetId(this.mOwner.mNetId, 16433);
  }
}
