/*
 * Defines no callbacks beyond LoggedState's, so entering or leaving it runs nothing of its own.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

/**
 * The connection is suspended by the platform; it resumes by itself.
 */
class SuspendState extends LoggedState
{
  final WifiStateMachine mOwner;

  SuspendState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }
}
