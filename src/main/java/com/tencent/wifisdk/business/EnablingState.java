/*
 * Overrides no LoggedState callbacks, so it only records that the machine is between Wi-Fi off and
 * on.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * Wi-Fi is being turned on; the list fills once it is on.
 */
class EnablingState extends LoggedState
{
  final WifiStateMachine mOwner;

  EnablingState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }
}
