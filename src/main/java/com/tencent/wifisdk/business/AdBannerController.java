/*
 * Shows a rotating banner of image ads inside an ADView. setItems keeps only the items that have
 * an image URL for this screen width and whose begin/end time contains the current moment.
 * refreshAds then splits those items into ones whose image file is already on disk and ones it
 * must download. Cached items travel through the thread pool to the handler as message 4133, which
 * calls showAdList to build one page per item. Download tasks record ad ids under lock, and once
 * that count reaches the valid item count they send 4132, which refreshes again. initHandler must
 * run before any of these messages can be delivered.
 */
package com.tencent.wifisdk.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tencent.mobileqq.ixrivia.widget.ADView;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.activity.BaseActivity;
import com.tencent.wifisdk.store.AdViewObject;
import com.tencent.wifisdk.util.Md5Utils;
import com.tencent.wifisdk.util.WifiLogger;

import java.io.File;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告的实现
 *
 */
public class AdBannerController {

	private static final String logTag = AdBannerController.class
			.getSimpleName();

	/**
	 * Replaced by setItems and filled only by addValidItems; its size is the count that download
	 * tasks compare loadedAdIds against.
	 */
	List validItems = null; // 有效的广告 items

	/**
	 * One pool of five threads runs both image downloads and list dispatches; destroy shuts it
	 * down, after which downloadImageAsync submits nothing.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	BaseActivity activity;
	ADView adView;
	/**
	 * Holds one slot per entry of the last list shown; clearAds and destroy recycle every
	 * non-recycled bitmap in it.
	 */
	private Bitmap[] bitmaps;// cache ad images
	private int screenWidth;
	/**
	 * Download tasks write this set from pool threads, while handleMessage and clearAds clear it,
	 * so every access synchronizes on lock.
	 */
	Set loadedAdIds = new HashSet(); // 已经下载好图片的广告 id
	Object lock = new Object(); // 并发锁，保护 loadedAdIds
	private int refreshIntervalSeconds = 10;
	boolean destroyed = false;
	AdHandler handler;

	//构造函数
	public AdBannerController(ADView adView, BaseActivity activity) {
		this.adView = adView;
		this.activity = activity;
		// This pixel width decides which image URL is picked for each item and the width every
		// banner image is stretched to.
		screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
	}

	private Bitmap loadBitmapForItem(AdViewObject item) {
		if (null == item) {
			return null;
		}
		String cachedImagePath = getCachedImagePath(item);
		if (!TextUtils.isEmpty(cachedImagePath)) {
			return loadBitmapFromFile(cachedImagePath);
		}
		// Returns null for a null item, for an item with no image URL, or when the file is missing
		// or cannot be decoded.
		return null;
	}

	// 读取下载好的图片文件
	private Bitmap loadBitmapFromFile(String cachedImagePath) {
		if (!TextUtils.isEmpty(cachedImagePath)) {
			File file = new File(cachedImagePath);
			if (null != file && file.exists())
				try {
					Bitmap bmap = BitmapFactory.decodeFile(file.getPath());
					// An existing file that does not decode is deleted, so hasCachedImage reports
					// false and the next refreshAds downloads it again.
					if (bmap != null)
						return bmap;
					else
						file.delete();
				} catch (OutOfMemoryError oomE) {
					// 内存不足时放弃这张图片
				}

		}
		return null;
	}

	private FrameLayout buildAdLayout(AdViewObject item) {
		if (null == item) {
			return null;
		}

		Bitmap bm = loadBitmapForItem(item);
		if (null == bm || bm.isRecycled()) {
			return null;
		}
		// build and populate the layout with bitmap
		LayoutInflater inflater = activity.getLayoutInflater();
		FrameLayout layout = (FrameLayout) inflater.inflate(
				R.layout.ad_page, null);

		ImageView imageView = (ImageView) layout
				.findViewById(R.id.ad_image);
		FrameLayout.LayoutParams imgViewLayoutParams = (FrameLayout.LayoutParams) imageView
				.getLayoutParams();
		// Keeps the image's aspect ratio at full screen width; for example, a 1080 px screen and a
		// 640x200 image give 1080*200/640 = 337 after integer division. Multiplying first avoids
		// losing precision.
		int height = screenWidth * bm.getHeight() / bm.getWidth();
		imgViewLayoutParams.height = height;
		imgViewLayoutParams.width = screenWidth;

		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setImageBitmap(bm);

		// modify banner height
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView
				.getLayoutParams();
		// The banner container takes the same height, so its size follows the page built last.
		layoutParams.height = height;

		// open the ad page on click
		ImageView adButton = (ImageView) layout
				.findViewById(R.id.ad_button);
		adButton.setOnClickListener(new AdClickListener(this, item));
		return layout;
	}

	// 根据AdViewObject获取完整的图片路径
	private String getCachedImagePath(AdViewObject item) {
		if (activity == null) {
			return null;
		}
		if (item == null) {
			return null;
		}
		String imageUrl = Md5Utils.selectImageUrl(item, screenWidth);
		if (!TextUtils.isEmpty(imageUrl)) {
			// The file is named by the MD5 of the chosen URL in the app files directory, the same
			// name AdImageDownloadTask saves to, so lookup and download agree.
			return new File(activity.getFilesDir(), Md5Utils.md5(imageUrl))
					.getAbsolutePath();
		} else {
			return null;
		}
	}

	// 处理消息
	void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 4132 arrives from the last finishing download task; clearing the ids lets the
		// next download round count from zero.
		case 4132: { // ad pictures downloaded
			synchronized (lock) {
				loadedAdIds.clear();
			}
			refreshAds();
		}
			break;
		case 4133: // dispatch the list of ads to show
			// Message 4133 carries in obj the list built by AdListDispatchTask.
			ArrayList list = (ArrayList) msg.obj;
			showAdList(list);
			break;
		}

	}

	private void addValidItems(List list) {
		if (list == null || list.size() == 0)
			return;

		for (Object obj : list) {
			AdViewObject item = (AdViewObject) obj;
			// Null items, items with no image for this width, and items outside their time window
			// are dropped.
			if (item != null
					&& Md5Utils.hasImageUrl(item, screenWidth)
					&& isWithinValidPeriod(item)) {
				validItems.add(item);
			}
		}
	}

	private boolean hasCachedImage(AdViewObject item) {
		String path = getCachedImagePath(item);
		if (TextUtils.isEmpty(path)) {

			return false;
		}
		return new File(path).exists();
	}

	private void showAdList(List list) {
		if (list == null || list.size() == 0)
			return;
		if (destroyed)
			return; // already destroyed
		if (activity == null)
			return;

		// Removes the old pages, clears the ids, and recycles the previous bitmaps before the
		// array is replaced.
		clearAds();

		int itemCount = 0;

		bitmaps = new Bitmap[list.size()];

		int index = 0;
		for (Object obj : list) {
			AdViewObject item = (AdViewObject) obj;
			if (item == null)
				continue;
			
			// index advances only for non-null items, so when nulls are skipped the trailing slots
			// stay null.
			bitmaps[index++] = loadBitmapForItem(item);
			FrameLayout layout = buildAdLayout(item);
			if (layout == null)
				continue;
			
			// itemCount advances only when a layout was built, so page positions stay contiguous
			// even when some items have no usable image.
			adView.addAdView(layout, itemCount++);
		}

		if (itemCount > 0) {
			adView.setVisibility(View.VISIBLE);
			// start flipping
			if (handler != null) {
				// After refreshIntervalSeconds (10 by default, posted as 10000 ms) AdRefreshTask
				// starts flipping unless the controller was destroyed; nothing is posted without a
				// handler.
				handler.postDelayed(new AdRefreshTask(this),
						refreshIntervalSeconds * 1000);
			}
		}

		// Message 16408 goes to the UI handler after any non-empty list, even when no page was
		// added.
		UIHandler.getInstance().obtainMessage(
				16408).sendToTarget();

		return;
	}

	private boolean isWithinValidPeriod(AdViewObject item) {
		if (item == null)
			return false;

		Date today = new Date(System.currentTimeMillis());

		long todayMillis = today.getTime();
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long beginTimeMillis;
		long endTimeMillis;
		try {
			// A ParseException on either time returns false, so an item with a badly formatted
			// time is never shown.
			beginTimeMillis = fm.parse(item.beginTime).getTime();
			endTimeMillis = fm.parse(item.endTime).getTime();
		} catch (ParseException pe) {
			return false;
		}

		// Both ends are inclusive: an item is still valid at the exact second its endTime names.
		return (todayMillis >= beginTimeMillis && todayMillis <= endTimeMillis);
	}

	//将list发入handler中发消息
	private void dispatchListAsync(List validItems) {
		if (null == validItems || validItems.size() == 0)
			return;
		// Going through the pool and then the handler makes showAdList run on the handler's
		// thread, not the caller's.
		executor.execute(new AdListDispatchTask(this, validItems));
	}

	private void recycleBitmaps() {
		if (null == bitmaps || bitmaps.length == 0)
			return;
		for (Bitmap bm : bitmaps) {
			if (bm != null && !bm.isRecycled())
				bm.recycle();
		}
	}

	private void clearAds() {
		adView.removeAllAdViews();
		synchronized (lock) {
			loadedAdIds.clear();
		}
		recycleBitmaps();
	}

	/**
	 * Interval in seconds, converted to milliseconds only when the refresh task is posted; returns
	 * this so calls can be chained.
	 */
	public AdBannerController setRefreshInterval(int intervalSeconds) {
		this.refreshIntervalSeconds = intervalSeconds;
		return this;
	}

	public AdBannerController setItems(List items) {
		// release previous references
		if (validItems != null) {
			validItems.clear();
			validItems = null;
		}
		
		validItems = new ArrayList();
		addValidItems(items);

		// Clears the destroyed flag set by destroy, so refreshAds and showAdList stop returning
		// early on that flag.
		destroyed = false;
		return this;
	}

	/**
	 * Sets the flag first so pending refresh and show calls return early, then stops flipping,
	 * releases views and bitmaps, and shuts down the pool, letting queued tasks finish.
	 */
	public void destroy() {
		destroyed = true;
		if (activity != null)
			activity = null;
		if (adView != null) {
			adView.stopFlipping();
			adView.removeAllAdViews();
			adView = null;
		}

		recycleBitmaps();
		// destroy threads pool
		if (executor != null)
			executor.shutdown();
	}

	//添加下载任务
	public void downloadImageAsync(String url,int adId) {
		if (TextUtils.isEmpty(url))
			return;

		// Once the pool has been shut down the request is silently dropped.
		if (executor != null && !executor.isShutdown()) {
			AdImageDownloadTask task = new AdImageDownloadTask(this,url,adId);
			executor.execute(task);
		}
	}

	//刷新ad
	public void refreshAds() {
		if (null == validItems || validItems.size() == 0)
			return;
		if (adView == null)
			return;
		if (destroyed)
			return; // already destroyed
		
		WifiLogger.logInfo(logTag,"currentThread="+Thread.currentThread().getId());
		// Items with an image on disk are shown right away, while missing ones are downloaded; the
		// 4132 message after the downloads runs this method again with more cached items.
		List cachedItems = new ArrayList();
		for (Object obj : validItems) {
			AdViewObject item = (AdViewObject) obj;
			if (!hasCachedImage(item)) {
				
				downloadImageAsync(
						Md5Utils.selectImageUrl(item, screenWidth),item.adId);
				
			} else {
				cachedItems.add(item);
			}
		}

		if (cachedItems.size() > 0) {
			dispatchListAsync(cachedItems);
		}
	}

	public void initHandler() {
		// Must run before refreshAds, because both the dispatch and download tasks send their
		// results through this handler.
		handler = new AdHandler(this);
	}

}
