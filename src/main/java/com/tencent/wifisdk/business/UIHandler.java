/*
 * Process-wide main-looper handler, created lazily under a lock, that fans each message out to the
 * registered listeners in registration order.
 */
package com.tencent.wifisdk.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plug-in's UI message hub on the main thread: each message goes to every registered listener.
 */
public class UIHandler extends Handler {

    private static UIHandler instance;

    /**
     * Copy-on-write lets listeners register or unregister during dispatch. The loop keeps its
     * snapshot, so a removed listener still gets the current message.
     */
    private final CopyOnWriteArrayList<UiActionListener> listeners = new CopyOnWriteArrayList<UiActionListener>();

    private UIHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized UIHandler getInstance() {
        if (instance == null) {
            instance = new UIHandler();
        }
        return instance;
    }

    public void registerAction(UiActionListener listener) {
        // addIfAbsent keeps a listener registered twice from seeing each message twice.
        listeners.addIfAbsent(listener);
    }

    public void unregisterAction(UiActionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        for (UiActionListener listener : listeners) {
            listener.doAction(msg);
        }
    }
}
