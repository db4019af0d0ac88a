/*
 * Measures connection speed by downloading a URL in the background. The worker reads 1 KB chunks
 * and publishes each chunk's size. On the UI thread accumulateBytes sums them and shows a running
 * average about once a second. After eight samples, the next tick stops the read loop through
 * running, stores, reports and caches the final speed and sends 0 to the screen's handler. A
 * failed request sends -1 and cancelling sends -2; onTestFinished runs whenever the task ends
 * without being cancelled.
 */
package com.tencent.wifisdk.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.util.WifiLogger;
import com.tencent.wifisdk.util.WifiUtil;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SpeedTestTask extends AsyncTask<String, Integer, Integer> {
    final NetworkSpeedActivity activity;

    private int sampleCount = 0;
    /**
     * Time of the last sample, first set in onPreExecute, so the first sample comes about a second
     * after the start.
     */
    long lastSampleTime;
    long totalBytes = 0L;
    /**
     * Cleared on the UI thread at the final sample; the read loop checks it after each chunk and
     * stops.
     */
    boolean running = true;

    SpeedTestTask(NetworkSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        lastSampleTime = System.currentTimeMillis();
    }

    @Override
    protected Integer doInBackground(String... params) {
        String url = params[0];
        int len = 0;
        BufferedInputStream in = null;
        int responseCode;
        HttpURLConnection conn;
        // follow 301/302 redirects until the download itself starts
        do {
            try {
                WifiLogger.logDebug(activity.logTag, "URL：" + url);
                URL ur = new URL(url);
                conn = (HttpURLConnection) ur
                        .openConnection();
                // Connect and read each give up after 10 s, and a timeout takes the catch path
                // that sends -1.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                responseCode = conn.getResponseCode();
                WifiLogger.logDebug(activity.logTag, "responseCode:" + responseCode);
                if (responseCode == 200) {
                    in = new BufferedInputStream(conn.getInputStream());
                    byte[] buffer = new byte[1024];
                    // A chunk read after running is cleared or after the task is cancelled is not
                    // published.
                    while ((len = in.read(buffer)) != -1) {
                        if (!running) {
                            break;
                        }
                        if (this.isCancelled()) {
                            break;
                        }
                        publishProgress(len);
                    }
                } else if (responseCode == 301 || responseCode == 302) {
                    // The Location header becomes the URL for the next pass of the loop.
                    url = conn.getHeaderField("Location");
                    conn.disconnect();
                    WifiLogger.logDebug(activity.logTag, "302 locationString:" + url);
                } else {
                    // Any other status is made an exception so it takes the same failure path as
                    // an I/O error.
                    throw new Exception("request url " + url + " exception,responseCode=" + responseCode);
                }
            } catch (Exception e) {
                // doInBackground returns null on this path as well, so onPostExecute and
                // onTestFinished still follow unless the task was cancelled.
                Message message = Message.obtain();
                // download failed
                message.what = -1;
                activity.uiHandler.sendMessage(message);
                WifiLogger.logErrorWithThrowable(activity.logTag, "doInBackground exception",e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        WifiLogger.logError(activity.logTag, e.getMessage());
                    }
                }
            }
        } while (responseCode == 301 || responseCode == 302);

        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        finishTest(result);
    }

    protected void finishTest(Integer result) {
        activity.onTestFinished();
    }

    @Override
    protected void onCancelled() {
        Message message = Message.obtain();
        // test cancelled
        message.what = -2;
        activity.uiHandler.sendMessage(message);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        accumulateBytes(values);
    }

    protected void accumulateBytes(Integer... values) {
        totalBytes += values[0];
        if (System.currentTimeMillis() - lastSampleTime >= 1000) {
            lastSampleTime = System.currentTimeMillis();
            WifiLogger.logDebug(activity.logTag, "sumByte:" + totalBytes);

            float averageSpeed;
            if (sampleCount < 8) {
                sampleCount++;
                // Bytes divided by elapsed milliseconds gives roughly K per second: at sample 3
                // with 3,000,000 bytes, 3,000,000 / 3000 = 1000.
                averageSpeed = (int) (totalBytes / (sampleCount * 1000));
                WifiLogger.logInfo(activity.logTag, "averageSpeed:" + averageSpeed + " count:" + sampleCount);
                activity.updateSpeedAngle(averageSpeed);
                showSpeed(averageSpeed);
            } else if (sampleCount >= 8) {
                running = false;
                WifiLogger.logDebug(activity.logTag, "over");
                // This tick ends one more second of data than the samples counted.
                averageSpeed = (int) (totalBytes / ((sampleCount + 1) * 1000));

                activity.ssid = WifiUtil.getConnectedSsid(activity.getApplicationContext());
                activity.bssid = WifiUtil.getConnectedBssid(activity.getApplicationContext());
                // Example: 18,000,000 bytes at this tick gives 18,000,000 / 9000 = 2000, shown as
                // 1.95 M/s.
                activity.speed = averageSpeed;
                activity.updateSpeedAngle(averageSpeed);
                showSpeed(activity.speed);
                Message message = Message.obtain();
                // test finished
                message.what = 0;
                activity.uiHandler.sendMessage(message);
                // The final speed is reported with the current BSSID and SSID and then cached
                // under that BSSID.
                SsoActAndObserver.getInstance().reportSpeed(activity.bssid, activity.ssid, (int) activity.speed);
                WifiUtil.cacheSignal(activity.bssid, averageSpeed);
                UIHandler.getInstance().sendEmptyMessage(
                        16444);
            }
        }
    }

    protected void showSpeed(float averageSpeed) {
        String unit;
        // Values above 1024 are shown in M/s with two decimals, so 1536 becomes "1.50"; smaller
        // values show as whole K/s.
        if (averageSpeed > 1024) {
            averageSpeed /= 1024;
            unit = "M/s";
            activity.speedValueText.setText(String.format("%.2f", averageSpeed));
        } else {
            unit = "K/s";
            activity.speedValueText.setText(String.valueOf((int) averageSpeed));
        }
        activity.unitText.setText(unit);
    }
}
