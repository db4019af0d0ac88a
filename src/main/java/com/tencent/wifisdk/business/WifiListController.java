package com.tencent.wifisdk.business;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.ixrivia.widget.ApMenuListener;
import com.tencent.mobileqq.ixrivia.widget.ApPopupMenu;
import com.tencent.mobileqq.ixrivia.widget.EmptyViewHelper;
import com.tencent.mobileqq.ixrivia.widget.FloatingHeaderListView;
import com.tencent.mobileqq.ixrivia.widget.WifiListAdapter;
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

/**
 * Glue between the AP list view, the AP store (mWifiStore), the system WifiManager and a
 * WifiStateMachine. List clicks reach handleMessage through mHandler, and other UI actions reach
 * doAction. start() must run before any connect, because startConnect posts to the state machine.
 */
public class WifiListController implements Handler.Callback, Loggable, UiActionListener
{
  WifiListAdapter mAdapter = null;
  BasePluginActivity mActivity = null;
  private PwdInputDialog mPwdDialog = null;
  EmptyViewHelper mEmptyViewHelper = null;
  final SelectedAccessPoint mConnectionStatus = new SelectedAccessPoint();
  WeakCallbackHandler mHandler = null;
  private Looper mLooper = null;
  FloatingHeaderListView mListView = null;

  private AdapterView.OnItemClickListener mItemClickListener = new ListItemClickListener(this);
  private AdapterView.OnItemLongClickListener mItemLongClickListener = new ListItemLongClickListener(this);
  private ApPopupMenu mPopupMenu;
  private ApMenuListener mPwdCallback;
  APDataSet mWifiStore = null;
  WifiManager mWifiManager;
  SecurityDetect mSecurityChecker;
  private WifiStateMachine mStateMachine = null;

  public WifiListController(BasePluginActivity paramBasePluginActivity, ListView paramListView, ViewStub paramViewStub)
  {
    this.mPopupMenu = new ApPopupMenu();
    this.mPwdCallback = new PwdActionListener(this);
    this.mSecurityChecker = new SecurityDetect();
    this.mActivity = paramBasePluginActivity;
    // The state machine built in start() runs on this main looper.
    this.mLooper = this.mActivity.getMainLooper();
    this.mHandler = new WeakCallbackHandler(this);
    // "wifi" is the Context.WIFI_SERVICE name.
    this.mWifiManager = ((WifiManager)paramBasePluginActivity.getSystemService("wifi"));
    this.mListView = ((FloatingHeaderListView)paramListView);
    this.mEmptyViewHelper = new EmptyViewHelper(paramViewStub);
    this.mWifiStore = new APDataSet(paramBasePluginActivity);
  }

  /**
   * WifiManager.addNetwork returns -1 on failure, and callers treat -1 as "no network id".
   */
  private int addNetwork(AccessPoint paramAccessPoint, String paramString)
  {
    return this.mWifiManager.addNetwork(AccessPoint.toWifiConfiguration(paramAccessPoint, paramString));
  }

  /**
   * obj must be an Integer. The check is skipped, and 16445 with 0 is posted instead, unless the
   * type is 3, no ARP cheat has been detected, and the selected AP is not open.
   */
  private void handleSecurityCheck(Message paramMessage)
  {
    int i = ((Integer)paramMessage.obj).intValue();
    if ((i != 3) || (WiFiSecurityDetailActivity.hasDetectedArpCheat()) || ((this.mConnectionStatus.selected != null) && (this.mConnectionStatus.selected.isOpen())))
    {
      UIHandler.getInstance().obtainMessage(16445, Integer.valueOf(0)).sendToTarget();
      return;
    }
    this.mSecurityChecker.checkSafety(this.mActivity);
  }

  /**
   * Returns false, and touches no system state, unless the AP has a network id and mWifiStore
   * contains it.
   */
  private boolean startConnect(AccessPoint paramAccessPoint)
  {
    boolean bool = false;
    if ((paramAccessPoint != null) && (paramAccessPoint.networkId != -1))
    {
      int i = paramAccessPoint.networkId;
      if (this.mWifiStore.contains(paramAccessPoint))
      {
        this.mWifiStore.putSavedAp(paramAccessPoint);
        // Leave the network that is currently selected before switching
        if ((this.mConnectionStatus.selected != null) && (this.mConnectionStatus.selected.networkId != -1))
        {
          // The teardown follows WiFiState. The plain disableNetwork is used only when neither
          // connected nor connecting.
          if (WiFiState.getInstance().isConnected())
            ConnectDispatcher.getInstance().disconnect(1);
          else if (WiFiState.getInstance().isConnecting())
            ConnectDispatcher.getInstance().cancelConnect();
          else
            this.mWifiManager.disableNetwork(this.mConnectionStatus.selected.networkId);
        }
        // With true, the system disables every other configured network. The result is what this
        // method returns.
        bool = this.mWifiManager.enableNetwork(i, true);
        this.mWifiManager.reassociate();
        // Runs even when enableNetwork failed. mStateMachine is null before start() and after
        // stop().
        this.mStateMachine.postMessage(9);
        WifiLogger.logInfo("WiFiListCtr2", "startConnect:" + paramAccessPoint.ssid);
      }
    }
    return bool;
  }

  /**
   * Returns false only for a null AP, which connectByNetId logs as an unknown netId.
   */
  private boolean updateConnection(AccessPoint paramAccessPoint, int paramInt)
  {
    boolean bool = false;
    if (paramAccessPoint != null)
    {
      this.mConnectionStatus.update(paramAccessPoint, paramInt);
      sendStateMessage(paramInt, paramAccessPoint);
      refreshList();
      bool = true;
    }
    return bool;
  }

  /**
   * The selected AP wins when its SSID matches. Otherwise the lookup tries secure APs, then open
   * APs when the secure entry is absent or unsaved (-1). Only a saved AP updates the state.
   */
  private void updateStateBySsid(String paramString, int paramInt)
  {
    AccessPoint localAccessPoint = this.mConnectionStatus.getSelected();
    if ((localAccessPoint != null) && (localAccessPoint.ssid != null) && (localAccessPoint.ssid.equals(paramString)))
    {
      sendStateMessage(paramInt, localAccessPoint);
      this.mConnectionStatus.update(localAccessPoint, paramInt);
      return;
    }
    localAccessPoint = (AccessPoint)this.mWifiStore.secureAps.get(paramString);
    if ((localAccessPoint == null) || (-1 == localAccessPoint.networkId))
      localAccessPoint = (AccessPoint)this.mWifiStore.openAps.get(paramString);
    if ((localAccessPoint != null) && (-1 != localAccessPoint.networkId))
      updateConnection(localAccessPoint, paramInt);
  }

  /**
   * Both lists are sorted in place. The adapter and listeners are attached once, on the first
   * call.
   */
  private void updateWifiList(ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    Collections.sort(paramArrayList1);
    Collections.sort(paramArrayList2);
    if (this.mAdapter == null)
    {
      this.mAdapter = new WifiListAdapter(this.mActivity);
      this.mListView.setAdapter(this.mAdapter);
      this.mListView.setOnItemClickListener(this.mItemClickListener);
      this.mListView.setOnItemLongClickListener(this.mItemLongClickListener);
    }
    this.mAdapter.setData(paramArrayList1, paramArrayList2);
  }

  final void connect(AccessPoint paramAccessPoint, String paramString, int paramInt)
  {
    connectInternal(paramAccessPoint, paramString, paramInt, false);
  }

  /**
   * A netId of -1 is ignored. An id missing from the store triggers one rescan before giving up.
   */
  final void connectByNetId(int paramInt1, int paramInt2)
  {
    if (paramInt1 != -1)
    {
      AccessPoint localAccessPoint = this.mConnectionStatus.selected;
      if ((localAccessPoint != null) && (localAccessPoint.networkId == paramInt1))
      {
        sendStateMessage(paramInt2, localAccessPoint);
        this.mConnectionStatus.update(localAccessPoint, paramInt2);
      }
      else
      {
        localAccessPoint = (AccessPoint)this.mWifiStore.apsByNetId.get(paramInt1);
        if (localAccessPoint == null)
        {
          this.mWifiStore.updateFromScan();
          localAccessPoint = (AccessPoint)this.mWifiStore.apsByNetId.get(paramInt1);
        }
        if (!updateConnection(localAccessPoint, paramInt2))
          WifiLogger.logError("WiFiListCtr2", "连接未知的netId:" + paramInt1);
      }
    }
  }

  /**
   * Resolves a network id in this order: a given password adds a new config (rejected for open
   * APs); a saved id is reused; an unsaved secure AP opens the password dialog; an unsaved open AP
   * is added without a password. silent=true (the last argument) connects without selecting or
   * refreshing. Every false result except the dialog path, including a null AP, ends with a toast
   * raised 60dp.
   */
  boolean connectInternal(AccessPoint paramAccessPoint, String paramString, int paramInt, boolean paramBoolean)
  {
    boolean bool = false;
    if (paramAccessPoint != null)
    {
      int i;
      if (paramString != null)
      {
        if (paramAccessPoint.isOpen())
        {
          WifiLogger.logError("WiFiListCtr2", this.mActivity.getString(2131296305));
          ToastUtil.makeWithTextRes(this.mActivity, 2131296305, 0).showToast();
          i = -1;
        }
        else
        {
          i = addNetwork(paramAccessPoint, paramString);
        }
      }
      else if (paramAccessPoint.networkId != -1)
      {
        i = paramAccessPoint.networkId;
      }
      else
      {
        if (!paramAccessPoint.isOpen())
        {
          // Returns false early, so no failure toast is shown while the user types a password.
          showPwdDialog(paramAccessPoint, paramInt);
          return bool;
        }
        i = addNetwork(paramAccessPoint, null);
      }
      if (i != -1)
      {
        // Written back before startConnect, which reads networkId.
        paramAccessPoint.networkId = i;
        if (startConnect(paramAccessPoint))
        {
          // The configuration is persisted only after enableNetwork succeeded.
          this.mWifiManager.saveConfiguration();
          if (!paramBoolean)
          {
            this.mConnectionStatus.select(paramAccessPoint, paramInt);
            sendStateMessage(16429, paramAccessPoint);
            refreshList();
          }
          bool = true;
        }
        else
        {
          WifiLogger.logError("WiFiListCtr2", this.mActivity.getString(2131296306));
          ToastUtil.makeWithMessage(this.mActivity, this.mActivity.getString(2131296306), 0).showToast();
          bool = false;
        }
      }
    }
    if (!bool)
    {
      int j = FileUtil.dipToPx(60.0F, this.mActivity.getResources());
      ToastUtil.makeWithTextRes(this.mActivity, 2131296306, 0).showAt(j);
    }
    return bool;
  }

  public void dismissPopup()
  {
    if (this.mPopupMenu != null)
      this.mPopupMenu.dismiss();
  }

  /**
   * Dropping the reference makes showPwdDialog build a fresh dialog next time.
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
  public void doAction(Message paramMessage)
  {
    boolean bool = true;
    switch (paramMessage.what)
    {
    case 16442:
    {
      Intent localIntent = new Intent(this.mActivity, WiFiSecurityDetailActivity.class);
      // False only when WifiUtil reports no encryption and the selected AP, if any, is open. Any
      // other case gives true. The SSID is the joined network's unless a list item is selected.
      localIntent.putExtra("isEncrypted", (!WifiUtil.isEncrypted()) && (this.mConnectionStatus.selected == null || this.mConnectionStatus.selected.isOpen()) ? false : bool);
      localIntent.putExtra("ssid", WiFiState.getInstance().isConnected() || this.mConnectionStatus.selected == null ? WifiUtil.getConnectedSsid(this.mActivity) : this.mConnectionStatus.selected.ssid);
      this.mActivity.startActivity(localIntent);
      break;
    }
    case 16443:
      handleSecurityCheck(paramMessage);
      break;
    case 16447:
      this.mStateMachine.postMessageWithObject(11, null);
      break;
    default:
      break;
    }
  }

  /**
   * Returning false lets the Handler's own handleMessage run too. Only AccessPoint payloads are
   * acted on, and other list items are ignored.
   */
  @Override
  public boolean handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      if (paramMessage.obj instanceof AccessPoint)
        onOtherApClick((AccessPoint)paramMessage.obj);
      break;
    case 2:
      if (paramMessage.obj instanceof AccessPoint)
      {
        this.mPopupMenu.show(this.mActivity, null, (AccessPoint)paramMessage.obj, this.mPwdCallback);
        ClickReporter.reportClick("other_ap_long_click", 0, 0, "", "", "", "");
      }
      break;
    default:
      break;
    }
    return false;
  }

  /**
   * The result is the blocked-SSID check on the selected AP's SSID. When nothing is selected, null
   * is passed.
   */
  public boolean isCurrentConnected()
  {
    AccessPoint localAccessPoint = this.mConnectionStatus.selected;
    String str = localAccessPoint != null ? localAccessPoint.ssid : null;
    return this.mWifiStore.isBlockedSsid(str);
  }

  /**
   * The selection is cleared before refreshing, so the list is rebuilt without a selected AP.
   */
  void onDisconnected()
  {
    this.mConnectionStatus.clear();
    refreshList();
    sendStateMessage(16430, null);
  }

  public void onOtherApClick(AccessPoint paramAccessPoint)
  {
    if (paramAccessPoint != null)
    {
      connectInternal(paramAccessPoint, null, 1, false);
      ClickReporter.reportClick("other_ap_click", 0, 0, "", "", "", "");
    }
  }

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
      sendStateMessage(16430, null);
  }

  /**
   * The first list handed to the adapter is always empty. All entries come from collectCandidates.
   */
  void refreshList()
  {
    AccessPoint localAccessPoint = this.mConnectionStatus.getSelected();
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    this.mWifiStore.collectCandidates(localAccessPoint, localArrayList2);
    updateWifiList(localArrayList1, localArrayList2);
  }

  /**
   * Returns whether the store removed the AP. Only removing the selected AP disables it and posts
   * 16430. clearSelection (the boolean) decides whether the selection is dropped as well.
   */
  boolean removeNetwork(AccessPoint paramAccessPoint, boolean paramBoolean)
  {
    boolean bool1 = false;
    if (paramAccessPoint != null)
    {
      bool1 = paramAccessPoint.equals(this.mConnectionStatus.selected);
      boolean bool2 = this.mWifiStore.removeSavedAp(paramAccessPoint);
      if ((bool2) && (bool1))
      {
        this.mWifiManager.disableNetwork(paramAccessPoint.networkId);
        sendStateMessage(16430, null);
        if (paramBoolean)
          this.mConnectionStatus.clear();
      }
      refreshList();
      bool1 = bool2;
    }
    return bool1;
  }

  boolean handlePasswordError(String paramString)
  {
    boolean bool = false;
    AccessPoint localAccessPoint1 = this.mConnectionStatus.selected;
    // Acts only on a secure selected AP. An invalid SSID argument counts as a match. A valid one
    // must equal the selected SSID once its quotes are stripped.
    if ((localAccessPoint1 != null) && (!localAccessPoint1.isOpen()) && ((!AccessPoint.isValidSsid(paramString)) || (localAccessPoint1.ssid.equals(AccessPoint.stripQuotes(paramString)))))
    {
      // Read before removeNetwork(…, true), which clears mConnectionStatus. The dialog gets a copy
      // of the AP.
      int i = this.mConnectionStatus.getPosition();
      try
      {
        AccessPoint localAccessPoint2 = new AccessPoint(localAccessPoint1);
        bool = removeNetwork(localAccessPoint2, true);
        WifiLogger.logWarn("WiFiListCtr2", "密码错误:" + localAccessPoint1.ssid + ",type:" + i);
        showPwdDialog(localAccessPoint2, i);
      }
      catch (Exception localException)
      {
        // Any exception here only prints its stack trace. The result is false unless removeNetwork
        // had already returned true.
        localException.printStackTrace();
      }
    }
    return bool;
  }

  /**
   * Unknown network ids are ignored.
   */
  void setItemState(int paramInt1, int paramInt2)
  {
    AccessPoint localAccessPoint = (AccessPoint)this.mWifiStore.apsByNetId.get(paramInt1);
    if (localAccessPoint != null)
      localAccessPoint.setLevel(paramInt2);
  }

  /**
   * A showing dialog is dismissed before being replaced. A failing show() is logged and the new
   * dialog stays referenced.
   */
  void showPwdDialog(AccessPoint paramAccessPoint, int paramInt)
  {
    if ((this.mPwdDialog != null) && (this.mPwdDialog.isShowing()))
      this.mPwdDialog.dismiss();
    this.mPwdDialog = new PwdInputDialog(this, this.mActivity, paramAccessPoint, paramInt);
    try
    {
      this.mPwdDialog.show();
    }
    catch (Exception localException)
    {
      WifiLogger.logException("WiFiListCtr2", 2, "mPwdInputDialog exception", localException);
    }
  }

  /**
   * A null AP still posts, with a null ssid. type is 3 for an open AP, otherwise 1. isIxriVia is
   * always false.
   */
  void sendStateMessage(int paramInt, AccessPoint paramAccessPoint)
  {
    // Blocked SSIDs do not update the status area
    if ((paramAccessPoint == null) || (!this.mWifiStore.isBlockedSsid(paramAccessPoint.ssid)))
    {
      Bundle localBundle = new Bundle();
      String str = paramAccessPoint != null ? paramAccessPoint.ssid : null;
      localBundle.putString("ssid", str);
      localBundle.putBoolean("isIxriVia", false);
      int i = 1;
      if ((paramAccessPoint != null) && (paramAccessPoint.isOpen()))
        i = 3;
      localBundle.putInt("type", i);
      WifiLogger.logInfo("WiFiListCtr2", "刷新状态区，ssid:" + str + ",state:" + paramInt + ",type:" + i);
      Message localMessage = Message.obtain(UIHandler.getInstance(), paramInt, localBundle);
      UIHandler.getInstance().sendMessage(localMessage);
    }
  }

  /**
   * Each call builds and registers a new machine. Call stop() before starting again.
   */
  public void start()
  {
    this.mStateMachine = new WifiStateMachine(this, "WiFiHSM", this.mLooper);
    this.mStateMachine.startMachine();
  }

  /**
   * Clearing the field keeps shutdown, and its receiver unregistering, to one run.
   */
  public void stop()
  {
    if (this.mStateMachine != null)
    {
      this.mStateMachine.shutdown();
      this.mStateMachine = null;
    }
  }
}
