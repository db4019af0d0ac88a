package com.tencent.wifisdk.business;

import IxriVia.WiFiService;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tencent.wifisdk.R;
import com.tencent.wifisdk.activity.WiFiConnectActivity;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.ConnectStrategy;
import com.tencent.wifisdk.store.MobileQQPrefs;

/**
 * The header above the Wi-Fi list: the plug-in's hotspot in range, with a button that connects to
 * it or ends the connection, and the connection's state as UIHandler tells it. A pull refresh
 * (16432) is remembered and asks the list to scan again (16447).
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
        boolean own = state != null && state.getBoolean("isIxriVia");
        switch (msg.what) {
            case ConnectDispatcher.MSG_CONNECTING:
                if (own) {
                    show(state.getString("ssid"), "正在连接…", "连接中");
                }
                break;
            case ConnectDispatcher.MSG_CONNECTED:
                if (own) {
                    show(state.getString("ssid"), "已连接", "断开");
                }
                break;
            case ConnectDispatcher.MSG_DISCONNECTED:
                if (own || state == null) {
                    showHotspot();
                }
                break;
            case 16432:
                MobileQQPrefs.getInstance().putLong("lastPullRefreshTime", System.currentTimeMillis());
                MobileQQPrefs.getInstance().commit2();
                UIHandler.getInstance().sendEmptyMessage(16447);
                break;
            default:
                break;
        }
    }

    private void showHotspot() {
        WiFiService hotspot = AutoConnector.strongestSupportedHotspot(activity, ConnectStrategy.TYPE_MANUAL);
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
