/*
 * Holds the plug-in version name the host supplies, empty until set.
 */
package com.tencent.wifisdk.store;

public class StringDefaults {

    /** The plug-in's version name, as the host gave it. */
    public static String versionName = "";
}
