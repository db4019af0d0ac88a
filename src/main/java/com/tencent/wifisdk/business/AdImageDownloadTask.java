/*
 * Downloads one ad image on a pool thread into the file name the controller looks up, unless that
 * file already exists. It then records the ad id. When the recorded ids reach the count of valid
 * items, it sends message 4132 so the controller refreshes.
 */
package com.tencent.wifisdk.business;

import com.tencent.wifisdk.util.FileDownloader;
import com.tencent.wifisdk.util.Md5Utils;

import java.io.File;

class AdImageDownloadTask implements Runnable {
	final AdBannerController owner;
	private final String url;
	private final int adId;

	AdImageDownloadTask(AdBannerController owner, String url, int adId) {
		this.owner = owner;
		this.url = url;
		this.adId = adId;
	}

	@Override
	public void run() {
		if (owner.activity != null) {
			File savedFile = new File(owner.activity.getFilesDir(),Md5Utils.md5(url));
			if (!savedFile.exists()) {
				FileDownloader.download(url, savedFile);
			}

			synchronized (owner.lock) {
				// The id is counted even when the file already existed, and duplicate ids count
				// once because loadedAdIds is a set.
				owner.loadedAdIds.add(adId);
				// With >= the task that completes the set triggers the refresh, and later tasks do
				// too until handleMessage clears the ids.
				if (owner.loadedAdIds.size() >= owner.validItems.size()) {
					owner.handler.obtainMessage(
							4132)
							.sendToTarget();
				}
			}

		}
	}
}
