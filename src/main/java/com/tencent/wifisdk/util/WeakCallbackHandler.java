/*
 * Handler that forwards each message to a callback held only through a WeakReference, so the
 * handler does not keep the callback alive; once it is collected, messages are dropped.
 */
package com.tencent.wifisdk.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakCallbackHandler extends Handler {

	private WeakReference<Callback> callbackRef;

	public WeakCallbackHandler(Callback callback) {
		super();
		this.callbackRef = new WeakReference<Callback>(callback);
	}
	
	@Override
	public void handleMessage(Message msg) {
		Callback callback = callbackRef.get(); 
        if (callback == null) { 
        	return; 
        } 
        callback.handleMessage(msg);
	}
}
