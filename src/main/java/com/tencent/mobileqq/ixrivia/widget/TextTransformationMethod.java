/*
 * Adds setEnabled to TransformationMethod, so a label's transformation can be toggled without
 * replacing it.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.text.method.TransformationMethod;

/**
 * A label transformation that can be switched on and off.
 */
public interface TextTransformationMethod extends TransformationMethod {
    void setEnabled(boolean enabled);
}
