/*
 * Helpers that pick an ad image URL by screen width and turn strings into uppercase hexadecimal
 * MD5 digests.
 */
package com.tencent.wifisdk.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.tencent.wifisdk.store.AdViewObject;

public class Md5Utils {

	//decide image url
	public static String selectImageUrl(AdViewObject adInfo, int widthPixels) {
		String imgUrl = "";
		// Widths below 480 take the low URL, widths from 480 to 719 take the medium one, and 720
		// and up take the high one; for example, 600 pixels picks showUrlMedium.
		if (widthPixels < 480) {
			imgUrl = adInfo.showUrlLow;
		} else if (widthPixels < 720) {
			imgUrl = adInfo.showUrlMedium;
		} else {
			imgUrl = adInfo.showUrlHigh;
		}
		return imgUrl;
	}

	/**
	 * 获取MD5方式加密后的字符串结果
	 * @param source
	 */
	public static String md5(String source) {
		String md5String = null;
		// Null or empty input gives null; the string is encoded with the platform default charset
		// before hashing.
		if (!TextUtils.isEmpty(source)) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] results = md.digest(source.getBytes());
				md5String = toHexString(results);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return md5String;
	}

	public static String toHexString(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			String itemStr = Integer.toHexString(0xFF & bytes[i]);
			// Each byte is masked to 0–255 and zero-padded to two digits: 10 becomes "0A" and -1
			// becomes "FF", so a 16-byte MD5 digest gives 32 characters.
			if (itemStr.length() < 2) {
				sb.append(0);
			}
			sb.append(itemStr.toUpperCase());
		}
		return sb.toString();
	}

	//check whether an image url exists for this width
	public static boolean hasImageUrl(AdViewObject adInfo, int widthPixels) {
		String tempImagUrl = "";
		// Uses the same width bands as selectImageUrl, so it is true exactly when selectImageUrl
		// would return a non-empty URL.
		if (widthPixels < 480) {
			tempImagUrl = adInfo.showUrlLow;
		} else if (widthPixels < 720) {
			tempImagUrl = adInfo.showUrlMedium;
		} else {
			tempImagUrl = adInfo.showUrlHigh;
		}
		if (TextUtils.isEmpty(tempImagUrl)) {
			return false;
		} else {
			return true;
		}
	}
}
