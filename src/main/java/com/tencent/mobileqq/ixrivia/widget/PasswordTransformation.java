/*
 * TransformationMethod that can be switched between hiding and showing password text.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.text.method.TransformationMethod;

public interface PasswordTransformation extends TransformationMethod {
    void setShowPassword(boolean showPassword);
}
