/*
 * Full-width, uncancelable dialog showing a promotional image whose data comes from the JSON
 * stored under pluginDialogAd in SettingsStore. canShowAdDialog checks that JSON for a shown flag
 * and an expiry. The flag is keyed by account, the literal hasShownDialogAd and the ad id.
 * showAdDialog starts an AdDialogTask that loads the image off the main thread and then builds
 * this dialog. Clicking the image opens the ad url in QQBrowserActivity, while clicking close only
 * reports the click. Either click writes the shown flag, and dismiss notifies WifiHandler.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qqwifi.R;
import com.tencent.wifisdk.business.WifiHandler;
import com.tencent.wifisdk.report.StatReporter;
import com.tencent.wifisdk.storage.SettingsStore;
import com.tencent.wifisdk.util.WifiLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog extends Dialog implements View.OnClickListener {

    protected BasePluginActivity activity;
    private JSONObject adInfo;

    public AdDialog(BasePluginActivity activity, JSONObject adInfo, Bitmap adImage) {
        // Theme 0 makes the dialog use the context's default dialog theme.
        super(activity, 0);
        this.adInfo = adInfo;
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_dialog);
        // Width FILL_PARENT and height WRAP_CONTENT make the dialog span the screen width and take
        // its height from the image.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // ColorDrawable(0) is fully transparent, so no default dialog frame is drawn behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The back key cannot cancel this dialog; AdDialogKeyListener, attached by AdDialogTask
        // after show, handles back instead.
        setCancelable(false);
        ((ImageView)findViewById(R.id.adimage)).setImageBitmap(adImage);
        findViewById(R.id.adimage).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    public static void showAdDialog(final BasePluginActivity activity){
        if(activity != null){
            WifiLog.info("IxriViaAdDialog", "showAdDialog");
            AdDialogTask task = new AdDialogTask(activity);
            task.execute(new String[0]);
        }
    }
    /**
     * Returns true only when stored ad JSON exists, its shown flag for this account and id is
     * unset, and now is before the expiry. Expiry is in seconds, so an expiry of 1000 is compared
     * as 1,000,000 ms. An empty setting, a missing id or expiry, or any exception gives false.
     */
    public static boolean canShowAdDialog(final BasePluginActivity activity) {
        if(activity != null){
            try {
                int id;
                String uin = activity.getAppRuntime().getAccount();
                String adET = SettingsStore.getInstance().getString("pluginDialogAd", "");
                if(!TextUtils.isEmpty(adET)){
                    JSONObject adInfo=new JSONObject(adET);
                    id=adInfo.getInt("id");
                    if(SettingsStore.getInstance().getBoolean(uin+"hasShownDialogAd"+id,false)){
                        return false;
                    }
                    if(System.currentTimeMillis()<(adInfo.getLong("expiry")*1000)){
                        return true;
                    }
                }
            } catch (Exception e) {
                if (QLog.isColorLevel()) {
                    QLog.e("IxriViaAdDialog", 2, "canShowAdDialog Exception", e);
                }
            }
        }
        return false;
    }

    @Override
    public void dismiss(){
        try {
            super.dismiss();
            // Message 16423 tells WifiHandler the ad dialog closed. It is sent only if
            // super.dismiss did not throw, and any error is logged, not rethrown.
            WifiHandler.getInstance().sendEmptyMessage(16423);
        } catch(Exception e) {
            WifiLog.error("IxriViaAdDialog", Log.VERBOSE, "dismiss", e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adimage: {
                try {
                    String adUrl = adInfo.getString("url");
                    Intent browserIntent = new Intent(activity.getOutActivity(), QQBrowserActivity.class);
                    browserIntent.putExtra("url", adUrl);
                    browserIntent.putExtra("startOpenPageTime", System.currentTimeMillis());
                    // A negative request code means no result is delivered back to the outer
                    // activity.
                    activity.getOutActivity().startActivityForResult(browserIntent, -1);
                    // The click is reported after the browser starts. A JSON error in url or id
                    // skips the rest of this try, but the dialog is still dismissed below.
                    StatReporter.report("enter_plugin_ad_click", 0, 0, adInfo.getInt("id")+"", "", "", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            }
            case R.id.close: {
                try {
                    StatReporter.report("enter_plugin_ad_close", 0, 0, adInfo.getInt("id")+"", "", "", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            }
            default: {
                break;
            }
        }
        // Runs after every click, including ids outside the switch. It marks this ad as shown for
        // the current account, so canShowAdDialog and AdDialogTask skip it afterwards.
        try {
            int id=adInfo.getInt("id");
            String uin = activity.getAppRuntime().getAccount();
            SettingsStore.getInstance().putBoolean(uin+"hasShownDialogAd"+id,true);
            SettingsStore.getInstance().commit();
        } catch (Exception e) {
            WifiLog.warn("IxriViaAdDialog", "onClick", e);
        }
    }
}
