/*
 * Shows a four-item popup menu anchored to a button's parent, with a tinted overlay view added to
 * the activity window beneath it while open. A click only records the item's view id and calls
 * dismiss. dismiss removes the overlay and plays an exit animation. onAnimationEnd then runs the
 * recorded action, clears it and posts the real PopupWindow dismissal, so the chosen screen opens
 * only after the menu has animated away.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.immersive.ImmersiveUtils;
import com.tencent.wifisdk.activity.BaseActivity;
import com.tencent.wifisdk.activity.NearbyWiFiListActivity;
import com.tencent.wifisdk.activity.IXRIVIAManagerActivity;
import com.tencent.wifisdk.business.UrlProvider;

import java.lang.reflect.Method;

public class FeatureMenuPopup extends PopupWindow implements Animation.AnimationListener {

  private Activity activity;
  /**
   * Activity returned by getOutActivity; the two browser-page items are started from it instead of
   * from activity.
   */
  private Activity outerActivity;
  /**
   * Full-window view tinted with feature_menu_overlay_bg; showAsMenu adds it to the window manager
   * and dismiss removes it.
   */
  private View overlayView;
  private WindowManager.LayoutParams windowParams;
  private Animation dismissAnimation;

  public FeatureMenuPopup(Activity activity) {
    super(activity);
    this.activity = activity;
    // The cast throws ClassCastException unless the activity is a BaseActivity.
    this.outerActivity = ((BaseActivity) activity).getOutActivity();

    initLayoutParams();
    buildMenuView(this.activity);
  }

  private static int getPixelSize(Context context, final int dimenId) {
    return context.getResources().getDimensionPixelSize(dimenId);
  }

  private void buildMenuView(Activity context) {
    View layout = View.inflate(context, R.layout.feature_menu_pop_layout, null);
    View refreshBtn = layout.findViewById(R.id.feature_menu_item_refresh_btn);
    refreshBtn.setOnClickListener(itemClickListener);
    View autoConnectBtn = layout.findViewById(R.id.feature_menu_item_auto_connect_btn);
    autoConnectBtn.setOnClickListener(itemClickListener);
    View shareBtn = layout.findViewById(R.id.feature_menu_item_share_btn);
    shareBtn.setOnClickListener(itemClickListener);
    View helpBtn = layout.findViewById(R.id.feature_menu_item_help_btn);
    helpBtn.setOnClickListener(itemClickListener);
    setContentView(layout);
    setWidth(getPixelSize(activity, R.dimen.feature_menu_width));
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setAnimationStyle(R.style.FadeAnim);
    setBackgroundDrawable(new ColorDrawable(0x0));
    setOutsideTouchable(true);

    if (Build.VERSION.SDK_INT >= 9) {
      setWindowLayoutType(this, 1002);
    }
  }

  // setWindowLayoutType is looked up by reflection since it is not available on all versions
  private static void setWindowLayoutType(PopupWindow wnd, int type) {
    // Invokes only the first public method with this name. An invocation failure is printed and
    // ignored, and if no such method exists the popup keeps its default window type.
    Method[] methods = PopupWindow.class.getMethods();
    for (Method method : methods) {
      if (method.getName().equals("setWindowLayoutType")) {
        try {
          method.invoke(wnd, type);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }

  /**
   * Builds the overlay's window parameters and view once; later calls change nothing. The overlay
   * neither takes key focus nor blocks touches outside its bounds. Its height is the decor view's
   * height when positive, otherwise MATCH_PARENT, as when the window has not been laid out and the
   * height reads 0.
   */
  private void initLayoutParams() {
    if (windowParams == null) {
      windowParams = new WindowManager.LayoutParams();
      windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
      windowParams.format = PixelFormat.TRANSLUCENT;
      windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      if (ImmersiveUtils.isSupporImmersive() == 1) {
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      }
      windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      }
      else {
        int apphHeight = activity.getWindow().getDecorView().getHeight();
        windowParams.height = apphHeight <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : apphHeight;
      }
      windowParams.windowAnimations = R.style.OverlayAnimation;
    }
    if (overlayView == null) {
      overlayView = new View(activity);
      overlayView.setBackgroundColor(activity.getResources().getColor(R.color.feature_menu_overlay_bg));
    }
  }

  /**
   * View id of the clicked item, or Integer.MIN_VALUE when none. MenuItemClickListener writes it
   * before dismiss, and onAnimationEnd consumes and resets it.
   */
  int selectedItemId = Integer.MIN_VALUE;

  private View.OnClickListener itemClickListener = new MenuItemClickListener(this);

  /**
   * Maps the recorded id to a launch. Refresh and share start activities from activity, while
   * auto-connect and help open the browser activity from outerActivity with "url" and
   * "startOpenPageTime" extras. An id matching no item does nothing.
   */
  private void performSelectedAction() {
    if (selectedItemId != Integer.MIN_VALUE) {
      switch (selectedItemId) {
        case R.id.feature_menu_item_refresh_btn:
          this.activity.startActivityForResult(new Intent(this.activity, IXRIVIAManagerActivity.class), 1);
          break;
        case R.id.feature_menu_item_auto_connect_btn:
          Intent wifiManagerIntent = new Intent(outerActivity, QQBrowserActivity.class);
          wifiManagerIntent.putExtra("url", UrlProvider.getAutoConnectUrl());
          wifiManagerIntent.putExtra("startOpenPageTime", System.currentTimeMillis());
          outerActivity.startActivityForResult(wifiManagerIntent, 1);
          break;
        case R.id.feature_menu_item_share_btn:
          Intent nearbyWIFIListIntent = new Intent(activity, NearbyWiFiListActivity.class);
          activity.startActivity(nearbyWIFIListIntent);
          break;
        case R.id.feature_menu_item_help_btn:
        Intent helpIntent = new Intent(outerActivity, QQBrowserActivity.class);
        String helpUrl = "http://support.example/touch/product/wifi_app.html?platform=14&_wv=3";
        helpIntent.putExtra("url", helpUrl);
        helpIntent.putExtra("startOpenPageTime", System.currentTimeMillis());
          outerActivity.startActivity(helpIntent);
        default:
          break;
      }
    }
  }

  /**
   * Closes the menu only on API levels below 9 and only while it is showing; on later levels the
   * call does nothing.
   */
  public void dismissCompat() {
    if (Build.VERSION.SDK_INT < 9 && isShowing()) {
      dismiss();
    }
  }

  /**
   * Returns early while showing or when butn is null. The overlay is added first so it lies below
   * the menu; an addView failure is only logged. The x offset right-aligns the menu within the
   * bar's right padding: a 720-pixel bar, 16 padding and a 300-pixel menu give 404.
   */
  public void showAsMenu(View butn) {
    if (isShowing()) return;
    if (butn == null) return;
    View bottomBar = (View) butn.getParent();
    try {
      activity.getWindowManager().addView(overlayView, windowParams);
    }
    catch (Exception localException) {
      if (QLog.isColorLevel()) {
        QLog.i("PopupFeatureMenu", 2, localException.toString());
      }
    }
    showAsDropDown(bottomBar,
            bottomBar.getWidth() - bottomBar.getPaddingRight() - getWidth(),
            activity.getResources().getDimensionPixelSize(R.dimen.feature_menu_layout_top_padding));
  }

  /**
   * Does not close the window at once. It removes the overlay, logging any failure, then starts
   * the exit animation if the menu is showing and no animation is running. Repeated calls during
   * the animation therefore neither restart it nor run the action twice. The window closes in
   * onAnimationEnd.
   */
  @Override
  public void dismiss() {
    try {
      activity.getWindowManager().removeView(overlayView);
    }
    catch (Exception localException) {
      if (QLog.isColorLevel()) {
        QLog.i("PopupFeatureMenu", 2, localException.toString());
      }
    }
    if (isShowing()) {
      if ((dismissAnimation == null) || (dismissAnimation.hasEnded())) {
        if (dismissAnimation == null) {
          dismissAnimation = AnimationUtils.loadAnimation(activity, R.anim.menu_window_loader_exit);
          dismissAnimation.setAnimationListener(this);
        }
        getContentView().startAnimation(dismissAnimation);
      }
    }
  }

  /**
   * The action runs before the selection is cleared. The superclass dismiss is posted to the
   * current thread's looper, so the window goes away after this animation callback returns.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    performSelectedAction();
    selectedItemId = Integer.MIN_VALUE;
    new Handler().post(new Runnable() {
      public void run() {
        FeatureMenuPopup.super.dismiss();
      }
    });
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

}
