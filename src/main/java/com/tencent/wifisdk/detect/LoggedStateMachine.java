/*
 * Runs a tree of LoggedState objects on one Looper thread. Posted messages arrive through the
 * Handler and go from the current state up through its parents; then any transition recorded by
 * transitionTo is carried out. The tree lives only in parents, and current is the deepest entered
 * state. Call addState and setInitialState, then startMachine; messages that arrive before start
 * are dropped, and shutdown exits every state and discards queued messages.
 */
package com.tencent.wifisdk.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine on a Looper. A message goes to the deepest active state and up to
 * its parents until one handles it; a transition asked for meanwhile is made after the message:
 * the states below the common ancestor are exited, and those down to the destination entered.
 */
public class LoggedStateMachine {

    private final String name;
    private final Handler handler;
    /**
     * Each state maps to its parent, null for a root; a state never added also has no parent, so
     * it acts as a root.
     */
    private final Map<IState, LoggedState> parents = new HashMap<IState, LoggedState>();
    private LoggedState initialState;
    private LoggedState current;
    private IState destination;
    private boolean logging;

    public LoggedStateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    private void log(String text) {
        if (logging) {
            WifiLogger.logDebug(name, text);
        }
    }

    public void addState(LoggedState state, LoggedState parent) {
        parents.put(state, parent);
    }

    public void setInitialState(LoggedState state) {
        initialState = state;
    }

    /** Made once the message being handled is done (or at start). */
    public void transitionTo(IState state) {
        // Only recorded; if several calls come while one message is handled, the last one wins.
        destination = state;
    }

    /** Enters the initial state and its parents, then any transition asked for before. */
    public void startMachine() {
        // A destination set before start is kept aside so that the initial states are entered
        // first; it is then reached by a second transition.
        IState pending = destination;
        destination = initialState;
        performTransitions();
        if (pending != null && pending != initialState) {
            destination = pending;
            performTransitions();
        }
    }

    public void shutdown() {
        handler.removeCallbacksAndMessages(null);
        // Exits innermost first, up to the root.
        for (LoggedState state = current; state != null; state = parents.get(state)) {
            exit(state);
        }
        current = null;
        destination = null;
    }

    public void postMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void postMessageWithObject(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    public void postMessage(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    public void postMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    private void dispatch(Message msg) {
        // Before startMachine or after shutdown there is no current state, and the message is
        // dropped.
        if (current == null) {
            return;
        }
        for (LoggedState state = current; state != null; state = parents.get(state)) {
            if (state.processMessage(msg)) {
                log(state.getName() + " handled " + msg.what);
                // A message that no state handles is dropped without a log line, and transitions
                // still run.
                break;
            }
        }
        performTransitions();
    }

    private List<LoggedState> pathFromRoot(LoggedState state) {
        List<LoggedState> path = new ArrayList<LoggedState>();
        for (LoggedState s = state; s != null; s = parents.get(s)) {
            path.add(0, s);
        }
        return path;
    }

    private void performTransitions() {
        // Loops because an enter may call transitionTo again; that new destination is handled on
        // the next pass.
        while (destination != null) {
            LoggedState target = (LoggedState) destination;
            destination = null;
            List<LoggedState> targetPath = pathFromRoot(target);
            List<LoggedState> currentPath = current == null ? new ArrayList<LoggedState>() : pathFromRoot(current);
            int common = 0;
            // For example, a current path of Root, A, A1 and a target path of Root, B give common
            // 1, so A1 and then A are exited and B is entered; a transition to the current state
            // exits and enters nothing.
            while (common < targetPath.size() && common < currentPath.size()
                    && targetPath.get(common) == currentPath.get(common)) {
                common++;
            }
            for (int i = currentPath.size() - 1; i >= common; i--) {
                exit(currentPath.get(i));
            }
            current = target;
            for (int i = common; i < targetPath.size(); i++) {
                LoggedState state = targetPath.get(i);
                log("enter " + state.getName());
                state.setEntered(true);
                state.enter();
            }
        }
    }

    private void exit(LoggedState state) {
        log("exit " + state.getName());
        state.exit();
        state.setEntered(false);
    }
}
