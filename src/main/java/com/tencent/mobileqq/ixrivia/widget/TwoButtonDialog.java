/*
 * Dialog with a title, a message and two text buttons, styled by R.style.dialog and inflated once
 * in the constructor. showWithButtons fills all texts, binds new left and right listeners that
 * call the given callback and then dismiss, and shows the dialog, so one instance can be reused
 * with new content.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tencent.qqwifi.R;

public class TwoButtonDialog extends Dialog{

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    public TwoButtonDialog(Context context) {
        super(context, R.style.dialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.two_btn_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.message);
        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);
    }

    public void showWithButtons(String title, String message, String leftButtonText, String rightButtonText, DialogClickCallback callback) {
        titleView.setText(title);
        messageView.setText(message);
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        // Each call replaces the previous listeners, so only the latest callback is invoked.
        leftButton.setOnClickListener(new LeftButtonClickListener(this, callback));
        rightButton.setOnClickListener(new RightButtonClickListener(this, callback));
        show();
    }
}
