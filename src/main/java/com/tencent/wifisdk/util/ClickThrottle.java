/*
 * Decides whether a click counts, e.g. last 1000, now 1400, window 500 gives 400 < 500, so the
 * click is refused.
 */
package com.tencent.wifisdk.util;

public class ClickThrottle {

    /** A click at now counts only when window ms have passed since the last one that counted. */
    public static boolean isAllowed(long last, long now, long window) {
        return now - last >= window;
    }
}
