/*
 * Checks how supplier jars are fetched, stored, checked and loaded, and how open ids are fetched
 * for them, against a stub backend. Setup sets the host account and initialises the dispatcher and
 * the SSO manager with one runtime. It releases the WiFiJarManager singleton both before and after
 * each test, so no jar or pattern state carries over. Hotspots.preload fetches the jar infos and
 * the jars. runTask drives a single download task and collects every status callback until a final
 * status arrives. The open-id and local-jar tests preload first because they depend on the stored
 * jar infos.
 */
package com.tencent.wifisdk.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.business.ParamsCenter;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.OpenIdGetter;
import com.tencent.wifisdk.Hotspots;
import com.tencent.wifisdk.service.JarPreloader;
import com.tencent.wifisdk.service.PreloadCallback;
import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;
import com.tencent.wifisdk.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SupplierJarsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        System.setProperty("host.account", "40001");
        PluginRuntime runtime = new PluginRuntime();
        ConnectDispatcher.getInstance().init(runtime);
        IxriViaSsoManager.getInstance().init(runtime);
        WiFiJarManager.getInstance().release();
        server = BackendServer.start();
    }

    @After
    public void stop() {
        server.stop();
        WiFiJarManager.getInstance().release();
        System.clearProperty("host.account");
    }

    private boolean preload() {
        return Hotspots.preload(context);
    }

    @Test
    public void preloadFetchesInfosAndDownloadsEveryJarOnce() {
        assertTrue(preload());
        // Sorted because the two downloads may finish in either order.
        assertEquals(List.of("/campus.jar", "/hotspot.jar"), server.jarDownloads.stream().sorted().toList());

        assertTrue(preload());
        // A second preload downloads nothing new, so the count stays at two.
        assertEquals(2, server.jarDownloads.size());
        // The pattern built during preload must match the whole SSID QQ-WiFi-Lobby.
        assertTrue(WiFiJarManager.getInstance().getGrepPattern().matcher("QQ-WiFi-Lobby").matches());
    }

    @Test
    public void eachPreloadReportsItsOwnDownloadsAndEndsWithoutItsCallback() throws Exception {
        // A non-empty directory at the campus jar's path can't be replaced by the downloaded file,
        // so this preload reports failure.
        File blocked = JarStorage.getJarFile(context, "campus");
        assertTrue(new File(blocked, "in-the-way").mkdirs());
        assertFalse(preload());
        // The child must be deleted first, because File.delete fails on a non-empty directory; the
        // retry then succeeds.
        assertTrue(new File(blocked, "in-the-way").delete() && blocked.delete());
        assertTrue(preload());

        // The callback does nothing, so the test's only signal of completion is isPreloading
        // turning false after the gc and the main looper are run.
        JarPreloader.getInstance().startPreload(context, new PreloadCallback() {
            public void onPreloadFinish(boolean isSuccess) {
            }
        });
        System.gc();
        ShadowLooper.idleMainLooper();
        Await.until(() -> !JarPreloader.getInstance().isPreloading());
    }

    private List<Object[]> runTask(String pkgId) {
        // Copy-on-write, so the waiting loop can read the list while callbacks add to it.
        final List<Object[]> statuses = new CopyOnWriteArrayList<Object[]>();
        WiFiJarManager manager = WiFiJarManager.getInstance();
        manager.startDownload(manager.nextTaskId(), new JarRequest(pkgId,
                (result, status, jarId, supplier) -> statuses.add(new Object[] { result, status, supplier })));
        // Waits until the last reported status is 28 or higher but not 29; the status that ends
        // this wait is taken as the task's final one.
        Await.until(() -> !statuses.isEmpty() && (int) statuses.get(statuses.size() - 1)[1] >= 28
                && (int) statuses.get(statuses.size() - 1)[1] != 29);
        return statuses;
    }

    private static int lastStatus(List<Object[]> statuses) {
        return (int) statuses.get(statuses.size() - 1)[1];
    }

    @Test
    public void tamperedJarIsFetchedAgainAndItsSupplierLoadsFromTheJar() throws Exception {
        assertTrue(preload());
        // Overwriting the stored campus jar with three bytes makes the task fetch it again. Status
        // 27 shows up along the way, and the server's download count goes from two to three.
        Files.write(JarStorage.getJarFile(context, "campus").toPath(), new byte[] { 1, 2, 3 });

        List<Object[]> statuses = runTask("campus");
        assertEquals(31, lastStatus(statuses));
        assertTrue(statuses.stream().anyMatch(s -> (int) s[1] == 27));
        assertEquals(3, server.jarDownloads.size());
        // The supplier handed back is the server's supplier class loaded through a class loader
        // other than the test's, so it was loaded from the jar file.
        AbstractWiFiSupplier supplier = (AbstractWiFiSupplier) statuses.get(statuses.size() - 1)[2];
        assertEquals(BackendServer.SUPPLIER_CLASS, supplier.getClass().getName());
        assertNotEquals(getClass().getClassLoader(), supplier.getClass().getClassLoader());

        // With the jar spoiled again and the server down, the refetch can't happen, so the task
        // ends on status 28 with result -1.
        Files.write(JarStorage.getJarFile(context, "campus").toPath(), new byte[] { 1, 2, 3 });
        server.stop();
        statuses = runTask("campus");
        assertEquals(28, lastStatus(statuses));
        assertEquals(-1, (int) statuses.get(statuses.size() - 1)[0]);
    }

    @Test
    public void openIdsAreFetchedForEveryJarAndTheCallbackRunsOnce() {
        assertTrue(preload());
        final List<String> completions = new ArrayList<String>();
        OpenIdGetter getter = OpenIdGetter.getInstance();
        // The callback is set before init so the first fetch round reports to it.
        getter.setCallback(() -> completions.add("done"));
        getter.init(context);
        Await.until(() -> !completions.isEmpty());
        assertNotNull(getter.getStoredOpenId("1001"));
        assertNotNull(getter.getStoredOpenId("1002"));
        // Only the preloaded jars 1001 and 1002 get open ids; an unknown id yields null.
        assertNull(getter.getStoredOpenId("9999"));

        // A second init runs the callback once more, so completions reaches exactly two.
        getter.init(context);
        Await.until(() -> completions.size() == 2);
        assertEquals(2, completions.size());
    }

    @Test
    public void localJarForAnSsidWithoutNetworkFollowsVersionAndOpenIdRules() {
        assertTrue(preload());
        // The noNetSupport value is itself a JSON string. It gives, for SSIDs matching Campus-.*,
        // jar hotspot with limitVersion 2 and jar campus with limitVersion 1.
        FileUtil.writeFile("{\"noNetSupport\":\"[{\\\"ssid\\\":\\\"Campus-.*\\\",\\\"jar\\\":["
                + "{\\\"pkgid\\\":\\\"hotspot\\\",\\\"limitVersion\\\":2},{\\\"pkgid\\\":\\\"campus\\\",\\\"limitVersion\\\":1}]}]\"}",
                FileUtil.getFile(context, "params_file"));
        // Must run after the file is written so the manager sees the new rule.
        ParamsCenter.loadParams(context);
        WiFiJarManager manager = WiFiJarManager.getInstance();

        assertNull("no open id yet", manager.findLocalJarForSsid("Campus-A"));
        final List<String> completions = new ArrayList<String>();
        OpenIdGetter.getInstance().setCallback(() -> completions.add("done"));
        OpenIdGetter.getInstance().init(context);
        Await.until(() -> !completions.isEmpty());

        assertEquals("version 2 is not above 2, so campus", "campus", manager.findLocalJarForSsid("Campus-A").pkgid);
        assertNull("the pattern must match the whole SSID", manager.findLocalJarForSsid("xCampus-A"));
    }
}
