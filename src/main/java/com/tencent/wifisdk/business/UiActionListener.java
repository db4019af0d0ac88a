/*
 * Implementations check msg.what and ignore the codes they don't handle.
 */
package com.tencent.wifisdk.business;

import android.os.Message;

/**
 * Receives every message sent to UIHandler.
 */
public interface UiActionListener {
    void doAction(Message msg);
}
