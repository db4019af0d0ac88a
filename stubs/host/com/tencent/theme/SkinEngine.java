/*
 * Stand-in for the host app's skin engine, which swaps drawables for the user's theme. It keeps
 * the ids a plug-in registers; there is no theme to swap here.
 */
package com.tencent.theme;

import java.util.HashSet;
import java.util.Set;

public class SkinEngine {

    private static final SkinEngine INSTANCE = new SkinEngine();

    private final Set<Integer> drawableResources = new HashSet<Integer>();

    public static SkinEngine getInstances() {
        return INSTANCE;
    }

    public void addDrawableResource(int id) {
        drawableResources.add(id);
    }
}
