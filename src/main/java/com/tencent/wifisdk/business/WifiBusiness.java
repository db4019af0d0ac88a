/*
 * Reads once, at init, whether touch exploration is on, and hands that flag to the list; the flag
 * is not refreshed if the setting changes later.
 */
package com.tencent.wifisdk.business;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Screen-wide settings of the main screen: with touch exploration (a screen reader) on, the list
 * keeps the platform's own touch handling instead of the pull-to-refresh gesture.
 */
public class WifiBusiness {

    private static boolean useDefaultTouch;

    public static void init(Context context) {
        AccessibilityManager accessibility = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With no accessibility service, or before init is called, the flag stays false.
        useDefaultTouch = accessibility != null && accessibility.isTouchExplorationEnabled();
    }

    public static boolean isUseDefaultTouch() {
        return useDefaultTouch;
    }
}
