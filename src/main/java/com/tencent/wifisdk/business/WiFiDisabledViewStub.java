/*
 * Shows the security-check result in a strip that is inflated from its stub on the first result,
 * and turns a tap on the strip into message 16442 to UIHandler.
 */
package com.tencent.wifisdk.business;

import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tencent.wifisdk.R;
import com.tencent.wifisdk.activity.BaseActivity;

/**
 * The security strip of the main screen: the result of the security check (16445, obj the number
 * of risks); a click opens the security screen (16442).
 */
public class WiFiDisabledViewStub implements UiActionListener {

    private final ViewStub stub;
    private TextView strip;

    public WiFiDisabledViewStub(BaseActivity activity, ViewStub stub) {
        this.stub = stub;
    }

    @Override
    public void doAction(Message msg) {
        if (msg.what != 16445) {
            return;
        }
        // A ViewStub can be inflated only once (a second inflate throws), so the inflated strip is
        // kept and reused for every later result.
        if (strip == null) {
            strip = (TextView) stub.inflate();
            strip.setOnClickListener(v -> UIHandler.getInstance().sendEmptyMessage(16442));
        }
        // msg.obj must be a non-null Integer; for 3 the strip shows the risk text with 3, and for
        // 0 it shows the no-risk text.
        int risks = (Integer) msg.obj;
        strip.setText(risks == 0 ? "当前网络安全" : "当前网络存在" + risks + "项风险，点击查看");
        strip.setVisibility(View.VISIBLE);
    }
}
