/*
 * Starts disabled and passes text through unchanged until setEnabled(true) is called.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

/**
 * Upper-cases the switch labels while enabled, in the locale of the context.
 */
public class SwitchTextTransformation implements TextTransformationMethod {

    private final Locale locale;
    private boolean enabled;

    public SwitchTextTransformation(Context context) {
        // The locale is read once, so a later change of language does not reach it.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // When disabled, or for null text, the same object comes back. Otherwise "on", for
        // example, becomes "ON".
        if (!enabled || source == null) {
            return source;
        }
        return source.toString().toUpperCase(locale);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
