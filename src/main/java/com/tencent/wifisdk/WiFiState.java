/*
 * A single process-wide holder of the connection state. The field is volatile, so a state set on
 * one thread is seen by readers on others. setState takes any value without checking the order of
 * states.
 */
package com.tencent.wifisdk;

/**
 * The state of the plug-in's own connection: 0 idle, 1 connecting, 2 connected, 3 failed or ended,
 * 4 disconnecting.
 */
public class WiFiState {

    public static final int IDLE = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int ENDED = 3;
    public static final int DISCONNECTING = 4;

    private static final WiFiState INSTANCE = new WiFiState();

    private volatile int state = IDLE;

    public static WiFiState getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }
}
