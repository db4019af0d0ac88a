/*
 * Shows or hides the header tip as UIHandler reports the remaining time, ignoring every other
 * code.
 */
package com.tencent.wifisdk.business;

import android.content.Intent;
import android.os.Message;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.ixrivia.widget.MyTipsView;
import com.tencent.mobileqq.ixrivia.widget.Tip;
import com.tencent.wifisdk.R;

/**
 * The tip line in the list's header: while under ten minutes of time remain (16389), a tip that
 * opens the page to get more; gone once there is enough (16387).
 */
public class TipsController implements UiActionListener {

    private final MyTipsView tipsView;

    public TipsController(MyTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void doAction(Message msg) {
        if (msg.what == 16389) {
            // A tip is built and shown again on each 16389, with no check for one already showing.
            tipsView.show(new Tip(tipsView.getResources().getDrawable(R.drawable.tip_time), "可用时长不足10分钟，点击获取更多",
                    null, v -> {
                        // The page is opened from the clicked view's context, with the same
                        // history URL ConnectController uses for the reminder.
                        Intent intent = new Intent(v.getContext(), QQBrowserActivity.class);
                        intent.putExtra("url", ParamsCenter.getWifiHistoryUrl());
                        v.getContext().startActivity(intent);
                    }));
        } else if (msg.what == 16387) {
            tipsView.hide();
        }
    }
}
