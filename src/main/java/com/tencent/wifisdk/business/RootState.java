package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * Top of the state tree. It returns true for every message, so nothing escapes unhandled.
 */
class RootState extends LoggedState
{
  final WifiStateMachine mOwner;

  RootState(WifiStateMachine paramWifiStateMachine, LoggedStateMachine paramLoggedStateMachine, String paramString)
  {
    super(paramLoggedStateMachine, paramString);
    this.mOwner = paramWifiStateMachine;
  }

  @Override
  public boolean processMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
    {
      // arg2 holds the Wi-Fi state index to move to
      LoggedState localLoggedState = (LoggedState)this.mOwner.mStateByIndex.get(paramMessage.arg2);
      // A missing index is ignored, and a state already entered is not re-entered.
      if ((localLoggedState != null) && (!localLoggedState.isEntered()))
        this.mOwner.transitionTo(localLoggedState);
      break;
    }
    default:
      break;
    }
    return true;
  }
}
