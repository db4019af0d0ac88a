package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * Wi-Fi is off: the list empties.
 */
class DisabledState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisabledState(WifiStateMachine paramWifiStateMachine, LoggedStateMachine paramLoggedStateMachine, String paramString)
  {
    super(paramLoggedStateMachine, paramString);
    this.mOwner = paramWifiStateMachine;
  }

  @Override
  public void enter()
  {
    this.mOwner.mController.onWifiListChanged();
  }
}
