/*
 * A state of LoggedStateMachine: its entry and exit hooks, its message handling, and its name for
 * the log.
 */
package com.tencent.wifisdk.detect;

import android.os.Message;

/**
 * A state of a LoggedStateMachine.
 */
public interface IState {
    void enter();

    void exit();

    /** True when the message was handled; false hands it to the parent state. */
    boolean processMessage(Message msg);

    String getName();
}
