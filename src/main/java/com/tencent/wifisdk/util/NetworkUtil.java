/*
 * Reports network readiness by delegating to CommUtil.isNetworkAvailable.
 */
package com.tencent.wifisdk.util;

import android.content.Context;

public class NetworkUtil {

    /** A network is up and connected. */
    public static boolean isNetworkReady(Context context) {
        return CommUtil.isNetworkAvailable(context);
    }
}
