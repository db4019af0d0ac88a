package com.tencent.wifisdk.detect;

/**
 * Marks the parts of the Wi-Fi list that write their steps to the Wi-Fi log.
 */
public interface Loggable {
}
