/*
 * Defines no enter, exit or message handling; it only records the machine's position in this
 * phase.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * Wi-Fi is being turned off; nothing to show until it is off.
 */
class DisablingState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisablingState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }
}
