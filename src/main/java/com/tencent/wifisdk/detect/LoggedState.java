/*
 * Default state for LoggedStateMachine: the hooks do nothing and processMessage passes every
 * message on, so subclasses override only what they need.
 */
package com.tencent.wifisdk.detect;

import android.os.Message;

/**
 * A state that knows whether it is entered, and logs its entry and exit through its machine.
 */
public class LoggedState implements IState {

    protected final LoggedStateMachine machine;
    private final String name;
    /**
     * Set true by the machine just before enter and false just after exit, so it already reads
     * true inside enter.
     */
    private boolean entered;

    public LoggedState(LoggedStateMachine machine, String name) {
        this.machine = machine;
        this.name = name;
    }

    public boolean isEntered() {
        return entered;
    }

    void setEntered(boolean entered) {
        this.entered = entered;
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }
}
