/*
 * Times each join attempt with message 12: entry arms it and exit cancels it. A timeout
 * reassociates and re-arms until mRetryCount reaches mMaxRetries, then moves to DisconnectedState.
 * With a limit of 2, the third timeout gives up after two reassociate calls.
 */
package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;

import com.tencent.wifisdk.util.WifiLogger;

/**
 * A network is being joined. A join that takes longer than the timeout (short on a strong
 * signal, long on a weak one) is retried up to the machine's limit, then given up (message 12).
 */
class ConnectingState extends LoggedState
{
  final WifiStateMachine mOwner;

  ConnectingState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  /** Short on a strong signal, long on a weak one. */
  private void armTimeout()
  {
    // Any pending timeout is removed first, so one attempt never has two timers.
    this.mOwner.removeMessages(12);
    this.mOwner.postMessageDelayed(12, this.mOwner.isSignalStrong(this.mOwner.mNetId) ? this.mOwner.mShortTimeoutMs : this.mOwner.mLongTimeoutMs);
  }

  @Override
  public void enter()
  {
    armTimeout();
  }

  @Override
  public void exit()
  {
    // Cancels the timer so a late message 12 cannot arrive in another state.
    this.mOwner.removeMessages(12);
  }

  @Override
  public boolean processMessage(Message msg)
  {
    // Other messages are left unhandled here, for EnabledState to take.
    if (msg.what != 12)
      return false;
    if (this.mOwner.mRetryCount < this.mOwner.mMaxRetries)
    {
      this.mOwner.mRetryCount += 1;
      WifiLogger.logInfo("WiFiListCtr2", "connect timeout, retry " + this.mOwner.mRetryCount);
      this.mOwner.mController.mWifiManager.reassociate();
      armTimeout();
    }
    else
    {
      this.mOwner.transitionTo(this.mOwner.mDisconnectedState);
    }
    return true;
  }
}
