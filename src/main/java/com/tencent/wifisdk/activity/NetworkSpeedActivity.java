/*
 * Runs a network speed test and shows the result on a dial: a needle image rotates to an angle
 * derived from the speed, and a hint text grades the result. Pressing start clears the readout,
 * swings the needle back to 0 and starts a SpeedProbe. startSpeedTest runs a SpeedTestTask on the
 * test URL. updateSpeedAngle and onTestFinished are not called within this class. Each
 * updateSpeedAngle call animates from the previous angle, and onTestFinished grades the speed and
 * re-enables the button. startAngle, endAngle and speed carry state between these steps.
 */
package com.tencent.wifisdk.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wifisdk.util.ClickThrottle;
import com.tencent.wifisdk.util.Logger;

public class NetworkSpeedActivity extends BaseActivity implements View.OnClickListener {
	String logTag = "NetworkSpeedActivity";
	private String speedTestUrl = "http://speedtest.example/channel/wifi/speed/QQ.exe";
	AsyncTask speedTask;
	private ImageView needleView;
	private RelativeLayout needleContainer;

	private TextView hiddenTextView;
	private TextView closeButton;
	private TextView startButton;
	TextView speedValueText;
	TextView unitText;
	TextView hintText;
	String pendingText = null;
	String lastSpeedText = null;
	float currentSpeed = 0;

	/**
	 * Angle the needle was last animated to; each new rotation starts from it.
	 */
	private int startAngle = 0;
	private int endAngle = 0;

	Handler uiHandler = new SpeedHandler(this);

	private long lastClickTime = 0;

	/** The network measured and its speed in K/s; -1 after a failed test. */
	String ssid;
	String bssid;
	float speed = 0;

	/** The test is over: the hint for the measured speed, and the button to test again. */
	final void onTestFinished() {
		// A failed test leaves speed at -1, so no hint is shown.
		if (speed >= 0) {
			showSpeedHint(speed);
		}
		resetStartButton();
	}

	private void initViews() {
		initRootView(findViewById(R.id.root_layout));
		needleContainer = (RelativeLayout) findViewById(R.id.needle_container);
		needleView = (ImageView) findViewById(R.id.speed_bg_pointer);
		startButton = (TextView) findViewById(R.id.start_test);
		speedValueText = (TextView) findViewById(R.id.speed_value_in_activity);
		hintText = (TextView) findViewById(R.id.speed_value_tip);
		unitText = (TextView) findViewById(R.id.network_speed_unit);
		startButton.setOnClickListener(this);
		initHeader();
	}

	private void showSpeedHint(float speed) {
		// Requires speedTask to have been set by startSpeedTest; the running task is cancelled
		// here.
		speedTask.cancel(true);
		// Thresholds match getDegrees's segment boundaries at 100 and 500.
		if (speed > 500) {
			hintText.setText("网速很任性，适合打QQ电话~");
		} else if (speed > 100) {
			hintText.setText("网速很给力，找人聊聊吧~");
		} else {
			hintText.setText("网速不给力，换个热点试试~");
		}
	}

	private void startNeedleAnimation(int duration, int fromDegrees, int toDegrees) {
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(duration);
		// fillAfter keeps the needle at its end angle once the rotation stops.
		rotateAnimation.setFillAfter(true);
		needleView.startAnimation(rotateAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		alphaAnimation.setDuration(1000);
		needleContainer.startAnimation(alphaAnimation);
	}

	private void initHeader() {
		ViewGroup headerLayout = (ViewGroup) findViewById(R.id.activity_header);
		super.setLayerType(headerLayout);
		TextView titleView = (TextView) findViewById(R.id.header_text);
		titleView.setText(R.string.title_network_speed);
		hiddenTextView = (TextView) findViewById(R.id.hidden_text);
		hiddenTextView.setVisibility(View.GONE);
		closeButton = (TextView) findViewById(R.id.push_activity_switch_button);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setText(R.string.header_close);
		closeButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels, with interruption, a task that is still running when the screen is destroyed.
		if (speedTask != null && !speedTask.isCancelled()) {
			speedTask.cancel(true);
		}
	}

	final void resetStartButton() {
		startButton.setEnabled(true);
		startButton.setText("重新测速");
	}

	final void startSpeedTest() {
		speedTask = new SpeedTestTask(this);
		speedTask.execute(new String[]{speedTestUrl});
	}

	protected void updateSpeedAngle(double speed) {
		endAngle = getDegrees(speed);
		Logger.d(logTag, "beginAngle:" + startAngle + "endAngle:" + endAngle);
		RotateAnimation rotateAnimation = new RotateAnimation(startAngle, endAngle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setFillAfter(true);
		needleView.startAnimation(rotateAnimation);
		// Saved so the next update starts where this one ends: a first reading of 300 turns the
		// needle from 0 to 132, and the next reading starts from 132.
		startAngle = endAngle;
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
		alphaAnimation.setDuration(1000);
		needleContainer.startAnimation(alphaAnimation);
	}

	/**
	 * Maps speed to a needle angle in four linear pieces: 0–100 maps to 0–90 at 9 degrees per 10,
	 * 100–500 to 110–155 at 9 per 80, 500–1024 to 165–209 at 9 per 105, and 1024–5120 to 220–256
	 * at 9 per 1024. The angle jumps between pieces, for example from 90 at 100 to 110 just above
	 * it. For 300, (300 − 100) / 80 × 9 + 110 = 132.5, which is cast down to 132. Negative speeds
	 * and anything above 5120 give 270.
	 */
	public int getDegrees(double speed) {
		int degrees;
		if (speed >= 0 && speed <= 100) {
			degrees = (int) (speed / 10 * 9);
		} else if (speed > 100 && speed <= 500) {
			degrees = (int) ((speed - 100) / 80 * 9 + 110);
		} else if (speed > 500 && speed <= 1024) {
			degrees = (int) ((speed - 500) / 105 * 9 + 165);
		} else if (speed > 1024 && speed <= 5120) {
			degrees = (int) ((speed - 1024) / 1024 * 9 + 220);
		} else {
			degrees = 270;
		}
		return degrees;
	}

	@Override
	public void onClick(View v) {
		// ClickThrottle decides from the last accepted click time and a 1500 ms window; a rejected
		// click changes nothing, and lastClickTime is updated only for accepted clicks.
		if (!ClickThrottle.isAllowed(lastClickTime, System.currentTimeMillis(),
				1500L)) {
			return;
		}
		lastClickTime = System.currentTimeMillis();

		if (v == closeButton) {
			// The close button returns RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
		} else if (v == startButton) {
			// The button stays disabled until resetStartButton enables it again.
			startButton.setEnabled(false);
			hintText.setText("正在测速…");
			speedValueText.setText("0");
			// startAngle is reset before the needle swings back from the last end angle to 0 in
			// 500 ms, so the next updateSpeedAngle starts from 0.
			startAngle = 0;
			startNeedleAnimation(500, endAngle, startAngle);
			speed = 0;
			new SpeedProbe(this).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_speed);
		initViews();
	}
}
