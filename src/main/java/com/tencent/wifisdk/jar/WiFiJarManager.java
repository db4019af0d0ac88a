/*
 * Keeps one process-wide manager that runs jar download tasks on a five-thread pool and turns the
 * messages they post into calls on each request's callback. init creates the file store, info
 * store, handler, task map and executor, and must run before tasks start or infos are read.
 * release shuts these down and nulls them, so init is needed again afterwards. A task is
 * registered in taskMap under its id when started and removed when dispatchMessage sees one of its
 * terminal codes. The manager also caches a regular expression of supported SSIDs and picks a
 * local jar for an SSID from the no-network configuration.
 */
package com.tencent.wifisdk.jar;

import IxriVia.IxriViaJarInfo;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.wifisdk.business.ParamsCenter;
import com.tencent.wifisdk.connect.OpenIdGetter;
import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class WiFiJarManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce a
     * single instance.
     */
    private static WiFiJarManager instance = null;

    // Executor to execute loader tasks
    private ExecutorService executor = null;
    /**
     * A ConcurrentHashMap from task id to request, created by init or lazily by isTaskRunning and
     * set to null by release.
     */
    private Map<Integer, JarRequest> taskMap = null;
    /**
     * incrementAndGet makes the first id handed out 1.
     */
    private AtomicInteger taskIdCounter = new AtomicInteger(0);

    Context context;

    JarStorage jarFileStore;

    JarInfoHandler jarInfoStore;


    /**
     * Empty means not built yet; getGrepPattern keeps rebuilding until a non-empty string comes
     * back, then keeps it.
     */
    private String grepString = "";

    /**
     * Stays null while the supported SSID list is empty.
     */
    private Pattern grepPattern = null;

    /**
     * Class handling message from other thread.
     *
     */
    WiFiJarHandler handler;




    protected WiFiJarManager() {
        WifiLogger.logDebug("WiFiJarManager", "create WiFiJarManager object! ");

    }

    public static synchronized WiFiJarManager getInstance() {
        if (instance == null) {
            instance = new WiFiJarManager();
        }

        return instance;
    }

    /**
     * Joins the non-empty supported SSIDs with "|" into one alternation; for example ["A", "",
     * "B"] gives "A|B". Entries go in verbatim, so any regex characters in an SSID act as regex
     * syntax.
     */
    private String buildGrepString() {
        List jarList = this.getJarList();

        if (jarList == null || jarList.size() == 0) {
            return "";
        }
        StringBuffer ret = new StringBuffer();
        int jarListSize = jarList.size();
        String ssid = "";
        for (int i = 0; i < jarListSize; i++) {
            ssid = (String) jarList.get(i);
            if (TextUtils.isEmpty(ssid)) {
                continue;
            }
            if (ret.length() > 0) {
                ret.append("|");
            }
            ret.append(ssid);
        }
        return ret.toString();
    }

    /**
     * Dispatch message to corresponding callbacks.
     *
     * @param msg
     */
    synchronized void dispatchMessage(Message msg) {

        // Runs on the handler's looper thread; messages for an unknown or already removed task id,
        // or a request without a callback, are dropped.
        if (msg != null && taskMap != null) {
            int taskId = msg.arg1;
            JarRequest taskParam = taskMap.get(taskId);
            if (taskParam != null && taskParam.callback != null) {
                // 26, 28 and 30 report status -1; 24, 25, 27, 29, 31 and 32 report 0. Only 26, 28,
                // 30 and 31 remove the task, after which the same id can be started again.
                switch (msg.what) {
                    case 24:
                        // An obj that is null or not a String becomes an empty string, so the cast
                        // below cannot fail; every String case repeats this guard.
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }

                        taskParam.callback.onJarStatusChanged(0, msg.what, (String) msg.obj, null);
                        break;
                    case 25:
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }
                        taskParam.callback.onJarStatusChanged(0, msg.what, (String) msg.obj, null);
                        break;

                    case 26:
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }
                        taskParam.callback.onJarStatusChanged(-1, msg.what, (String) msg.obj, null);
                        taskMap.remove(taskId);
                        break;

                    case 27:
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }
                        taskParam.callback.onJarStatusChanged(0, msg.what, (String) msg.obj, null);
                        break;
                    case 28:
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }
                        taskParam.callback.onJarStatusChanged(-1, msg.what, (String) msg.obj, null);
                        taskMap.remove(taskId);
                        break;

                    case 29:
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }
                        taskParam.callback.onJarStatusChanged(0, msg.what, (String) msg.obj, null);
                        break;

                    case 30:
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }
                        taskParam.callback.onJarStatusChanged(-1, msg.what, (String) msg.obj, null);
                        taskMap.remove(taskId);
                        break;

                    case 31:
                        // 31 carries Object[]{pkgId, supplier}; with any other length the callback
                        // is skipped, but the task is still removed.
                        if (msg.obj != null) {
                            Object[] objs = (Object[]) msg.obj;

                            if (objs != null && objs.length == 2)

                            {
                                taskParam.callback.onJarStatusChanged(0, msg.what, (String) objs[0], (AbstractWiFiSupplier) objs[1]);
                            }
                        }
                        taskMap.remove(taskId);
                        break;
                    case 32:
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            msg.obj = "";
                        }
                        taskParam.callback.onJarStatusChanged(0, msg.what, (String) msg.obj, null);
                        break;

                    default:
                        break;
                }

            }
        }
    }

    /**
     * check whether task is running
     *
     * @param taskId task id
     */
    private synchronized boolean isTaskRunning(int taskId) {
        // Creates the map when init has not run or release cleared it, so startDownloadTask can
        // put into it right after this check.
        if (taskMap == null) {
            taskMap = new ConcurrentHashMap<Integer, JarRequest>();
        }

        return taskMap.get(taskId) != null;
    }

    /**
     * Start verify and download a task.
     */
    private synchronized boolean startDownloadTask(int taskId, JarRequest downloadJarRequest, boolean isSilentMode) {

        WifiLogger.logDebug("WiFiJarManager", "downloadJar taskId:" + taskId + " taskParam:" + downloadJarRequest.toString());

        // Rejects an invalid request and any id already registered; a duplicate id leaves the
        // earlier task untouched.
        final boolean isParamsValid = JarRequest.isValid(downloadJarRequest) && !isTaskRunning(taskId);
        if (isParamsValid) {
            // Registered before execution so that messages posted by the runnable find the
            // request.
            taskMap.put(taskId, downloadJarRequest);
            JarRunnable jarRunnable = new JarRunnable(this, taskId, downloadJarRequest.jarId);
            jarRunnable.setSilentMode(isSilentMode);

            // The pool is recreated here if release has shut it down.
            if (executor == null) {
                executor = Executors.newFixedThreadPool(5);
            }
            executor.execute(jarRunnable);
        } else {
            WifiLogger.logDebug("WiFiJarManager", "downloadJar param errors.");
        }
        return isParamsValid;
    }

    /**
     * get next task id
     */
    public int nextTaskId() {
        return (taskIdCounter.incrementAndGet());
    }

    /**
     * Needs init first, since jarInfoStore is null before it and after release.
     */
    public IxriViaJarInfo getJarInfo(String pkgId) {
        return this.jarInfoStore.getJarInfo(pkgId);
    }

    /**
     * Returns null for an empty pkgId, an unknown package, or info without the DisconnClassName
     * extra.
     */
    public String getDisconnClassName(String pkgId) {
        String disConClassName = null;
        if (!TextUtils.isEmpty(pkgId)) {
            IxriViaJarInfo info = this.jarInfoStore.getJarInfo(pkgId);
            if (info != null && info.mExtraParas != null && info.mExtraParas.containsKey("DisconnClassName")) {
                disConClassName = (String) info.mExtraParas.get("DisconnClassName");
            }
        }
        return disConClassName;
    }

    /**
     * get all available ssids
     */
    public synchronized List getJarList() {
        if (this.jarInfoStore != null) {
            return this.jarInfoStore.getAllSupportSsidList();
        } else {
            return new ArrayList();
        }
    }

    public Set getJarPkgIds(Context context) {
        if (jarInfoStore == null) {
            // Calls init with the given context when the info store is missing, so this works
            // without prior setup.
            init(context);
        }
        return jarInfoStore.getAllSupportAppidList();
    }


    /**
     * Returns null while the supported list is empty. Once a non-empty string has been built,
     * later changes to the list do not change the returned pattern.
     */
    public synchronized Pattern getGrepPattern() {
        if (TextUtils.isEmpty(grepString)) {
            grepString = buildGrepString();
            WifiLogger.logDebug("WiFiJarManager", "getAvailGrepString:" + grepString);
            if (!TextUtils.isEmpty(grepString)) {
                grepPattern = Pattern.compile(grepString);
            }
        }

        return grepPattern;
    }

    /**
     * release resources.
     */
    public synchronized void release() {
        if (executor != null) {
            // shutdown lets queued and running tasks finish but accepts no new ones.
            executor.shutdown();
            executor = null;
        }
        if (taskMap != null) {
            taskMap.clear();
            taskMap = null;
        }
        if (jarInfoStore != null) {
            jarInfoStore.release();
            jarInfoStore = null;
        }
        if (handler != null) {
            handler = null;
        }
        context = null;
        jarFileStore = null;

    }

    /**
     * Initialize delegate.
     */
    public synchronized void init(Context context) {
        WifiLogger.logDebug("WiFiJarManager", "func init begins " );
        // context is replaced on every call, but existing stores keep the context they were built
        // with on the first init.
        this.context = context;
        if (jarFileStore == null) {
            jarFileStore = new JarStorage(this.context);
        }
        if (jarInfoStore == null) {
            jarInfoStore = new JarInfoHandler(this.context);
        }
        if (handler == null) {
            // The no-argument Handler constructor binds to the calling thread's looper, so the
            // first init decides where dispatchMessage runs.
            handler = new WiFiJarHandler(this);
        }
        if (taskMap == null) {
            taskMap = new ConcurrentHashMap<Integer, JarRequest>();
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }

        WifiLogger.logDebug("WiFiJarManager", "func init ends " );
    }



    /**
     * Uses the executor directly, so init must have run; the listener is called on a pool thread.
     */
    public void updateJarsAsync(Object param, JarTaskListener callback) {
        JarUpdateRunnable jarUpdateRunnable = new JarUpdateRunnable(this, callback, param);
        executor.execute(jarUpdateRunnable);
    }


    /**
     * A normal task ends with 31 (supplier created), 30, 28 or 26; returns false when the request
     * is invalid or the id is in use.
     */
    public boolean startDownload(int taskId, JarRequest downloadJarRequest) {
        return this.startDownloadTask(taskId, downloadJarRequest, false);
    }




    /**
     * Takes the first configured SSID pattern that fully matches ssid, in HashMap iteration order,
     * then walks that entry's packages in insertion order. A package qualifies when its info and
     * jar file are both stored, its version is strictly above the configured limit, and a stored
     * open id exists for its appid; a limit of 3 accepts version 4 and rejects version 3.
     */
    public IxriViaJarInfo findLocalJarForSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        IxriViaJarInfo localNotNetJar = null;
        HashMap<String, LinkedHashMap<String, Integer>> noNetSupportMap = ParamsCenter.getNoNetSupportMap();
        if (noNetSupportMap == null){
            return localNotNetJar;
        }
        LinkedHashMap<String, Integer> jarinfoMap = null;
        for (Map.Entry<String, LinkedHashMap<String, Integer>> entry : noNetSupportMap.entrySet()) {
            if (Pattern.compile(entry.getKey()).matcher(ssid).matches()) {
                jarinfoMap = entry.getValue();
                break;
            }
        }
        if (jarinfoMap != null && !jarinfoMap.isEmpty()) {
            WifiLogger.logError("WiFiJarManager", " isLocalNotNetWorkJarExist jarinfoMap size: " + jarinfoMap.size() + " ssid: " + ssid);
            for (Map.Entry<String, Integer> jarEntry : jarinfoMap.entrySet()) {
                IxriViaJarInfo localJar = getLocalJar(jarEntry.getKey());
                if (localJar != null //
                        && localJar.version > jarEntry.getValue() //
                        && !TextUtils.isEmpty(OpenIdGetter.getInstance().getStoredOpenId(localJar.appid))) {
                    localNotNetJar = localJar;
                    break;
                }
            }
        }
        if (localNotNetJar != null) {
            WifiLogger.logInfo("WiFiJarManager", "isLocalNotNetWorkJarExist jarinfo :" + localNotNetJar.toString());
            return localNotNetJar;
        }
        WifiLogger.logError("WiFiJarManager", " isLocalNotNetWorkJarExist jar is null or jar version less than limit version! ssid: " + ssid);
        return null;
    }

    /**
     * Same as startDownload, but on success it sends 32 instead of creating a supplier.
     */
    public boolean startSilentDownload(int taskId, JarRequest downloadJarRequest) {
        return this.startDownloadTask(taskId, downloadJarRequest, true);
    }

    public IxriViaJarInfo getLocalJar(String pkgId) {
        // Returns null for an empty id and before init or after release.
        if (TextUtils.isEmpty(pkgId) || jarInfoStore == null || jarFileStore == null) {
            return null;
        }

        IxriViaJarInfo jarInfo = jarInfoStore.getJarInfo(pkgId);
        // Info alone is not enough: the jar file must also be stored.
        if (jarInfo != null && jarFileStore.isJarExisting(pkgId)) {
            WifiLogger.logInfo("WiFiJarManager", "getLoalJarByPkgid [" + pkgId + "] jarinfo and jar is all exist");
            return jarInfo;
        }
        return null;
    }


}
