package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * Wi-Fi is being turned off; nothing to show until it is off.
 */
class DisablingState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisablingState(WifiStateMachine paramWifiStateMachine, LoggedStateMachine paramLoggedStateMachine, String paramString)
  {
    super(paramLoggedStateMachine, paramString);
    this.mOwner = paramWifiStateMachine;
  }
}
