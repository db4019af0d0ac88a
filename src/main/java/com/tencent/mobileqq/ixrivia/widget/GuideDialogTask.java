/*
 * Background loader behind GuideDialog.showGuideDialog, working like AdDialogTask. doInBackground
 * checks the stored guide JSON for a shown flag and expiry, then decodes the guide image from its
 * cache file, downloading it when absent. onPostExecute shows GuideDialog with the bitmap. Unlike
 * the ad flow, it marks the guide as shown right away.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.ixrivia.sso.SsoPaths;
import com.tencent.wifisdk.manager.AccountInfoManager;
import com.tencent.wifisdk.report.StatReporter;
import com.tencent.wifisdk.storage.SettingsStore;
import com.tencent.wifisdk.util.HttpUtils;
import com.tencent.wifisdk.util.WifiLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class GuideDialogTask extends AsyncTask {
    private BasePluginActivity activity;
    /**
     * Written by loadGuideBitmap on the background thread and read afterwards by showGuide on the
     * main thread.
     */
    JSONObject guideInfo;

    public GuideDialogTask(BasePluginActivity activity) {
        this.activity = activity;
    }

    protected Bitmap loadGuideBitmap(String... params){
        Bitmap bitmap = null;
        try {
            String guideET = SettingsStore.getInstance().getString("pluginDialogGuide", "");
            if(!TextUtils.isEmpty(guideET)) {
                guideInfo = new JSONObject(guideET);
                int id = guideInfo.getInt("id");
                String uin = activity.getAppRuntime().getAccount();
                if (SettingsStore.getInstance().getBoolean(uin + "hasShownDialogGuide" + id, false)) {
                    return bitmap;
                }
                if (System.currentTimeMillis() < (guideInfo.getLong("expiry") * 1000)) {
                    String imgUrl = guideInfo.getString("imgUrl");
                    // Uses the same DIALOG_IMAGE_DIR plus id naming as ad images. An existing file
                    // is decoded without using imgUrl at all.
                    String guideFilePath = SsoPaths.DIALOG_IMAGE_DIR + id;
                    File guideFile = new File(guideFilePath);
                    if (!guideFile.exists()) {
                        if (HttpUtils.downloadFile(imgUrl, guideFile)) {
                            bitmap = BitmapFactory.decodeFile(guideFilePath);
                        }
                    } else {
                        WifiLog.info("IxriViaGuideDialog", "Decoding Image");
                        bitmap = BitmapFactory.decodeFile(guideFilePath);
                    }
                }
            }
        } catch (JSONException ex) {
            WifiLog.error("IxriViaGuideDialog", Log.VERBOSE, "IxriViaGuideDialog", ex);
        } catch (Throwable ex) {
            WifiLog.error("IxriViaGuideDialog", Log.VERBOSE, "IxriViaGuideDialog", ex);
        }

        return bitmap;
    }

    protected void showGuide(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            new GuideDialog(activity, bitmap).show();
            // The flag key uses AccountInfoManager's uin, while the checks read it with the
            // activity runtime's account. The two must match for the guide to be skipped later.
            String uinForShownGuide = AccountInfoManager.getInstance().getUin();
            SettingsStore.getInstance().putBoolean(uinForShownGuide + "hasShownDialogGuide" + guideInfo.getInt("id"),true);
            SettingsStore.getInstance().commit();
            // If reading the id throws, neither the flag nor the report is written, and the error
            // is logged.
            StatReporter.report("show_guide_dialog", 0, 0, guideInfo.getInt("id")+"", "", "", "");
        } catch (Exception e) {
            WifiLog.error("IxriViaGuideDialog", Log.VERBOSE, "onPostExecute", e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadGuideBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showGuide((Bitmap)result);
    }
}
