/*
 * Top state of the Wi-Fi state machine. On message 1 it moves to the state registered in
 * mStateByIndex for arg2. Every message, handled or not, returns true.
 */
package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

class RootState extends LoggedState
{
  final WifiStateMachine mOwner;

  RootState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public boolean processMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
    {
      // arg2 holds the Wi-Fi state index to move to
      LoggedState state = this.mOwner.mStateByIndex.get(msg.arg2);
      // An index with no mapping gives null and is ignored. A state that is already entered is not
      // entered again.
      if ((state != null) && (!state.isEntered()))
        this.mOwner.transitionTo(state);
      break;
    }
    default:
      break;
    }
    return true;
  }
}
