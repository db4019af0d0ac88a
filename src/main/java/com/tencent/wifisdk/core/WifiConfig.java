/*
 * One process-wide limit, read and written directly through a public static field.
 */
package com.tencent.wifisdk.core;

public class WifiConfig {

    /** Seconds a usage slice may last while the plug-in is in the background. */
    public static long backgroundLimitTime = 300L;
}
