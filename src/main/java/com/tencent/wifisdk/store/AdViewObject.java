/*
 * Builds banner ads from the backend's field maps.
 */
package com.tencent.wifisdk.store;

import java.util.Map;

/**
 * One banner ad: its images for small, medium and large screens, the page it opens, when it may
 * be shown ("yyyy-MM-dd HH:mm:ss", both ends included) and which banner shows it.
 */
public class AdViewObject {

    public static final int BANNER_TOP = 0;
    public static final int BANNER_F2F = 1;

    public int adId;
    public String jumpUrl;
    public String showUrlLow;
    public String showUrlMedium;
    public String showUrlHigh;
    public String beginTime;
    public String endTime;
    public int banner;

    /** The ad as the backend sends it: a map of these field names to text. */
    public static AdViewObject fromMap(Map<?, ?> fields) {
        AdViewObject ad = new AdViewObject();
        // String.valueOf accepts a number or text, so 12 and "12" both give 12; a missing key
        // becomes "null", and parseInt then throws NumberFormatException.
        ad.adId = Integer.parseInt(String.valueOf(fields.get("adId")));
        // Each of these values must be a String or absent; an absent value gives null.
        ad.jumpUrl = (String) fields.get("jumpUrl");
        ad.showUrlLow = (String) fields.get("showUrlLow");
        ad.showUrlMedium = (String) fields.get("showUrlMedium");
        ad.showUrlHigh = (String) fields.get("showUrlHigh");
        ad.beginTime = (String) fields.get("beginTime");
        ad.endTime = (String) fields.get("endTime");
        // Any banner value other than f2f, including none, puts the ad in the top banner.
        ad.banner = "f2f".equals(fields.get("banner")) ? BANNER_F2F : BANNER_TOP;
        return ad;
    }
}
