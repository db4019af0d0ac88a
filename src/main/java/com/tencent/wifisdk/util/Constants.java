/*
 * Holds the fixed text that is joined with the account to key the encrypted caches.
 */
package com.tencent.wifisdk.util;

public class Constants {

    /** Mixed into the key of the encrypted caches, beside the account. */
    public static final String SECRET = "ixrivia-cache";
}
