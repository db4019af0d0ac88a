/*
 * Holds the bound phone number that ConnectDispatcher puts into every usage record.
 */
package com.tencent.wifisdk.config;

public class UserSettings {

    /** The phone number the user bound to the account, once known. */
    public static String bindMobile;
}
