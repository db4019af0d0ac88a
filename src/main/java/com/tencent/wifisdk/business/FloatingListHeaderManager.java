/*
 * Fills the header from the Bundle a UIHandler message carries: its "ssid", and its "isIxriVia"
 * flag that tells the plug-in's connection from a list one. Clicks go to the WiFiActionListener,
 * which reads the WiFiService that showHotspot stores as the button's tag.
 */
package com.tencent.wifisdk.business;

import IxriVia.WiFiService;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tencent.wifisdk.R;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.activity.WiFiConnectActivity;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.ConnectStrategy;
import com.tencent.wifisdk.store.MobileQQPrefs;

/**
 * The header above the Wi-Fi list: the strongest plug-in hotspot of the scan, with a button that
 * connects to it or ends the connection, and the connection's state as UIHandler tells it; while
 * the plug-in's own connection is at rest, a network joined from the list and its state instead.
 * A pull refresh (16432) is remembered and asks the list to scan again (16447).
 */
public class FloatingListHeaderManager implements UiActionListener {

    private final WiFiConnectActivity activity;
    private final TextView ssidView;
    private final TextView statusView;
    private final TextView button;

    public FloatingListHeaderManager(WiFiConnectActivity activity, View headerView, WiFiActionListener listener) {
        this.activity = activity;
        ssidView = (TextView) headerView.findViewById(R.id.header_ssid);
        statusView = (TextView) headerView.findViewById(R.id.header_status);
        button = (TextView) headerView.findViewById(R.id.header_button);
        button.setOnClickListener(listener);
    }

    private void show(String ssid, String status, String action) {
        ssidView.setText(ssid);
        statusView.setText(status);
        button.setText(action);
    }

    @Override
    public void doAction(Message msg) {
        Bundle state = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
        // own needs the flag set in the Bundle; a missing flag counts as a list connection.
        boolean own = state != null && state.getBoolean("isIxriVia");
        // A network joined from the list shows only while the plug-in's own connection is at rest.
        boolean listShows = state != null && !own && !WiFiState.getInstance().isConnecting()
                && !WiFiState.getInstance().isConnected();
        switch (msg.what) {
            case ConnectDispatcher.MSG_CONNECTING:
            case 16433:
            case 16434:
            case ConnectDispatcher.MSG_CONNECTED:
                // The status text is chosen by code: connecting, authenticating, getting an
                // address, or connected.
                String status = msg.what == ConnectDispatcher.MSG_CONNECTING ? "正在连接…"
                        : msg.what == 16433 ? "正在验证身份…" : msg.what == 16434 ? "正在获取IP地址…" : "已连接";
                if (own) {
                    // The button's label offers to disconnect once connected and shows a
                    // connecting label otherwise.
                    show(state.getString("ssid"), status, msg.what == ConnectDispatcher.MSG_CONNECTED ? "断开" : "连接中");
                    button.setVisibility(View.VISIBLE);
                } else if (listShows) {
                    show(state.getString("ssid"), status, "");
                    // A list connection gets no button, since ConnectController's header button
                    // acts only on the plug-in's connection or the tagged hotspot.
                    button.setVisibility(View.GONE);
                }
                break;
            case ConnectDispatcher.MSG_DISCONNECTED:
                // If a list connection drops while the plug-in's own connection is busy, the
                // header is left alone.
                if (own || listShows) {
                    showHotspot();
                }
                break;
            case 16432:
                // The time is stored and committed before the rescan request is queued.
                MobileQQPrefs.getInstance().putLong("lastPullRefreshTime", System.currentTimeMillis());
                MobileQQPrefs.getInstance().commit2();
                // sendEmptyMessage queues 16447, so it reaches listeners, this one included, after
                // the current dispatch ends rather than recursively.
                UIHandler.getInstance().sendEmptyMessage(16447);
                break;
            default:
                break;
        }
    }

    private void showHotspot() {
        // Reads the current scan results without starting a scan, so the hotspot shown can be as
        // old as the last scan.
        WiFiService hotspot = AutoConnector.strongestSupportedHotspot(activity, ConnectStrategy.TYPE_MANUAL);
        // The tag is set even when null, which clears a stale hotspot so a later click cannot
        // connect to it.
        button.setTag(hotspot);
        if (hotspot == null) {
            show("", "附近没有QQ WiFi", "");
            button.setVisibility(View.GONE);
        } else {
            show(hotspot.wifi.ssid, "可免费连接", "连接");
            button.setVisibility(View.VISIBLE);
        }
    }
}
