/*
 * Runnable that calls onEncryptionChecked on the security detail screen, so that step can be
 * posted to a handler.
 */
package com.tencent.wifisdk.activity;

class ProgressStepRunnable implements Runnable
{
	final WiFiSecurityDetailActivity activity;
	
	ProgressStepRunnable(WiFiSecurityDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.onEncryptionChecked();
	}
}
