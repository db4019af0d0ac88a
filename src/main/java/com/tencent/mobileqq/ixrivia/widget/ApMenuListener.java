/*
 * Receives the choice from ApPopupMenu, together with the AccessPoint the menu was opened for.
 */
package com.tencent.mobileqq.ixrivia.widget;

import com.tencent.wifisdk.detect.AccessPoint;

/**
 * The choice made in a network's long-press menu.
 */
public interface ApMenuListener {
    void onDeletePwd(AccessPoint ap);

    void onConnect(AccessPoint ap);
}
