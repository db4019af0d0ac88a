/*
 * Splits the ad list held by SsoActAndObserver between the two banners whenever account info
 * arrives through UIHandler, and hands each share to its banner's AdBannerController to display.
 * The constructor prepares both controllers' handlers. doAction rebuilds both lists from scratch
 * on every matching message. pause and destroy pass the screen's lifecycle on to the views and
 * controllers.
 */
package com.tencent.wifisdk.business;

import android.os.Message;

import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.mobileqq.ixrivia.widget.ADView;
import com.tencent.wifisdk.activity.BaseActivity;
import com.tencent.wifisdk.store.AdViewObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main screen's two banners. Ads come with the account info (16387, 16389): each banner's
 * controller gets the ads of its banner and shows them.
 */
public class AdAIOView implements UiActionListener {

    private final AdBannerController topController;
    private final ADView topView;
    private final AdBannerController f2fController;
    private final ADView f2fView;

    public AdAIOView(BaseActivity activity, AdBannerController topController, ADView topView,
            AdBannerController f2fController, ADView f2fView) {
        this.topController = topController;
        this.topView = topView;
        this.f2fController = f2fController;
        this.f2fView = f2fView;
        // Handlers are set up here, before any doAction can call refreshAds on these controllers.
        topController.initHandler();
        f2fController.initHandler();
    }

    @Override
    public void doAction(Message msg) {
        if (msg.what != 16387 && msg.what != 16389) {
            return;
        }
        List<AdViewObject> top = new ArrayList<AdViewObject>();
        List<AdViewObject> f2f = new ArrayList<AdViewObject>();
        for (Map<?, ?> fields : SsoActAndObserver.getInstance().getAdList()) {
            // fromMap builds each ad from its field map. Every ad not marked BANNER_F2F goes to
            // the top banner, so an unknown banner value still shows at the top.
            AdViewObject ad = AdViewObject.fromMap(fields);
            (ad.banner == AdViewObject.BANNER_F2F ? f2f : top).add(ad);
        }
        topController.setItems(top).refreshAds();
        f2fController.setItems(f2f).refreshAds();
    }

    public void pause() {
        topView.stopFlipping();
        f2fView.stopFlipping();
    }

    public void destroy() {
        topController.destroy();
        f2fController.destroy();
    }
}
