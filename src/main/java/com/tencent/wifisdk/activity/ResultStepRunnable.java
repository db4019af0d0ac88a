/*
 * Runnable that calls onArpChecked on the security detail screen, so that step can be posted.
 */
package com.tencent.wifisdk.activity;

class ResultStepRunnable implements Runnable
{
	final WiFiSecurityDetailActivity activity;
	
	ResultStepRunnable(WiFiSecurityDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.onArpChecked();
	}
}
