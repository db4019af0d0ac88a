/*
 * Queues the main screen's opening prompts on UIHandler when the activity is created, and
 * dismisses both tip popups when it is destroyed. Each tip asks its popup class whether it can
 * show, while the auto-connect question relies only on a stored flag.
 */
package com.tencent.wifisdk.business;

import android.content.Context;

import com.tencent.mobileqq.ixrivia.widget.NetworkTipPopup;
import com.tencent.mobileqq.ixrivia.widget.TimeTipPopup;
import com.tencent.wifisdk.activity.WiFiConnectActivity;
import com.tencent.wifisdk.store.MobileQQPrefs;

/**
 * The first steps of the main screen: the network tip (16420) and the time tip (16422) when each
 * has something to say, and the auto-connect question (16426) until it has been answered once.
 */
public class StepInitor {

    static final String KEY_AUTO_CONNECT_ASKED = "auto_connect_asked";

    public void onActivityCreate(WiFiConnectActivity activity) {
        if (NetworkTipPopup.canShow(activity)) {
            UIHandler.getInstance().sendEmptyMessage(16420);
        }
        if (TimeTipPopup.canShow(activity)) {
            UIHandler.getInstance().sendEmptyMessage(16422);
        }
        if (!MobileQQPrefs.getInstance().getBoolean(KEY_AUTO_CONNECT_ASKED, false)) {
            // The flag is written and committed before the message is queued, so the question is
            // asked once even if the screen is created again.
            MobileQQPrefs.getInstance().putBoolean(KEY_AUTO_CONNECT_ASKED, true);
            MobileQQPrefs.getInstance().commit2();
            UIHandler.getInstance().sendEmptyMessage(16426);
        }
    }

    /** The tips of this screen go with it. */
    public void onDestroy(Context context) {
        NetworkTipPopup.dismiss();
        TimeTipPopup.dismiss();
    }
}
