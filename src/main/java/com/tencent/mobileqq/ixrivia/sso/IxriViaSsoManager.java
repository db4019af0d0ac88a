/*
 * Posts commands to the backend gateway over HTTP and returns the answers on the main thread. init
 * must come before send: it sets the runtime whose account goes into the query and creates the
 * single worker thread. release shuts the worker down, and from then on send answers
 * RESULT_NO_ANSWER until init is called again. send queues a job on the worker, which calls post
 * for the blocking I/O (post returns the body bytes or null) and then hands the result to
 * mainHandler.
 */
package com.tencent.mobileqq.ixrivia.sso;

import android.os.Handler;
import android.os.Looper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.util.IoCloseUtil;
import com.tencent.wifisdk.util.WifiLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plug-in's channel to its backend: a command with a JCE body is posted to the gateway for
 * the logged-in account, off the main thread, and the answer is handed back on the main thread.
 * An answer starts with the backend's result code (tag 0, 0 for success); the rest of it is read
 * from the stream the callback gets.
 */
public class IxriViaSsoManager {

    public static final String GATEWAY_URL = "http://sso.ixrivia.example/cmd/";
    /** The result a callback gets when the request did not get an answer. */
    public static final int RESULT_NO_ANSWER = -1;

    private static final String TAG = "IxriViaSsoManager";
    private static IxriViaSsoManager instance;

    /**
     * Bound to the main looper, so every callback runs on the main thread, whichever thread called
     * send.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so posts run one at a time in the order send queued them. It is null
     * before init and after release.
     */
    private ExecutorService executor;
    private PluginRuntime runtime;

    public interface SsoCallback {
        /** answer is null when result is RESULT_NO_ANSWER. */
        void onResponse(int result, JceInputStream answer);
    }

    public static synchronized IxriViaSsoManager getInstance() {
        if (instance == null) {
            instance = new IxriViaSsoManager();
        }
        return instance;
    }

    /**
     * Calling init again replaces the runtime but keeps the existing worker.
     */
    public synchronized void init(PluginRuntime runtime) {
        this.runtime = runtime;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void release() {
        if (executor != null) {
            // shutdown still lets already queued posts run, and their answers still arrive on the
            // main thread.
            executor.shutdown();
            executor = null;
        }
    }

    public synchronized void send(final String cmd, final JceOutputStream body, final SsoCallback callback) {
        if (executor == null) {
            WifiLogger.logError(TAG, "send " + cmd + " before init");
            // Posted rather than called directly, so the callback never runs inside send and
            // always runs on the main thread.
            mainHandler.post(new Runnable() {
                public void run() {
                    callback.onResponse(RESULT_NO_ANSWER, null);
                }
            });
            return;
        }
        // The account is read now, at send time. With no runtime, an empty account is sent.
        final String uin = runtime == null ? "" : runtime.getAccount();
        executor.execute(new Runnable() {
            public void run() {
                // The body is serialized here on the worker, not in send, so the caller must not
                // change it after the call.
                final byte[] answer = post(cmd, uin, body.toByteArray());
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (answer == null) {
                            callback.onResponse(RESULT_NO_ANSWER, null);
                            return;
                        }
                        JceInputStream in = new JceInputStream(answer);
                        // The result code is tag 0 of the answer. When tag 0 is absent, the
                        // callback gets RESULT_NO_ANSWER together with a non-null stream.
                        callback.onResponse(in.read(RESULT_NO_ANSWER, 0, false), in);
                    }
                });
            }
        });
    }

    /**
     * Returns the whole response body, or null on any non-200 status or exception. It blocks, and
     * it is only called from the worker.
     */
    private static byte[] post(String cmd, String uin, byte[] body) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // The command is the path and the account goes URL-encoded into the query. For
            // example, cmd report_speed with uin 12345 gives GATEWAY_URL +
            // "report_speed?uin=12345".
            conn = (HttpURLConnection) new URL(GATEWAY_URL + cmd + "?uin=" + URLEncoder.encode(uin, "UTF-8")).openConnection();
            // Waits at most 10 s to connect and at most 15 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WifiLogger.logError(TAG, cmd + " answered HTTP " + conn.getResponseCode());
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The body is collected in 4096-byte chunks. read returns -1 at the end of the stream,
            // which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            WifiLogger.logErrorWithThrowable(TAG, cmd + " failed", e);
            return null;
        } finally {
            // Runs on every path, including the early return on a non-200 status.
            IoCloseUtil.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
