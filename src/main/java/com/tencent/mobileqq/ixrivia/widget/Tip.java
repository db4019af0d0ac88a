/*
 * Immutable holder for one tip: an icon, an alternate icon, text and a click listener, all read
 * through package-private fields; toString shows only the text.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Tip {
    final Drawable icon;
    final Drawable altIcon;
    final String text;
    final View.OnClickListener clickListener;

    public Tip(Drawable icon, String text, Drawable altIcon, View.OnClickListener clickListener) {
        this.icon = icon;
        this.text = text;
        this.altIcon = altIcon;
        this.clickListener = clickListener;
    }

    @Override
    public String toString() {
        return "Tip[" + text + "]";
    }
}
