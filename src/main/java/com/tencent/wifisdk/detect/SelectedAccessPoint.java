/*
 * Holds the network being connected or connected to, with the position given at select. update
 * replaces only the entry and ignores the state, and clear drops the entry but keeps the last
 * position.
 */
package com.tencent.wifisdk.detect;

/**
 * The network the list is connecting or connected to: its entry, the kind of connect that chose it
 * (its position). Its state codes go to the screen, not here.
 */
public class SelectedAccessPoint {

    public AccessPoint selected;
    private int position;

    public AccessPoint getSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public void select(AccessPoint ap, int position) {
        selected = ap;
        this.position = position;
    }

    public void update(AccessPoint ap, int state) {
        selected = ap;
    }

    public void clear() {
        selected = null;
    }
}
