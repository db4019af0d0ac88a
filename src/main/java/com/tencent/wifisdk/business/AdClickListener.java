/*
 * Handles a click on an ad's button by opening the item's jump URL in an in-app browser activity,
 * passing the open time. It also reports an "ads_click" event carrying the ad id. An item with an
 * empty jump URL ignores the click.
 */
package com.tencent.wifisdk.business;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.wifisdk.report.ClickReporter;
import com.tencent.wifisdk.store.AdViewObject;

class AdClickListener implements View.OnClickListener {

	private final AdViewObject item;

	final AdBannerController owner;
	
	AdClickListener(AdBannerController owner, AdViewObject item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		// 广告点击
		if (!TextUtils.isEmpty(item.jumpUrl)) {

			Intent intent = new Intent(owner.activity.getOutActivity(),
					QQBrowserActivity.class);
			intent.putExtra("url", item.jumpUrl);
			intent.putExtra("startOpenPageTime",
					System.currentTimeMillis());
			owner.activity.startActivityForResult(intent, 2);
			// The ad id is sent as a string in the fourth argument; the other fields are zero or
			// empty.
			ClickReporter.reportClick("ads_click", 0, 0, ""
					+ item.adId, "", "", "");

		}
	}

}
