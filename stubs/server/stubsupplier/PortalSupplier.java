/*
 * Stand-in for a third-party supplier jar (code that logs a device into a hotspot), which can't be
 * had here. The stand-in server builds its jar from this class. It joins the SSID through
 * WifiManager, logs in at the stand-in captive portal with the key it is given, and reports
 * through the WiFiConnectCallback it was handed.
 */
package stubsupplier;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;
import com.tencent.wifisdk.supplier.WiFiConnectCallback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * connect and disconnect each work on a new thread and report only through the callback given to
 * init, so init must come first. connect fails with FAIL_NO_SIGNAL unless a scan result has the
 * SSID, joins it as an open network, posts the password as the portal key and disables the network
 * if login fails; -1 from post gives FAIL_PORTALGET_ERRO.
 */
public class PortalSupplier extends AbstractWiFiSupplier {

    static final String PORTAL = "http://portal.ixrivia.example/";

    private Context context;
    private WiFiConnectCallback callback;
    private volatile String ssid;
    private int networkId = -1;

    @Override
    public void init(Context ctx, WiFiConnectCallback cb) {
        context = ctx.getApplicationContext();
        callback = cb;
    }

    @Override
    public void connect(final int connectType, final String ssid, String callbackUrl, String userName,
            final String password, long timeout) {
        this.ssid = ssid;
        new Thread(() -> {
            callback.onConnectStateChange(WiFiConnectCallback.CONNECTING_QQ_WIFI);
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String bssid = null;
            for (ScanResult result : wifi.getScanResults()) {
                if (ssid.equals(result.SSID)) {
                    bssid = result.BSSID;
                }
            }
            if (bssid == null) {
                callback.onConnectFail(WiFiConnectCallback.FAIL_NO_SIGNAL, 0, ssid, "", "");
                return;
            }
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            networkId = wifi.addNetwork(config);
            wifi.enableNetwork(networkId, true);
            callback.onConnectStateChange(WiFiConnectCallback.USER_AUTHENTICATION);
            int status = post("login", "ssid=" + encode(ssid) + "&key=" + encode(password));
            if (status == HttpURLConnection.HTTP_OK) {
                callback.onConnectSuccess(connectType, "[ESS]", ssid, password);
            } else {
                wifi.disableNetwork(networkId);
                callback.onConnectFail(status < 0 ? WiFiConnectCallback.FAIL_PORTALGET_ERRO
                        : WiFiConnectCallback.FAIL_LOGIN_PROTAL, 0, ssid, bssid, "");
            }
        }).start();
    }

    @Override
    public void disconnect() {
        new Thread(() -> {
            post("logout", "ssid=" + encode(ssid));
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (networkId >= 0) {
                wifi.disableNetwork(networkId);
            }
            wifi.disconnect();
            callback.onDisconnectResult(true);
        }).start();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** The portal's HTTP status, or -1 when it cannot be reached. */
    private static int post(String path, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(PORTAL + path).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = conn.getResponseCode();
            conn.disconnect();
            return status;
        } catch (Exception e) {
            return -1;
        }
    }
}
