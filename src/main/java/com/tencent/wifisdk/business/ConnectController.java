/*
 * Routes the main screen's clicks by view id. Registered with UIHandler from its constructor, it
 * asks SsoActAndObserver for account info when told the screen has focus, until pause is called.
 * The header button's action depends on WiFiState at click time and on the WiFiService that
 * FloatingListHeaderManager stored as the button's tag. The reminder buttons post 16387, which
 * every listener sees, so TipsController hides its tip and AdAIOView rebuilds its banners.
 */
package com.tencent.wifisdk.business;

import IxriVia.WiFiService;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.activity.WiFiConnectActivity;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.ConnectStrategy;
import com.tencent.wifisdk.connect.ConnectStrategyFactory;
import com.tencent.wifisdk.store.MobileQQPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's buttons: close leaves as back does, help opens the help page, the header's
 * button connects to the hotspot it shows (its tag) or ends the connection, and the ten-minute
 * reminder's buttons open the page to get more time or close the reminder. When the screen has
 * focus (16451) it asks for the account's time.
 */
public class ConnectController implements WiFiActionListener, UiActionListener {

    static final String HELP_URL = "http://support.example/touch/product/wifi_app.html?platform=14&_wv=3";

    private final WiFiConnectActivity activity;
    private boolean paused;

    public ConnectController(WiFiConnectActivity activity) {
        this.activity = activity;
        // Registration happens here, so the controller receives UIHandler messages from
        // construction on.
        UIHandler.getInstance().registerAction(this);
    }

    /** After the user got more time, the ten-minute reminder may show again when it runs low. */
    public static void reset() {
        MobileQQPrefs.getInstance().putBoolean("has_shown_10_minutes_dialog", false);
        MobileQQPrefs.getInstance().commit2();
    }

    public void pause() {
        // Once set, doAction no longer requests account info.
        paused = true;
    }

    private void openPage(String url, int requestCode) {
        Intent intent = new Intent(activity.getOutActivity(), QQBrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.push_activity_switch_button) {
            activity.onBackPressed();
        } else if (id == R.id.push_activity_help_button) {
            openPage(HELP_URL, -1);
        } else if (id == R.id.btn_confirm) {
            UIHandler.getInstance().sendEmptyMessage(16387);
            // The history page is started for a result under REQUEST_CODE_REFRESH_ACCOUNT, unlike
            // the help page.
            openPage(ParamsCenter.getWifiHistoryUrl(), WiFiConnectActivity.REQUEST_CODE_REFRESH_ACCOUNT);
        } else if (id == R.id.btn_cancel) {
            UIHandler.getInstance().sendEmptyMessage(16387);
        } else if (id == R.id.header_button) {
            // A connected plug-in connection is ended first; only otherwise does the tag matter.
            if (WiFiState.getInstance().isConnected()) {
                ConnectDispatcher.getInstance().disconnect(1);
            } else if (v.getTag() instanceof WiFiService) {
                List<WiFiService> services = new ArrayList<WiFiService>();
                services.add((WiFiService) v.getTag());
                // The strategy type is TYPE_MANUAL here, where AutoConnector uses TYPE_AUTO with
                // the same one-service list.
                ConnectStrategy strategy = ConnectStrategyFactory.createStrategy(ConnectStrategy.TYPE_MANUAL);
                strategy.setServices(services);
                ConnectDispatcher.getInstance().startConnect(strategy);
            }
        }
    }

    @Override
    public void doAction(Message msg) {
        if (msg.what == 16451 && !paused) {
            SsoActAndObserver.getInstance().requestAccountInfo(activity);
        }
    }
}
