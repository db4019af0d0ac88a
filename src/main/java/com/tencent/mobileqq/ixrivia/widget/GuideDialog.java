/*
 * Full-screen, uncancelable guide dialog showing an image loaded by GuideDialogTask from the JSON
 * stored under pluginDialogGuide. canShowGuideDialog applies the same per-account shown-flag and
 * expiry rules as the ad dialog, and showGuideDialog starts the task. The confirm button can
 * record a don't-show choice as SettingManager's guide status and sync settings. It then
 * dismisses, which notifies WifiHandler.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qqwifi.R;
import com.tencent.wifisdk.business.SettingSync;
import com.tencent.wifisdk.business.WifiHandler;
import com.tencent.wifisdk.manager.SettingManager;
import com.tencent.wifisdk.storage.SettingsStore;
import com.tencent.wifisdk.util.WifiLog;

import org.json.JSONObject;

public class GuideDialog extends Dialog implements View.OnClickListener {
    protected BasePluginActivity activity;
    private CheckBox dontShowCheckBox;

    public GuideDialog(BasePluginActivity activity, Bitmap image) {
        super(activity, 0);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_dialog);
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setCancelable(false);
        ((ImageView)findViewById(R.id.guideimage)).setImageBitmap(image);
        findViewById(R.id.confirm).setOnClickListener(this);
        dontShowCheckBox = (CheckBox) findViewById(R.id.dontshow);
        // A guide status of 1 means the choice was already saved. Otherwise the checkbox is made
        // visible and pre-checked, so confirming without unchecking it saves status 1.
        boolean status = SettingManager.getInstance().getGuideStatus() == 1;
        if (!status) {
            dontShowCheckBox.setChecked(true);
            dontShowCheckBox.setVisibility(View.VISIBLE);
        }
    }

    private void confirmGuide() {
        // When the box is unchecked nothing is saved, and the dialog only closes.
        if (dontShowCheckBox.isChecked()) {
            SettingManager.getInstance().setGuideStatus(1);
            SettingSync.sync();
        }
        dismiss();
    }

    public static void showGuideDialog(final BasePluginActivity activity){
        if(activity != null){
            WifiLog.info("IxriViaGuideDialog", "showGuideDialog");
            GuideDialogTask task = new GuideDialogTask(activity);
            task.execute(new String[0]);
        }
    }

    /**
     * Returns true only for stored guide JSON whose shown flag for this account and id is unset
     * and whose expiry is later than now. Expiry is in seconds and is multiplied by 1000 to
     * compare with the current time in ms. An empty setting or any exception gives false.
     */
    public static boolean canShowGuideDialog(final BasePluginActivity activity){
        if(activity != null){
            try {
                int id;
                String uin = activity.getAppRuntime().getAccount();
                String guideET = SettingsStore.getInstance().getString("pluginDialogGuide", "");
                if(!TextUtils.isEmpty(guideET)){
                    JSONObject guideInfo=new JSONObject(guideET);
                    id=guideInfo.getInt("id");
                    if(SettingsStore.getInstance().getBoolean(uin+"hasShownDialogGuide"+id,false)){
                        return false;
                    }
                    if(System.currentTimeMillis()<(guideInfo.getLong("expiry")*1000)){
                        return true;
                    }
                }
            } catch (Exception e) {
                if (QLog.isColorLevel()) {
                    QLog.e("IxriViaGuideDialog", 2, "canShowGuideDialog Exception", e);
                }
            }
        }
        return false;
    }

    @Override
    public void dismiss(){
        try {
            super.dismiss();
            // Message 16421 tells WifiHandler the guide dialog closed; it is sent only when
            // super.dismiss succeeds.
            WifiHandler.getInstance().sendEmptyMessage(16421);
        } catch(Exception e) {
            WifiLog.error("IxriViaGuideDialog", Log.VERBOSE, "dismiss", e);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button gets a listener here, so other ids fall to the empty default.
        switch (v.getId()) {
            case R.id.confirm: {
                confirmGuide();
                break;
            }
            default: {
                break;
            }
        }
    }

}
