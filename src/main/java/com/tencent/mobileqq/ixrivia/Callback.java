/*
 * Declares one method, onCallback, which takes nothing and returns nothing.
 */
package com.tencent.mobileqq.ixrivia;

public interface Callback {
    public void onCallback();
}
