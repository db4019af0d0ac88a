/*
 * Overrides nothing from LoggedState, so entering it runs no code of its own; it just names this
 * phase of the machine.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * The joined network is being left.
 */
class DisconnectingState extends LoggedState
{
  final WifiStateMachine mOwner;

  DisconnectingState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }
}
