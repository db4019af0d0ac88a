package com.tencent.wifisdk.detect;

/**
 * The network the list is connecting or connected to: its entry, the kind of connect that chose it
 * (its position), and the last state code shown for it.
 */
public class SelectedAccessPoint {

    public AccessPoint selected;
    private int position;
    private int state;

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
        this.state = state;
    }

    public void clear() {
        selected = null;
        state = 0;
    }
}
