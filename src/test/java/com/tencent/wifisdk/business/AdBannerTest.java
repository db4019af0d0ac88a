/*
 * Checks the top ad banner: listed ads are filtered by their time window, their images are
 * downloaded once and cached under the MD5 of the URL, and they are shown as pages with dots that
 * turn on a timer. Setup serves three ads, one already expired, and builds a plain activity with
 * two banners, each in a 100-pixel frame. Both banners are wired to an AdAIOView registered on the
 * UIHandler. Each accountInfo() call triggers a fresh ad load, so tests call it again to exercise
 * the cache or recovery, polling pages() for the resulting page count.
 */
package com.tencent.wifisdk.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.mobileqq.ixrivia.widget.ADView;
import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.Hotspots;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.activity.BaseActivity;
import com.tencent.wifisdk.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    private static final String AD_HOST = "http://ad.ixrivia.example";
    private BackendServer server;
    private BaseActivity activity;
    private ADView top;
    private AdAIOView ads;

    @Before
    public void openScreen() throws Exception {
        Hotspots.login("90001");
        server = BackendServer.start();
        // A real PNG from the app's resources serves as every image, so it still decodes when
        // invalid image data is disallowed.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/wifi_sec_safe.png"));
        server.adImages.put("/a1.png", png);
        server.adImages.put("/a2.png", png);
        server.adImages.put("/old.png", png);
        server.ads.add(ad(1, "/a1.png", "2020-01-01 00:00:00", "2099-01-01 00:00:00"));
        server.ads.add(ad(2, "/a2.png", "2020-01-01 00:00:00", "2099-01-01 00:00:00"));
        // Ad 3's end time is already past, so it must be neither downloaded nor shown.
        server.ads.add(ad(3, "/old.png", "2020-01-01 00:00:00", "2021-01-01 00:00:00"));

        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new ADView(activity, null);
        ADView f2f = new ADView(activity, null);
        for (ADView banner : new ADView[] { top, f2f }) {
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            root.addView(frame);
        }
        activity.setContentView(root);
        ads = new AdAIOView(activity, new AdBannerController(top, activity), top,
                new AdBannerController(f2f, activity), f2f);
        // Registering the view on the UIHandler lets the messages produced by the account-info
        // request reach it.
        UIHandler.getInstance().registerAction(ads);
    }

    @After
    public void stop() {
        ads.destroy();
        server.stop();
        System.clearProperty("host.account");
    }

    private static Map<String, String> ad(int id, String image, String begin, String end) {
        // All three image sizes use the same URL, so whichever size the banner picks, the download
        // path and the cache file name are the same.
        return Map.of("adId", String.valueOf(id), "jumpUrl", "http://promo.example/" + id, "showUrlLow", AD_HOST + image,
                "showUrlMedium", AD_HOST + image, "showUrlHigh", AD_HOST + image, "beginTime", begin, "endTime", end,
                "banner", "top");
    }

    /**
     * The banner's first child holds one page per shown ad; its second child holds the dots.
     */
    private ViewGroup pages() {
        return (ViewGroup) top.getChildAt(0);
    }

    private void accountInfo() {
        SsoActAndObserver.getInstance().requestAccountInfo(activity);
    }

    @Test
    public void validAdsAreDownloadedOnceCachedAndShownAsPages() {
        accountInfo();
        Await.until(() -> pages().getChildCount() == 2);
        assertEquals(2, server.adImageDownloads.size());
        assertFalse(server.adImageDownloads.contains("/old.png"));
        assertTrue(new File(activity.getFilesDir(), Md5Utils.md5(AD_HOST + "/a1.png")).exists());

        // A second load with the files already cached must show the same two pages without any new
        // download.
        accountInfo();
        Await.until(() -> pages().getChildCount() == 2);
        assertEquals(2, server.adImageDownloads.size());
    }

    @Test
    public void anImageThatDoesNotDecodeIsDeletedAndFetchedAgain() throws Exception {
        // With invalid data disallowed, Robolectric refuses to decode bytes that are not an image,
        // which the corrupted cache file below relies on.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        accountInfo();
        Await.until(() -> pages().getChildCount() == 2);
        File cached = new File(activity.getFilesDir(), Md5Utils.md5(AD_HOST + "/a1.png"));
        Files.write(cached.toPath(), new byte[] { 'n', 'o', 't', 'a', 'p', 'n', 'g' });

        // This load finds the corrupt file, drops that ad (one page left) and deletes the file;
        // the following load downloads /a1.png again as the third download.
        accountInfo();
        Await.until(() -> pages().getChildCount() == 1);
        assertFalse(cached.exists());
        accountInfo();
        Await.until(() -> server.adImageDownloads.size() == 3);
        assertEquals("/a1.png", server.adImageDownloads.get(2));
    }

    /**
     * Returns the index of the first enabled dot, which marks the current page, or -1 if none is
     * enabled.
     */
    private int litDot() {
        ViewGroup dots = (ViewGroup) top.getChildAt(1);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isEnabled()) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the next page turn and lets its scroll finish. */
    private void flipAfter(int seconds) {
        // Advances the paused looper past the turn delay plus one more second for the scroll, then
        // runs computeScroll twice so the scroller settles on the new page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pages().computeScroll();
        pages().computeScroll();
    }

    @Test
    public void bannerFlipsPagesWithItsDotsAndWrapsAround() {
        accountInfo();
        Await.until(() -> pages().getChildCount() == 2);
        assertEquals(0, litDot());
        // The first turn comes after 13 s and later ones after 2 s; with two pages the lit dot
        // goes 0, 1, 0, 1, which shows the wrap-around.
        flipAfter(13);
        assertEquals(1, litDot());
        flipAfter(2);
        assertEquals(0, litDot());
        flipAfter(2);
        assertEquals(1, litDot());
    }

    @Test
    public void clickOpensTheBrowserWithTheAdsPage() {
        accountInfo();
        Await.until(() -> pages().getChildCount() == 2);
        ((ViewGroup) pages().getChildAt(0)).findViewById(R.id.ad_button).performClick();
        // The click must start the browser activity with the ad's jump URL.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QQBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").startsWith("http://promo.example/"));
    }
}
