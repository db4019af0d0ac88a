/*
 * Runs the checks as timed posts on uiHandler. StartCheckRunnable runs 300 ms after onCreate, and
 * scheduleChecks posts the next steps at 400 and 800 ms. The DNS check runs on its own thread, and
 * only after it ends is the backend asked for its verdict; that answer reaches uiHandler as
 * message 1. onServerResponse then combines the results and posts the last two rows. checkedCount
 * counts finished checks and riskCount counts risky rows, which showResult reports.
 */
package com.tencent.wifisdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.mobileqq.ixrivia.widget.ProgressCircle;
import com.tencent.wifisdk.detect.SecurityDetect;
import com.tencent.wifisdk.util.WifiUtil;

/**
 * The security check of the Wi-Fi network in use: six checks - the encryption, the ARP table, the
 * DNS, the backend's verdict, and the fake-hotspot and phishing results drawn from them - shown
 * row by row while a spinner turns, then the number of risks.
 */
public class WiFiSecurityDetailActivity extends BaseActivity {

    public static final String CMD_SECURITY_VERDICT = "security_verdict";

    /**
     * Static, so it outlives the screen: hasDetectedArpCheat reports the last ARP check made by
     * any instance in the process, or false before the first check.
     */
    private static volatile boolean arpCheatDetected;

    /**
     * Raised once per row, once when DNS ends and once for the verdict.
     */
    int checkedCount;
    /**
     * Raised only by showRow, so the DNS result and the verdict count as risks only through the
     * rows they feed.
     */
    int riskCount;
    boolean fakeWifi;
    boolean fishWifi;
    /**
     * Set in onCreate and cleared in onDestroy. It is volatile so that a thread reading it sees
     * the change.
     */
    volatile boolean isAlive;
    final Handler uiHandler = new SecurityDetailHandler(this);
    ProgressCircle progressCircle;
    private boolean encrypted;
    private String ssid;
    /**
     * Written on the DNS thread and read on the main thread, hence volatile.
     */
    private volatile boolean dnsHijacked;
    private boolean serverFake;
    private boolean serverPhishing;

    public static boolean hasDetectedArpCheat() {
        return arpCheatDetected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_security_detail);
        initRootView(findViewById(R.id.root_layout));
        Intent intent = getIntent();
        // A missing extra counts as encrypted, so that row shows no risk.
        encrypted = intent.getBooleanExtra("isEncrypted", true);
        ssid = intent.getStringExtra("ssid");
        ((TextView) findViewById(R.id.header_text)).setText(ssid);
        findViewById(R.id.wifi_sec_close).setOnClickListener(new CloseClickListener(this));
        progressCircle = (ProgressCircle) findViewById(R.id.wifi_sec_progress);
        isAlive = true;
        new SpinnerThread(this).start();
        uiHandler.postDelayed(new StartCheckRunnable(this), 300L);
    }

    @Override
    protected void onDestroy() {
        isAlive = false;
        super.onDestroy();
    }

    /** The device checks run in turn on the screen; DNS and the backend's verdict run beside them. */
    final void scheduleChecks() {
        uiHandler.postDelayed(new ProgressStepRunnable(this), 400L);
        uiHandler.postDelayed(new ResultStepRunnable(this), 800L);
        // Read on the main thread before the DNS thread starts, so the verdict request uses the
        // bssid of this moment.
        final String bssid = WifiUtil.getConnectedBssid(this);
        new Thread(() -> {
            dnsHijacked = SecurityDetect.isDnsHijacked();
            uiHandler.post(() -> {
                checkedCount++;
                // The verdict is requested only after dnsHijacked is set, so it is already known
                // when the verdict arrives.
                requestVerdict(bssid);
            });
        }).start();
    }

    private void requestVerdict(String bssid) {
        JceOutputStream body = new JceOutputStream();
        // The backend gets the ssid at tag 1 and the bssid at tag 2. A null is sent as an empty
        // string.
        body.write(ssid == null ? "" : ssid, 1);
        body.write(bssid == null ? "" : bssid, 2);
        IxriViaSsoManager.getInstance().send(CMD_SECURITY_VERDICT, body, new IxriViaSsoManager.SsoCallback() {
            public void onResponse(int result, JceInputStream answer) {
                if (result == 0) {
                    // Tags 1 and 2 are ints, where non-zero means true. For example, 0 and 3 give
                    // not fake, but phishing.
                    serverFake = answer.read(0, 1, true) != 0;
                    serverPhishing = answer.read(0, 2, true) != 0;
                }
                // Sent on failure too, with both flags left false, so the checks finish even
                // without an answer.
                uiHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Marks one check as done and counts it as a risk when risky. It then swaps the unchecked view
     * for the checked one and sets its icon.
     */
    private void showRow(int uncheckedId, int checkedId, boolean risky) {
        checkedCount++;
        if (risky) {
            riskCount++;
        }
        findViewById(uncheckedId).setVisibility(View.GONE);
        findViewById(checkedId).setVisibility(View.VISIBLE);
        setStatusIcon((ImageView) findViewById(checkedId), risky);
    }

    final void onEncryptionChecked() {
        showRow(R.id.wifi_sec_encrypt_uncheck, R.id.wifi_sec_encrypt_checked, !encrypted);
    }

    final void onArpChecked() {
        // The result is stored in the static field before the row shows it.
        arpCheatDetected = SecurityDetect.isArpCheated(this);
        showRow(R.id.wifi_sec_arp_uncheck, R.id.wifi_sec_arp_checked, arpCheatDetected);
    }

    /** The backend's verdict is in (or could not be had): the last two rows follow. */
    final void onServerResponse() {
        checkedCount++;
        fakeWifi = serverFake;
        // Either the backend's phishing flag or hijacked DNS marks phishing. For example, hijacked
        // DNS with a clean verdict gives fakeWifi false and fishWifi true.
        fishWifi = serverPhishing || dnsHijacked;
        // The two rows follow 1200 ms and 1600 ms after the verdict.
        uiHandler.postDelayed(new ShowFirstCheckRunnable(this), 1200L);
        uiHandler.postDelayed(new ShowSecondCheckRunnable(this), 1600L);
    }

    final void setStatusIcon(ImageView icon, boolean risky) {
        icon.setImageResource(risky ? R.drawable.wifi_sec_risk : R.drawable.wifi_sec_safe);
    }

    final void showResult() {
        progressCircle.setVisibility(View.GONE);
        TextView result = (TextView) findViewById(R.id.wifi_sec_result);
        // A riskCount of 2 shows the risks-found text with 2 in it; 0 shows the safe text.
        result.setText(riskCount == 0 ? "网络安全，请放心使用" : "发现" + riskCount + "项风险");
        result.setVisibility(View.VISIBLE);
    }
}
