/*
 * Sets up the Wi-Fi connect screen. The background step only keeps the root layout. onPostExecute
 * then inflates the header and builds the list, tips, ad and security parts. It registers six
 * parts as actions on the shared UIHandler, dispatches the activity's intent, creates the
 * StepInitor and starts the scan. release undoes the registration and drops the activity.
 * buildViews and onBuildFinished both check the activity, so a task released first builds nothing.
 */
package com.tencent.wifisdk.activity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.tencent.mobileqq.ixrivia.widget.ADView;
import com.tencent.mobileqq.ixrivia.widget.FloatingHeaderListView;
import com.tencent.mobileqq.ixrivia.widget.MyTipsView;
import com.tencent.wifisdk.business.AdAIOView;
import com.tencent.wifisdk.business.AdBannerController;
import com.tencent.wifisdk.business.FloatingListHeaderManager;
import com.tencent.wifisdk.business.StepInitor;
import com.tencent.wifisdk.business.TipsController;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.business.UiActionListener;
import com.tencent.wifisdk.business.WiFiActionListener;
import com.tencent.wifisdk.business.WiFiDialogManager;
import com.tencent.wifisdk.business.WiFiDisabledViewStub;
import com.tencent.wifisdk.business.WifiListController;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.WifiLogger;

/**
 * Builds the header and list once the task is back on the UI thread, since views may only be
 * changed there. onBuildFinished then sets up the remaining views, registers them with
 * UIHandler, dispatches the intent and starts scanning.
 */
public class WiFiConnectUiTask extends AsyncTask<RelativeLayout, Void, Void> {
    /**
     * Null until onBuildFinished; startScan, refresh and release each check for that.
     */
    private WifiListController wifiListController;

    private AdAIOView adAioView;
    FloatingListHeaderManager headerManager;
    private WiFiDialogManager dialogManager;
    private StepInitor stepInitor;

    /**
     * These stay null until their setup methods run in onBuildFinished.
     */
    private TipsController tipsController = null;
    private WiFiDisabledViewStub disabledViewStub = null;
    private ViewStub emptyViewStub = null;

    private FloatingHeaderListView listView;
    private RelativeLayout rootLayout;
    private View contentView;

    /**
     * release sets this to null, which makes any later build step skip its work.
     */
    private WiFiConnectActivity activity;
    private WiFiActionListener dataSource;

    private final static String TAG = "UIHolder";

    public WiFiConnectUiTask(WiFiConnectActivity activity, WiFiActionListener dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    private void buildViews(RelativeLayout layout) {
        if (activity != null) {
            rootLayout = layout;
            LayoutInflater inflater = activity.getLayoutInflater();

            // The header is inflated without a parent and added as a non-selectable header with no
            // data.
            View headerView = inflater.inflate(R.layout.wifi_connect_header_view, null);
            listView = (FloatingHeaderListView) rootLayout.findViewById(R.id.full_list);
            listView.addHeaderView(headerView, null, false);
            headerManager = new FloatingListHeaderManager(activity, headerView, dataSource);
            dialogManager = new WiFiDialogManager(activity, listView, dataSource);
            // The dialog manager also serves as the list's refresh listener.
            listView.setRefreshListener(dialogManager);
            contentView = rootLayout.findViewById(R.id.content);
        }
    }


    private void setupListView() {
        // Uses rootLayout and listView from buildViews, so it must run after it.
        emptyViewStub = (ViewStub) rootLayout.findViewById(R.id.empty_stub);
        listView.setVisibility(View.VISIBLE);
        wifiListController = new WifiListController(activity, listView, emptyViewStub);
    }

    private void setupTipsView() {
        // The tips view is looked up inside the list view, not in the root layout.
        MyTipsView tipsView = (MyTipsView) listView.findViewById(R.id.tip_stub);
        tipsController = new TipsController(tipsView);
    }

    private void setupAds() {
        ADView adViewForF2F = (ADView) rootLayout.findViewById(R.id.ad_block_f2f_banner);
        ADView adViewForTop = (ADView) rootLayout.findViewById(R.id.ad_block_top_banner);

        AdBannerController bannerControllerForTop = new AdBannerController(adViewForTop, activity);
        AdBannerController bannerControllerForF2F = new AdBannerController(adViewForF2F, activity);
        adAioView = new AdAIOView(activity, bannerControllerForTop, adViewForTop, bannerControllerForF2F, adViewForF2F);
        // The ad view is paused as soon as it is built.
        adAioView.pause();
    }

    private void initData() {
        if (activity != null) {
            try {
                // If dispatching the intent fails, the activity is told to finish and the error is
                // logged. onBuildFinished still goes on with the rest of the setup.
                ConnectDispatcher.dispatch(activity, activity.getIntent());
            } catch (Exception e) {
                activity.finish();
                WifiLogger.logErrorWithThrowable(TAG, "initData", e);
            }
            WifiLogger.logDebug(TAG, "initData OK");
        }
    }

    private void hideContent() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    private void setupSecurityView() {
        ViewStub securityStub = (ViewStub) rootLayout.findViewById(R.id.security_stub);
        disabledViewStub = new WiFiDisabledViewStub(activity, securityStub);
    }

    @Override
    protected Void doInBackground(RelativeLayout... args) {
        // Only stores the layout; views may be touched only on the UI thread, so all building
        // waits for onPostExecute.
        rootLayout = args[0];
        return null;
    }


    /**
     * May run before onBuildFinished, when the screen ends first; the parts not built yet are
     * skipped.
     */
    public void release() {
        if (wifiListController != null) {
            wifiListController.dismissPwdDialog();
        }
        if (stepInitor != null) {
            stepInitor.onDestroy(activity);
        }

        if (adAioView != null) {
            adAioView.destroy();
        }
        // The screen's parts stop taking UI messages with it.
        for (UiActionListener listener : new UiActionListener[] { adAioView, tipsController, disabledViewStub,
                wifiListController, headerManager, dialogManager }) {
            UIHandler.getInstance().unregisterAction(listener);
        }

        // With the activity gone, a later onPostExecute builds and registers nothing.
        activity = null;
    }

    @Override
    protected void onPostExecute(Void ret) {
        // buildViews must come first, because the setup steps in onBuildFinished use the list and
        // layout it sets.
        buildViews(rootLayout);
        onBuildFinished(ret);
    }

    protected void onBuildFinished(Void ret) {
        if (activity != null) {
            // set view
            setupListView();
            setupTipsView();
            setupAds();
            setupSecurityView();

            // register view
            UIHandler.getInstance().registerAction(adAioView);
            UIHandler.getInstance().registerAction(tipsController);
            UIHandler.getInstance().registerAction(disabledViewStub);
            UIHandler.getInstance().registerAction(wifiListController);
            UIHandler.getInstance().registerAction(headerManager);
            UIHandler.getInstance().registerAction(dialogManager);

            // init data
            initData();
            // Created after the intent is dispatched; release calls its onDestroy.
            stepInitor = new StepInitor();
            stepInitor.onActivityCreate(activity);

            // start scan
            startScan();
            // hide content
            hideContent();
        }
    }

    public void startScan() {
        // Does nothing before onBuildFinished has created the controller.
        if (wifiListController != null) {
            wifiListController.start();
        }
    }

    public void refresh() {
        if (wifiListController != null) {
            // Stops the list controller and closes its popup; the scan is not restarted here.
            wifiListController.stop();
            wifiListController.dismissPopup();
        }
    }
}
