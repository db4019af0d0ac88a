/*
 * Wraps one platform Toast built from a string resource or from text. It is shown either at its
 * default place or at the bottom with an offset.
 */
package com.tencent.wifisdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast, shown where it is asked for.
 */
public class ToastUtil {

    private final Toast toast;

    private ToastUtil(Toast toast) {
        this.toast = toast;
    }

    public static ToastUtil makeWithTextRes(Context context, int resId, int duration) {
        return new ToastUtil(Toast.makeText(context, resId, duration));
    }

    public static ToastUtil makeWithMessage(Context context, String message, int duration) {
        return new ToastUtil(Toast.makeText(context, message, duration));
    }

    public void showToast() {
        toast.show();
    }

    /** Raised this many pixels above the bottom. */
    public void showAt(int yOffset) {
        // The toast is centred horizontally, so showAt(200) shows it 200 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}
