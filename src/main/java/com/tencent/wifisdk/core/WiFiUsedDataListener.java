package com.tencent.wifisdk.core;

/**
 * The party that a WiFiUsedData record belongs to.
 */
public interface WiFiUsedDataListener {
}
