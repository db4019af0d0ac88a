/*
 * A hierarchical state machine that tracks Wi-Fi power and connection for WifiListController. Root
 * holds four power states, Enabled holds five connection states, and Connecting holds association,
 * authentication and IP acquisition. A receiver registered in the constructor takes Wi-Fi state,
 * scan, supplicant, network and RSSI broadcasts, and shutdown unregisters it. Three tables map
 * Wi-Fi state indices and NetworkInfo.DetailedState values to states. The states receive this
 * machine, so its package-visible fields and helpers are open to them.
 */
package com.tencent.wifisdk.business;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.util.SparseArray;

import com.tencent.wifisdk.detect.AccessPoint;
import com.tencent.wifisdk.detect.LoggedState;
import com.tencent.wifisdk.detect.LoggedStateMachine;
import com.tencent.wifisdk.detect.Loggable;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.EnumMap;

public class WifiStateMachine extends LoggedStateMachine
  implements Loggable
{
  final WifiListController mController;
  int mRetryCount = 0;
  /** The network id of the last network change, which the connecting states report on. */
  int mNetId = -1;
  /**
   * Limit that mRetryCount counts toward.
   */
  final int mMaxRetries = 3;
  /**
   * Timeouts in milliseconds: 6 s here, 60 s below.
   */
  final int mShortTimeoutMs = 6000;
  final int mLongTimeoutMs = 60000;
  /**
   * Keyed by the index RootState reads from arg2. Keys 0 to 3 are disabling, disabled, enabling
   * and enabled, the same order as WifiManager's WIFI_STATE_* values.
   */
  final SparseArray<LoggedState> mStateByIndex;
  /**
   * Coarse map: every connecting sub-step goes to the Connecting parent.
   */
  final EnumMap<NetworkInfo.DetailedState, LoggedState> mStateByDetailed;
  /**
   * Fine map: CONNECTING, AUTHENTICATING and OBTAINING_IPADDR go to the Associate, Authenticating
   * and ObtainingIP sub-states.
   */
  final EnumMap<NetworkInfo.DetailedState, LoggedState> mStateByDetailedWithKey;
  private final LoggedState mRootState;
  private final LoggedState mDisabledState;
  private final LoggedState mDisablingState;
  private final LoggedState mEnablingState;
  private final LoggedState mEnabledState;
  LoggedState mDisconnectedState;
  private LoggedState mDisconnectingState;
  private LoggedState mSuspendState;
  LoggedState mConnectedState;
  LoggedState mConnectingState;
  private LoggedState mAssociateState;
  LoggedState mAuthState;
  private LoggedState mObtainingIpState;
  private final BroadcastReceiver mWifiReceiver;

  public WifiStateMachine(WifiListController controller, String name, Looper looper)
  {
    super(name, looper);
    this.mController = controller;
    this.mStateByIndex = new SparseArray<LoggedState>();
    this.mStateByDetailed = new EnumMap<NetworkInfo.DetailedState, LoggedState>(NetworkInfo.DetailedState.class);
    this.mStateByDetailedWithKey = new EnumMap<NetworkInfo.DetailedState, LoggedState>(NetworkInfo.DetailedState.class);
    this.mRootState = new RootState(this, this, "StatRoot");
    this.mDisabledState = new DisabledState(this, this, "StatDisabled");
    this.mDisablingState = new DisablingState(this, this, "StatDisabling");
    this.mEnablingState = new EnablingState(this, this, "StatEnabling");
    this.mEnabledState = new EnabledState(this, this, "StatEnabled");
    this.mDisconnectedState = new DisconnectedState(this, this, "StatDisconnected");
    this.mDisconnectingState = new DisconnectingState(this, this, "StatDisconnecting");
    this.mSuspendState = new SuspendState(this, this, "StatSuspend");
    this.mConnectedState = new ConnectedState(this, this, "StatConnected");
    this.mConnectingState = new ConnectingState(this, this, "StatConnecting");
    this.mAssociateState = new AssociateState(this, this, "StatAssociate");
    this.mAuthState = new AuthenticatingState(this, this, "StatAuthenticating");
    this.mObtainingIpState = new ObtainingIpState(this, this, "StatObtainingIP");
    // The order is states, then tables, then the receiver, so both tables are filled before it is
    // registered.
    setLogging(true);
    addStates();
    mapStates();
    IntentFilter filter = new IntentFilter();
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    this.mWifiReceiver = new WifiStateReceiver(this);
    this.mController.mActivity.registerReceiver(this.mWifiReceiver, filter);
  }

  /**
   * False for null, so a lookup that misses never leads to a transition.
   */
  private boolean isStateNotEntered(LoggedState state)
  {
    return (state != null) && (!state.isEntered());
  }

  /**
   * Each parent is added before its children: Enabled before its five, Connecting before its
   * three. Root is never passed to addState; it appears only as a parent, a transition target and
   * the initial state.
   */
  private void addStates()
  {
    transitionTo(this.mRootState);
    addState(this.mDisabledState, this.mRootState);
    addState(this.mDisablingState, this.mRootState);
    addState(this.mEnablingState, this.mRootState);
    addState(this.mEnabledState, this.mRootState);
    addState(this.mDisconnectedState, this.mEnabledState);
    addState(this.mDisconnectingState, this.mEnabledState);
    addState(this.mConnectedState, this.mEnabledState);
    addState(this.mConnectingState, this.mEnabledState);
    addState(this.mSuspendState, this.mEnabledState);
    addState(this.mAssociateState, this.mConnectingState);
    addState(this.mAuthState, this.mConnectingState);
    addState(this.mObtainingIpState, this.mConnectingState);
    setInitialState(this.mRootState);
  }

  /**
   * IDLE, SCANNING, DISCONNECTED and FAILED all map to Disconnected. DetailedState values with no
   * entry, such as BLOCKED, give null on lookup.
   */
  private void mapStates()
  {
    this.mStateByDetailed.put(NetworkInfo.DetailedState.IDLE, this.mDisconnectedState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.SCANNING, this.mDisconnectedState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.CONNECTING, this.mConnectingState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.AUTHENTICATING, this.mConnectingState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.OBTAINING_IPADDR, this.mConnectingState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.CONNECTED, this.mConnectedState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.SUSPENDED, this.mSuspendState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.DISCONNECTING, this.mDisconnectingState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.DISCONNECTED, this.mDisconnectedState);
    this.mStateByDetailed.put(NetworkInfo.DetailedState.FAILED, this.mDisconnectedState);
    // VERIFYING_POOR_LINK exists from API 16 and CAPTIVE_PORTAL_CHECK from API 17. They are read
    // only behind these checks, so older releases never touch them.
    if (Build.VERSION.SDK_INT >= 16)
      this.mStateByDetailed.put(NetworkInfo.DetailedState.VERIFYING_POOR_LINK, this.mConnectingState);
    if (Build.VERSION.SDK_INT >= 17)
      this.mStateByDetailed.put(NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK, this.mConnectingState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.IDLE, this.mDisconnectedState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.SCANNING, this.mDisconnectedState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.CONNECTING, this.mAssociateState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.AUTHENTICATING, this.mAuthState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.OBTAINING_IPADDR, this.mObtainingIpState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.CONNECTED, this.mConnectedState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.SUSPENDED, this.mSuspendState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.DISCONNECTING, this.mDisconnectingState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.DISCONNECTED, this.mDisconnectedState);
    this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.FAILED, this.mDisconnectedState);
    if (Build.VERSION.SDK_INT >= 16)
      this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.VERIFYING_POOR_LINK, this.mConnectingState);
    if (Build.VERSION.SDK_INT >= 17)
      this.mStateByDetailedWithKey.put(NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK, this.mConnectingState);
    // Only indices 0 to 3 are filled; any other arg2 finds nothing.
    this.mStateByIndex.put(0, this.mDisablingState);
    this.mStateByIndex.put(1, this.mDisabledState);
    this.mStateByIndex.put(2, this.mEnablingState);
    this.mStateByIndex.put(3, this.mEnabledState);
  }

  @Override
  public void shutdown()
  {
    // Must run once per machine, because unregisterReceiver throws IllegalArgumentException for a
    // receiver that is not registered.
    this.mController.mActivity.unregisterReceiver(this.mWifiReceiver);
    super.shutdown();
  }

  /**
   * An id missing from the store counts as weak. The -70 threshold is inclusive: -70 gives true,
   * -71 gives false.
   */
  boolean isSignalStrong(int netId)
  {
    AccessPoint ap = this.mController.mWifiStore.apsByNetId.get(netId);
    if (ap != null)
    {
      int rssi = ap.getLevel();
      WifiLogger.logInfo("WiFiListCtr2", "signal rssi:" + rssi);
      if (rssi >= -70)
        return true;
    }
    return false;
  }

  /**
   * ASSOCIATING, ASSOCIATED and both handshake states count. AUTHENTICATING counts only from API
   * 14, where that constant appears, and the SDK check runs first so it is never read earlier.
   * Example: COMPLETED gives false, and AUTHENTICATING on API 10 gives false.
   */
  boolean isAssociating(SupplicantState state)
  {
    boolean associating = false;
    switch (state)
    {
    case ASSOCIATED:
    case ASSOCIATING:
    case FOUR_WAY_HANDSHAKE:
    case GROUP_HANDSHAKE:
      associating = true;
      break;
    default:
      break;
    }
    return (Build.VERSION.SDK_INT >= 14) && (state == SupplicantState.AUTHENTICATING) ? true : associating;
  }
}
