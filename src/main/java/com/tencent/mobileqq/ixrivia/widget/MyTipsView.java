/*
 * A TextView that shows one Tip or hides itself; show must be called again for each new Tip.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One line that shows a Tip: its icon, its text, and its action on a click. Hidden when there is
 * none.
 */
public class MyTipsView extends TextView {

    public MyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(Tip tip) {
        // The icon goes at the left at its own size. A null icon clears it.
        setCompoundDrawablesWithIntrinsicBounds(tip.icon, null, null, null);
        setText(tip.text);
        setOnClickListener(tip.clickListener);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hiding keeps the text and the click listener, and the next show replaces them.
        setVisibility(View.GONE);
    }
}
