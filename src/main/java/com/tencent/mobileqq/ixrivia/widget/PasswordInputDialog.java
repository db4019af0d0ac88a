/*
 * Abstract password prompt: a subclass names the target in getTargetName and receives the entered
 * text in onPasswordSubmit. onCreate sets the layout, then initViews looks up and wires the views.
 * The connect button works only while the trimmed text is 8 to 63 characters long; pressing it
 * submits that text and closes the dialog. An eye toggle switches the field between masked and
 * plain text.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

/**
 * 密码输入界面
 */
public abstract class PasswordInputDialog extends Dialog {

	private TextView titleView = null;
	private TextView subtitleView = null;
	EditText passwordInput = null;
	ImageView toggleView = null;
	boolean passwordVisible = true; // 为true时点击切换为明文显示
	TextView connectButton = null;
	private TextView cancelButton = null;
	BasePluginActivity hostActivity = null;
	
	public PasswordInputDialog(BasePluginActivity hostActivity, int dialogTheme){
		super(hostActivity, dialogTheme);
		this.hostActivity = hostActivity;
	}
	
	public abstract String getTargetName();
	
	/**
	 * Must run after the layout is set, as onCreate does; before that findViewById returns null
	 * and the first setText throws.
	 */
	void initViews() {
		titleView = (TextView) findViewById(R.id.input_password_title);
		titleView.setText("请输入" + getTargetName() + "的密码");
		subtitleView = (TextView) findViewById(R.id.input_password_subtitle);
		passwordInput = (EditText) findViewById(R.id.password_input_view);
		passwordInput.setHint("密码");
		toggleView = (ImageView) findViewById(R.id.password_toggle);
		toggleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(passwordVisible) {
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					toggleView.setImageResource(R.drawable.input_password_hide);
				}else{
					passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
					toggleView.setImageResource(R.drawable.input_password_show);
				}
				passwordVisible = !passwordVisible;
				passwordInput.postInvalidate();
				// Puts the cursor back at the end of the text after the display mode changes.
				passwordInput.setSelection(passwordInput.getText().length());
			}
		});
		connectButton = (TextView) findViewById(R.id.password_connect_btn);
		connectButton.setText("连接");
		// Stays disabled until the text watcher sees a valid length.
		connectButton.setEnabled(false);
		connectButton.setClickable(false);
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same trimming as the length check, so surrounding spaces are neither
				// counted nor submitted.
				String password = passwordInput.getText().toString().trim();
				onPasswordSubmit(password);	
				dismiss();
			}
		});
		cancelButton = (TextView) findViewById(R.id.password_cancel_btn);
		cancelButton.setText("取消");
		cancelButton.setEnabled(true);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int pwdLen = passwordInput.getText().toString().trim().length();
				// Bounds are inclusive: 7 characters disable the button, 8 and 63 enable it, and
				// 64 disables it again.
				boolean valid = pwdLen >= 8 && pwdLen <= 63;
				connectButton.setEnabled(valid);
				connectButton.setClickable(valid);
				// The text colour follows the state and is read from the host activity's
				// resources.
				connectButton.setTextColor(hostActivity.getResources().getColor(valid ? R.color.password_enable_color : R.color.password_disable_color));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	public abstract void onPasswordSubmit(String password);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_password_layout);
		initViews();
	}
}
