package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * The joined network is being left.
 */
class DisconnectingState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisconnectingState(WifiStateMachine paramWifiStateMachine, LoggedStateMachine paramLoggedStateMachine, String paramString)
  {
    super(paramLoggedStateMachine, paramString);
    this.mOwner = paramWifiStateMachine;
  }
}
