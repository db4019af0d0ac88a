/*
 * Single-method callback that OpenIdGetter calls once every missing open id has been answered.
 */
package com.tencent.wifisdk.connect;

/**
 * Told when OpenIdGetter has finished asking for the missing open ids.
 */
public interface OpenIdCallback {
    void onComplete();
}
