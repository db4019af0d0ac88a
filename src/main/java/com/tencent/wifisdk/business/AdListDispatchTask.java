/*
 * Runs on a pool thread and hands a list of cached ad items to the controller's handler as message
 * 4133. That makes showAdList run on the handler's thread. The list is dropped when no handler
 * exists yet.
 */
package com.tencent.wifisdk.business;

import java.util.List;

class AdListDispatchTask implements Runnable {
	final AdBannerController owner;
	private final List items;

	AdListDispatchTask(AdBannerController owner, List validItems) {
		this.owner = owner;
		items = validItems;
	}

	@Override
	public void run() {
		if (owner.handler != null) {
			owner.handler.obtainMessage(4133, items)
					.sendToTarget();
		}
	}
}
