/*
 * Closes any Closeable. A null does nothing, and an IOException is logged as a warning instead of
 * thrown.
 */
package com.tencent.wifisdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IoCloseUtil {

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            WifiLogger.logWarnWithThrowable("IoCloseUtil", "close", e);
        }
    }
}
