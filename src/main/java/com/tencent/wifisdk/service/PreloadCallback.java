package com.tencent.wifisdk.service;

/**
 * Receives whether a jar preload succeeded, from JarPreloader's final step.
 */
public interface PreloadCallback {
	void onPreloadFinish(boolean success);
}
