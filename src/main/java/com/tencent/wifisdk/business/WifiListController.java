/*
 * Runs a Wi-Fi list screen. It fills the list from the AP store and turns row taps and menu
 * actions into connects, password prompts and network removals through WifiManager. Status changes
 * go to UIHandler as messages whose bundle holds ssid, isIxriVia and type. Row listeners post to
 * mHandler, and messages arrive back in handleMessage. mConnectionStatus holds the selected AP and
 * its list position, and most methods read or change it. startConnect and doAction post to the
 * state machine, so start() must run before any connect, and stop() releases it.
 */
package com.tencent.wifisdk.business;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.ixrivia.widget.ApMenuListener;
import com.tencent.mobileqq.ixrivia.widget.ApPopupMenu;
import com.tencent.mobileqq.ixrivia.widget.EmptyViewHelper;
import com.tencent.mobileqq.ixrivia.widget.FloatingHeaderListView;
import com.tencent.mobileqq.ixrivia.widget.WifiListAdapter;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.activity.WiFiSecurityDetailActivity;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.detect.APDataSet;
import com.tencent.wifisdk.detect.AccessPoint;
import com.tencent.wifisdk.detect.Loggable;
import com.tencent.wifisdk.detect.SecurityDetect;
import com.tencent.wifisdk.detect.SelectedAccessPoint;
import com.tencent.wifisdk.report.ClickReporter;
import com.tencent.wifisdk.util.FileUtil;
import com.tencent.wifisdk.util.ToastUtil;
import com.tencent.wifisdk.util.WeakCallbackHandler;
import com.tencent.wifisdk.util.WifiLogger;
import com.tencent.wifisdk.util.WifiUtil;

import java.util.ArrayList;
import java.util.Collections;

public class WifiListController implements Handler.Callback, Loggable, UiActionListener
{
  /**
   * Null until the first updateWifiList, which creates it and attaches it and both row listeners
   * to the list view.
   */
  WifiListAdapter mAdapter = null;
  BasePluginActivity mActivity = null;
  private PwdInputDialog mPwdDialog = null;
  EmptyViewHelper mEmptyViewHelper = null;
  /**
   * The selected AP, its position and its state; onDisconnected clears it, and removeNetwork
   * clears it when asked.
   */
  final SelectedAccessPoint mConnectionStatus = new SelectedAccessPoint();
  /**
   * Built with this controller as callback; row listeners post messages 1 and 2 to it.
   */
  WeakCallbackHandler mHandler = null;
  private Looper mLooper = null;
  FloatingHeaderListView mListView = null;

  private AdapterView.OnItemClickListener mItemClickListener = new ListItemClickListener(this);
  private AdapterView.OnItemLongClickListener mItemLongClickListener = new ListItemLongClickListener(this);
  private ApPopupMenu mPopupMenu;
  private ApMenuListener mPwdCallback;
  /**
   * AP lookups by SSID (secureAps, openAps) and by network id (apsByNetId), rebuilt by
   * updateFromScan.
   */
  APDataSet mWifiStore = null;
  WifiManager mWifiManager;
  SecurityDetect mSecurityChecker;
  /**
   * Null before start() and after stop().
   */
  private WifiStateMachine mStateMachine = null;

  public WifiListController(BasePluginActivity activity, ListView listView, ViewStub emptyViewStub)
  {
    this.mPopupMenu = new ApPopupMenu();
    this.mPwdCallback = new PwdActionListener(this);
    this.mSecurityChecker = new SecurityDetect();
    this.mActivity = activity;
    // The main looper is kept for the state machine built in start().
    this.mLooper = this.mActivity.getMainLooper();
    this.mHandler = new WeakCallbackHandler(this);
    this.mWifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
    // The list view passed in must be a FloatingHeaderListView, or this cast throws
    // ClassCastException.
    this.mListView = (FloatingHeaderListView)listView;
    this.mEmptyViewHelper = new EmptyViewHelper(emptyViewStub);
    this.mWifiStore = new APDataSet(activity);
  }

  /**
   * Returns the id WifiManager assigns to the new configuration, or -1 if the framework refuses
   * it; open APs pass a null password.
   */
  private int addNetwork(AccessPoint ap, String password)
  {
    return this.mWifiManager.addNetwork(AccessPoint.toWifiConfiguration(ap, password));
  }

  /**
   * msg.obj must be a non-null Integer, since unboxing null throws. The safety check runs only for
   * type 3, with no ARP cheat already detected and no open selected AP. Every other case posts
   * 16445 with 0 to UIHandler at once, e.g. type 1 goes straight to 16445.
   */
  private void handleSecurityCheck(Message msg)
  {
    int securityType = (Integer)msg.obj;
    if ((securityType != 3) || (WiFiSecurityDetailActivity.hasDetectedArpCheat()) || ((this.mConnectionStatus.selected != null) && (this.mConnectionStatus.selected.isOpen())))
    {
      UIHandler.getInstance().obtainMessage(16445, Integer.valueOf(0)).sendToTarget();
      return;
    }
    this.mSecurityChecker.checkSafety(this.mActivity);
  }

  /**
   * Returns true only when the AP has a network id, the store contains it, and enableNetwork
   * succeeds. An AP without an id or unknown to the store changes nothing.
   */
  private boolean startConnect(AccessPoint ap)
  {
    boolean enabled = false;
    if ((ap != null) && (ap.networkId != -1))
    {
      int netId = ap.networkId;
      if (this.mWifiStore.contains(ap))
      {
        this.mWifiStore.putSavedAp(ap);
        // Leave the network that is currently selected before switching
        if ((this.mConnectionStatus.selected != null) && (this.mConnectionStatus.selected.networkId != -1))
        {
          // WiFiState decides the exit: a connected link is disconnected, a pending connect is
          // cancelled, otherwise the old network is just disabled.
          if (WiFiState.getInstance().isConnected())
            ConnectDispatcher.getInstance().disconnect(1);
          else if (WiFiState.getInstance().isConnecting())
            ConnectDispatcher.getInstance().cancelConnect();
          else
            this.mWifiManager.disableNetwork(this.mConnectionStatus.selected.networkId);
        }
        // Passing true to enableNetwork disables the other configured networks. Message 9 is
        // posted whatever enableNetwork returned.
        enabled = this.mWifiManager.enableNetwork(netId, true);
        this.mWifiManager.reassociate();
        this.mStateMachine.postMessage(9);
        WifiLogger.logInfo("WiFiListCtr2", "startConnect:" + ap.ssid);
      }
    }
    return enabled;
  }

  /**
   * Returns false only for a null AP. Otherwise it stores the state, posts it to the status area
   * and rebuilds the list, in that order.
   */
  private boolean updateConnection(AccessPoint ap, int state)
  {
    boolean updated = false;
    if (ap != null)
    {
      this.mConnectionStatus.update(ap, state);
      sendStateMessage(state, ap);
      refreshList();
      updated = true;
    }
    return updated;
  }

  /**
   * A matching selected AP is updated without a list refresh. Otherwise secure APs are tried, then
   * open APs, and only one with a network id is used. An SSID found in neither, or found without
   * an id, is ignored.
   */
  private void updateStateBySsid(String ssid, int state)
  {
    AccessPoint ap = this.mConnectionStatus.getSelected();
    if ((ap != null) && (ap.ssid != null) && (ap.ssid.equals(ssid)))
    {
      sendStateMessage(state, ap);
      this.mConnectionStatus.update(ap, state);
      return;
    }
    ap = this.mWifiStore.secureAps.get(ssid);
    if ((ap == null) || (-1 == ap.networkId))
      ap = this.mWifiStore.openAps.get(ssid);
    if ((ap != null) && (-1 != ap.networkId))
      updateConnection(ap, state);
  }

  /**
   * Both lists are sorted in place by natural order, so their elements must be Comparable.
   */
  private void updateWifiList(ArrayList first, ArrayList second)
  {
    Collections.sort(first);
    Collections.sort(second);
    if (this.mAdapter == null)
    {
      this.mAdapter = new WifiListAdapter(this.mActivity);
      this.mListView.setAdapter(this.mAdapter);
      this.mListView.setOnItemClickListener(this.mItemClickListener);
      this.mListView.setOnItemLongClickListener(this.mItemLongClickListener);
    }
    this.mAdapter.setData(first, second);
  }

  /**
   * Always a visible connect: silent is false.
   */
  final void connect(AccessPoint ap, String password, int position)
  {
    connectInternal(ap, password, position, false);
  }

  /**
   * -1 is ignored. If the selected AP has this id it is updated in place. Otherwise the id is
   * looked up, with a single rescan on a miss, and an id still unknown is only logged.
   */
  final void connectByNetId(int netId, int state)
  {
    if (netId != -1)
    {
      AccessPoint ap = this.mConnectionStatus.selected;
      if ((ap != null) && (ap.networkId == netId))
      {
        sendStateMessage(state, ap);
        this.mConnectionStatus.update(ap, state);
      }
      else
      {
        ap = this.mWifiStore.apsByNetId.get(netId);
        if (ap == null)
        {
          this.mWifiStore.updateFromScan();
          ap = this.mWifiStore.apsByNetId.get(netId);
        }
        if (!updateConnection(ap, state))
          WifiLogger.logError("WiFiListCtr2", "连接未知的netId:" + netId);
      }
    }
  }

  /**
   * The network id comes from one of three sources. A password adds a new configuration, which
   * open APs refuse. An AP with a saved id reuses it. A secure AP with neither opens the password
   * dialog and returns false. Example: a secure AP with networkId -1 and no password shows the
   * dialog and returns false with no toast. Open APs without an id are added with no password. On
   * success the configuration is saved. Unless silent, the AP also becomes the selection at
   * position, and the status shows connecting.
   */
  boolean connectInternal(AccessPoint ap, String password, int position, boolean silent)
  {
    boolean connected = false;
    if (ap != null)
    {
      int netId;
      if (password != null)
      {
        if (ap.isOpen())
        {
          WifiLogger.logError("WiFiListCtr2", this.mActivity.getString(R.string.wifi_open_network_no_password));
          ToastUtil.makeWithTextRes(this.mActivity, R.string.wifi_open_network_no_password, Toast.LENGTH_SHORT).showToast();
          // -1 skips the connect, so the failure toast below still shows.
          netId = -1;
        }
        else
        {
          netId = addNetwork(ap, password);
        }
      }
      else if (ap.networkId != -1)
      {
        netId = ap.networkId;
      }
      else
      {
        if (!ap.isOpen())
        {
          showPwdDialog(ap, position);
          return connected;
        }
        netId = addNetwork(ap, null);
      }
      if (netId != -1)
      {
        // The new id is written back onto the AP, so later startConnect and removal calls use it.
        ap.networkId = netId;
        if (startConnect(ap))
        {
          this.mWifiManager.saveConfiguration();
          if (!silent)
          {
            this.mConnectionStatus.select(ap, position);
            sendStateMessage(ConnectDispatcher.MSG_CONNECTING, ap);
            refreshList();
          }
          connected = true;
        }
        else
        {
          WifiLogger.logError("WiFiListCtr2", this.mActivity.getString(R.string.wifi_connect_failed));
          ToastUtil.makeWithMessage(this.mActivity, this.mActivity.getString(R.string.wifi_connect_failed), Toast.LENGTH_SHORT).showToast();
          connected = false;
        }
      }
    }
    // Every failure ends here, a null AP included, with a toast offset by 60dp converted to
    // pixels.
    if (!connected)
    {
      int toastOffset = FileUtil.dipToPx(60.0F, this.mActivity.getResources());
      ToastUtil.makeWithTextRes(this.mActivity, R.string.wifi_connect_failed, Toast.LENGTH_SHORT).showAt(toastOffset);
    }
    return connected;
  }

  public void dismissPopup()
  {
    if (this.mPopupMenu != null)
      this.mPopupMenu.dismiss();
  }

  /**
   * The reference is dropped whether or not the dialog was still showing.
   */
  public void dismissPwdDialog()
  {
    if (this.mPwdDialog != null)
    {
      if (this.mPwdDialog.isShowing())
        this.mPwdDialog.dismiss();
      this.mPwdDialog = null;
    }
  }

  @Override
  public void doAction(Message msg)
  {
    switch (msg.what)
    {
    case 16442:
    {
      Intent intent = new Intent(this.mActivity, WiFiSecurityDetailActivity.class);
      // True when WifiUtil reports encryption or the selected AP is secure; false when neither.
      // The SSID is the joined network's unless a list item is selected.
      intent.putExtra("isEncrypted", WifiUtil.isEncrypted() || (this.mConnectionStatus.selected != null && !this.mConnectionStatus.selected.isOpen()));
      intent.putExtra("ssid", WiFiState.getInstance().isConnected() || this.mConnectionStatus.selected == null ? WifiUtil.getConnectedSsid(this.mActivity) : this.mConnectionStatus.selected.ssid);
      this.mActivity.startActivity(intent);
      break;
    }
    // The security type arrives as an Integer in obj.
    case 16443:
      handleSecurityCheck(msg);
      break;
    // Posts message 11 with no object, which needs a started state machine.
    case 16447:
      this.mStateMachine.postMessageWithObject(11, null);
      break;
    default:
      break;
    }
  }

  /**
   * A row item that is not an AccessPoint is ignored. Every message returns false.
   */
  @Override
  public boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
      if (msg.obj instanceof AccessPoint)
        onOtherApClick((AccessPoint)msg.obj);
      break;
    case 2:
      if (msg.obj instanceof AccessPoint)
      {
        // The popup uses the shared PwdActionListener for its delete and connect actions; the long
        // press is reported after it opens.
        this.mPopupMenu.show(this.mActivity, null, (AccessPoint)msg.obj, this.mPwdCallback);
        ClickReporter.reportClick("other_ap_long_click", 0, 0, "", "", "", "");
      }
      break;
    default:
      break;
    }
    return false;
  }

  /**
   * The result is the store's blocked-SSID check on the selected SSID, or on null when nothing is
   * selected.
   */
  public boolean isCurrentConnected()
  {
    AccessPoint selected = this.mConnectionStatus.selected;
    String ssid = selected != null ? selected.ssid : null;
    return this.mWifiStore.isBlockedSsid(ssid);
  }

  /**
   * The selection is cleared before refreshList, so collectCandidates gets a null selection. A
   * disconnected status with no AP is then posted.
   */
  void onDisconnected()
  {
    this.mConnectionStatus.clear();
    refreshList();
    sendStateMessage(ConnectDispatcher.MSG_DISCONNECTED, null);
  }

  /**
   * Null is ignored, and every row tap connects at position 1.
   */
  public void onOtherApClick(AccessPoint ap)
  {
    if (ap != null)
    {
      connectInternal(ap, null, 1, false);
      ClickReporter.reportClick("other_ap_click", 0, 0, "", "", "", "");
    }
  }

  /**
   * The store is rescanned first, so the empty-view choice and the rebuilt list both use the new
   * results.
   */
  void onWifiListChanged()
  {
    this.mWifiStore.updateFromScan();
    if (this.mWifiStore.isEmpty())
      this.mEmptyViewHelper.showEmptyView();
    else
      this.mEmptyViewHelper.hideEmptyView();
    refreshList();
    this.mListView.stopRefresh();
    // With no network of the list's own, the status area follows the scan.
    if (this.mConnectionStatus.getSelected() == null)
      sendStateMessage(ConnectDispatcher.MSG_DISCONNECTED, null);
  }

  /**
   * The first list is always passed empty. Only the candidates the store collects with the current
   * selection fill the adapter.
   */
  void refreshList()
  {
    AccessPoint selected = this.mConnectionStatus.getSelected();
    ArrayList first = new ArrayList();
    ArrayList candidates = new ArrayList();
    this.mWifiStore.collectCandidates(selected, candidates);
    updateWifiList(first, candidates);
  }

  /**
   * Returns whether the store removed the AP. Only removing the selected AP disables it and posts
   * 16430. clearSelection decides whether the selection is dropped as well.
   */
  boolean removeNetwork(AccessPoint ap, boolean clearSelection)
  {
    boolean removed = false;
    if (ap != null)
    {
      boolean selected = ap.equals(this.mConnectionStatus.selected);
      removed = this.mWifiStore.removeSavedAp(ap);
      if ((removed) && (selected))
      {
        this.mWifiManager.disableNetwork(ap.networkId);
        sendStateMessage(ConnectDispatcher.MSG_DISCONNECTED, null);
        if (clearSelection)
          this.mConnectionStatus.clear();
      }
      // The list is rebuilt even when nothing was removed.
      refreshList();
    }
    return removed;
  }

  /**
   * Acts only for a secure selected AP. The reported SSID, after stripQuotes, must equal its SSID,
   * or isValidSsid must reject the reported SSID. The position is read before removeNetwork clears
   * the selection. The dialog is then shown for the copy, not the selected object. Returns whether
   * removal succeeded; an exception is only printed.
   */
  boolean handlePasswordError(String ssid)
  {
    boolean removed = false;
    AccessPoint selected = this.mConnectionStatus.selected;
    if ((selected != null) && (!selected.isOpen()) && ((!AccessPoint.isValidSsid(ssid)) || (selected.ssid.equals(AccessPoint.stripQuotes(ssid)))))
    {
      int position = this.mConnectionStatus.getPosition();
      try
      {
        AccessPoint copy = new AccessPoint(selected);
        removed = removeNetwork(copy, true);
        WifiLogger.logWarn("WiFiListCtr2", "密码错误:" + selected.ssid + ",type:" + position);
        showPwdDialog(copy, position);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return removed;
  }

  /**
   * Unknown ids are ignored. The level is set on the stored AP and the list is not refreshed.
   */
  void setItemState(int netId, int rssi)
  {
    AccessPoint ap = this.mWifiStore.apsByNetId.get(netId);
    if (ap != null)
      ap.setLevel(rssi);
  }

  /**
   * A dialog already showing is dismissed first, so only one is on screen. If show throws, the
   * failure is logged and the new dialog stays referenced.
   */
  void showPwdDialog(AccessPoint ap, int position)
  {
    if ((this.mPwdDialog != null) && (this.mPwdDialog.isShowing()))
      this.mPwdDialog.dismiss();
    this.mPwdDialog = new PwdInputDialog(this, this.mActivity, ap, position);
    try
    {
      this.mPwdDialog.show();
    }
    catch (Exception e)
    {
      WifiLogger.logException("WiFiListCtr2", 2, "mPwdInputDialog exception", e);
    }
  }

  /**
   * A null AP still posts, with a null ssid. type is 3 for an open AP, otherwise 1. isIxriVia is
   * always false.
   */
  void sendStateMessage(int state, AccessPoint ap)
  {
    // Blocked SSIDs do not update the status area
    if ((ap == null) || (!this.mWifiStore.isBlockedSsid(ap.ssid)))
    {
      Bundle bundle = new Bundle();
      String ssid = ap != null ? ap.ssid : null;
      bundle.putString("ssid", ssid);
      bundle.putBoolean("isIxriVia", false);
      int type = 1;
      if ((ap != null) && (ap.isOpen()))
        type = 3;
      bundle.putInt("type", type);
      WifiLogger.logInfo("WiFiListCtr2", "刷新状态区，ssid:" + ssid + ",state:" + state + ",type:" + type);
      // The state code is used as the message's what, so callers' states are UIHandler message
      // codes.
      Message msg = Message.obtain(UIHandler.getInstance(), state, bundle);
      UIHandler.getInstance().sendMessage(msg);
    }
  }

  /**
   * Builds the machine on the main looper; its constructor registers the Wi-Fi receiver on the
   * activity.
   */
  public void start()
  {
    this.mStateMachine = new WifiStateMachine(this, "WiFiHSM", this.mLooper);
    this.mStateMachine.startMachine();
  }

  public void stop()
  {
    // Shutdown unregisters that receiver; after nulling, a second stop does nothing.
    if (this.mStateMachine != null)
    {
      this.mStateMachine.shutdown();
      this.mStateMachine = null;
    }
  }
}
