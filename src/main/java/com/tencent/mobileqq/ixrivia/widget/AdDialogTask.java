/*
 * Background loader behind AdDialog.showAdDialog. doInBackground reads the stored ad JSON and
 * repeats canShowAdDialog's shown-flag and expiry checks. It then decodes the ad image,
 * downloading it first when no cached file exists. onPostExecute builds and shows AdDialog on the
 * main thread with the same JSON, which loadAdBitmap keeps in adInfo.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.ixrivia.sso.SsoPaths;
import com.tencent.wifisdk.report.StatReporter;
import com.tencent.wifisdk.storage.SettingsStore;
import com.tencent.wifisdk.util.HttpUtils;
import com.tencent.wifisdk.util.WifiLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class AdDialogTask extends AsyncTask {
    private BasePluginActivity activity;
    /**
     * Set on the background thread by loadAdBitmap and read afterwards by showAd; it stays null
     * when the stored JSON is empty.
     */
    JSONObject adInfo;

    public AdDialogTask(BasePluginActivity activity) {
        this.activity = activity;
    }

    protected Bitmap loadAdBitmap(String... params) {
        Bitmap bitmap = null;
        try {
            String adET = SettingsStore.getInstance().getString("pluginDialogAd", "");
            if (!TextUtils.isEmpty(adET)) {
                adInfo = new JSONObject(adET);
                int id = adInfo.getInt("id");
                String uin = activity.getAppRuntime().getAccount();
                if (SettingsStore.getInstance().getBoolean(uin + "hasShownDialogAd" + id, false)) {
                    return bitmap;
                }
                if (System.currentTimeMillis() < (adInfo.getLong("expiry") * 1000)) {
                    String imgUrl = adInfo.getString("imgUrl");
                    // The cache file name is the ad id inside DIALOG_IMAGE_DIR, the same scheme
                    // GuideDialogTask uses, so an ad and a guide with equal ids share one file.
                    String adFilePath = SsoPaths.DIALOG_IMAGE_DIR + id;
                    File adFile = new File(adFilePath);
                    if (!adFile.exists()) {
                        // A failed download leaves bitmap null, and a null bitmap means showAd
                        // shows nothing.
                        if (HttpUtils.downloadFile(imgUrl, adFile)) {
                            bitmap = BitmapFactory.decodeFile(adFilePath);
                        }
                    } else {
                        WifiLog.info("IxriViaAdDialog", "Decoding Image");
                        bitmap = BitmapFactory.decodeFile(adFilePath);
                    }
                }
            }
        } catch (JSONException ex) {
            WifiLog.error("IxriViaAdDialog", Log.VERBOSE, "IxriViaAdDialog", ex);
        } catch (Throwable ex) {
            WifiLog.error("IxriViaAdDialog", Log.VERBOSE, "IxriViaAdDialog", ex);
        }

        return bitmap;
    }

    protected void showAd(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            AdDialog adDialog=new AdDialog(activity, adInfo, bitmap);
            adDialog.show();
            // The key listener is attached after show. Showing is reported here but does not set
            // the shown flag; only a click in AdDialog does.
            adDialog.setOnKeyListener(new AdDialogKeyListener(this));
            StatReporter.report("enter_plugin_ad_show", 0, 0, adInfo.getInt("id")+"", "", "", "");
        } catch (Exception e) {
            WifiLog.error("IxriViaAdDialog", Log.VERBOSE, "onPostExecute", e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // execute is given a String[] as its varargs array, so this cast holds.
        return loadAdBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showAd((Bitmap)result);
    }
}
