/*
 * Gathers status records from three places (the current list, every batch in the unreported pool,
 * and an optional caller list) into one request, and clears the stores once the backend accepts
 * it. init must run first to set the context.
 */
package com.tencent.wifisdk.connect;

import android.content.Context;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.wifisdk.util.WiFiStatusDataUtil;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;

/**
 * Sends the connection status records (WiFiStatus) that are stored and not yet reported.
 */
public class WifiReportManager {

    public static final String CMD_REPORT_STATUS = "report_status";
    public static final int REPORT_TYPE = 2;

    private static WifiReportManager instance;
    private Context context;

    public static synchronized WifiReportManager getInstance() {
        if (instance == null) {
            instance = new WifiReportManager();
        }
        return instance;
    }

    public void init() {
        context = BaseApplication.getContext();
    }

    /**
     * Sends the current records, the unreported pool and the given records (may be null); the
     * stores are cleared only when the backend accepted them.
     */
    public void checkNoReportData(ArrayList data, final ReportResponseListener listener) {
        // The request holds the current records first, then the pooled batches flattened, then the
        // caller's data.
        ArrayList records = new ArrayList();
        ArrayList current = WiFiStatusDataUtil.readCurrentStatus(context);
        if (current != null) {
            records.addAll(current);
        }
        for (ArrayList pooled : WiFiStatusDataUtil.readUnReportPool(context)) {
            records.addAll(pooled);
        }
        if (data != null) {
            records.addAll(data);
        }
        // With nothing to send, the listener is told of success at once and no request goes out.
        if (records.isEmpty()) {
            listener.onReportResponse(REPORT_TYPE, 0);
            return;
        }
        JceOutputStream body = new JceOutputStream();
        body.write(records, 1);
        IxriViaSsoManager.getInstance().send(CMD_REPORT_STATUS, body, new IxriViaSsoManager.SsoCallback() {
            public void onResponse(int result, JceInputStream answer) {
                WifiLogger.logInfo("WifiReportManager", "status report result=" + result);
                // On any non-zero result the stores stay for a later call; the caller's data is
                // never stored here, so passing it again is the only way to resend it.
                if (result == 0) {
                    WiFiStatusDataUtil.clearCurrentStatus(context);
                    WiFiStatusDataUtil.clearUnReportPool(context);
                }
                // The listener hears every answer, accepted or not.
                listener.onReportResponse(REPORT_TYPE, result);
            }
        });
    }
}
