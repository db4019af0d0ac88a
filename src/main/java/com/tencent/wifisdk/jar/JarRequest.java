/*
 * Pairs a jar's pkgid with the listener for its task stages.
 */
package com.tencent.wifisdk.jar;

import android.text.TextUtils;

/**
 * A request to make one jar ready: its pkgId and who is told the task's stages.
 */
public class JarRequest {

    public final String jarId;
    public final JarStatusListener callback;

    public JarRequest(String jarId, JarStatusListener callback) {
        this.jarId = jarId;
        this.callback = callback;
    }

    public static boolean isValid(JarRequest request) {
        // Valid only with a non-null request, a non-empty id and a callback; null and empty ids
        // fail.
        return request != null && !TextUtils.isEmpty(request.jarId) && request.callback != null;
    }

    @Override
    public String toString() {
        return "JarRequest [jarId=" + jarId + "]";
    }
}
