/*
 * Implemented by the callback a JarRequest carries; every stage of that jar's task comes through
 * this one method.
 */
package com.tencent.wifisdk.jar;

import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;

/**
 * Told each stage of a jar task: result 0 or -1, the stage (24 to 32), the jar's pkgId, and for
 * stage 31 the supplier loaded from the jar.
 */
public interface JarStatusListener {
    void onJarStatusChanged(int result, int status, String jarId, AbstractWiFiSupplier supplier);
}
