/*
 * Adapter that gives every WiFiSupplierImpl method an empty body, so a supplier subclass overrides
 * only what it needs and any other call is a no-op.
 */
package com.tencent.wifisdk.supplier;

import android.content.Context;

public abstract class AbstractWiFiSupplier implements WiFiSupplierImpl {

	@Override
	public void init(Context ctx, WiFiConnectCallback cb) {

	}

	@Override
	public void connect(int connectType, String ssid, String fishFreeCallbackUrl, String userName,
						String password, long timeout) {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void retryConnect(String ssid, String password, String securityType) {
	}
	
	@Override
	public void release(){
		
	}
	
	/**
	 * Extra no-op hook that WiFiSupplierImpl does not declare.
	 */
	public void setDebug(boolean isDebug){
		
	}
}
