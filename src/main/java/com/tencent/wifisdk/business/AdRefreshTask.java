/*
 * Posted after a list is shown; starts the banner flipping unless the controller has been
 * destroyed.
 */
package com.tencent.wifisdk.business;

class AdRefreshTask implements Runnable {
	final AdBannerController owner;

	AdRefreshTask(AdBannerController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.destroyed)
			owner.adView.startFlipping();
	}
}
