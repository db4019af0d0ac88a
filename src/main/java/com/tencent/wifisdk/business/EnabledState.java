/*
 * Parent state while Wi-Fi is on: it sends radio events to the controller or to transitions, and
 * keeps mNetId current for the child states' entry code.
 */
package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;

/**
 * Wi-Fi is on. Handles what its children leave: scan results (2), supplicant changes (3; a
 * password failure goes to the controller), network changes (4, obj NetworkInfo, arg1 the network
 * id), signal changes (5, arg1 the RSSI), a connect started (9) and a rescan (11).
 */
class EnabledState extends LoggedState
{
  final WifiStateMachine mOwner;

  EnabledState(WifiStateMachine owner, LoggedStateMachine machine, String name)
  {
    super(machine, name);
    this.mOwner = owner;
  }

  @Override
  public void enter()
  {
    // Scans as soon as Wi-Fi is on, without waiting for a rescan request.
    this.mOwner.mController.mWifiManager.startScan();
  }

  @Override
  public boolean processMessage(Message msg)
  {
    switch (msg.what)
    {
    case 2:
      this.mOwner.mController.onWifiListChanged();
      return true;
    case 3:
      // The controller is told of the password error before the move to DisconnectedState.
      if (msg.arg1 == 1)
      {
        this.mOwner.mController.handlePasswordError(null);
        this.mOwner.transitionTo(this.mOwner.mDisconnectedState);
      }
      else if (this.mOwner.isAssociating((SupplicantState)msg.obj) && !this.mOwner.mConnectingState.isEntered())
      {
        // isEntered keeps repeated associating reports from transitioning again while the join is
        // already being timed.
        this.mOwner.transitionTo(this.mOwner.mConnectingState);
      }
      return true;
    case 4:
    {
      // mNetId is stored before the transition, because the entered state's enter passes it to
      // connectByNetId.
      this.mOwner.mNetId = msg.arg1;
      LoggedState state = this.mOwner.mStateByDetailedWithKey.get(((NetworkInfo)msg.obj).getDetailedState());
      // Detailed states with no mapped state are ignored, as is one already entered.
      if ((state != null) && (!state.isEntered()))
        this.mOwner.transitionTo(state);
      return true;
    }
    case 5:
      this.mOwner.mController.setItemState(this.mOwner.mNetId, msg.arg1);
      this.mOwner.mController.refreshList();
      return true;
    case 9:
      // A new connect starts with the full retry budget.
      this.mOwner.mRetryCount = 0;
      this.mOwner.transitionTo(this.mOwner.mConnectingState);
      return true;
    case 11:
      this.mOwner.mController.mWifiManager.startScan();
      return true;
    default:
      return false;
    }
  }
}
