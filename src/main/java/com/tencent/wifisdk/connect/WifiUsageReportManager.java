/*
 * Gathers an account's usage slices (the history of ended connections, the current slice of a live
 * one, and an optional caller record) into one request. On acceptance it clears both files, stores
 * the backend's WiFiAccountStat for the account and hands it on. init must run first to set the
 * context.
 */
package com.tencent.wifisdk.connect;

import MQQ.WiFiAccountStat;
import MQQ.WiFiUsedData;

import android.content.Context;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;

/**
 * Sends the account's usage records (WiFiUsedData): the history and the current slice.
 */
public class WifiUsageReportManager {

    public static final String CMD_REPORT_USAGE = "report_usage";
    public static final int REPORT_TYPE = 1;

    private static WifiUsageReportManager instance;
    private Context context;

    public static synchronized WifiUsageReportManager getInstance() {
        if (instance == null) {
            instance = new WifiUsageReportManager();
        }
        return instance;
    }

    public void init(Context context, String uin) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends the stored history and current slice of this account, with the given record (may be
     * null); what was sent is cleared when the backend accepted it, and the backend's account
     * figures are handed on.
     */
    public void checkNoReportData(WiFiUsedData data, final String uin, final ReportResponseListener listener) {
        // The history list becomes the request list, so the current slice and then the caller's
        // record are appended to it in that order.
        ArrayList records = WiFiUsedData.readFromHistoryDataFile(context, uin);
        WiFiUsedData current = WiFiUsedData.readFromCurDataFile(context, uin);
        if (current != null) {
            records.add(current);
        }
        if (data != null) {
            records.add(data);
        }
        // With nothing to send, success is reported at once without a request, and no account
        // figures are given.
        if (records.isEmpty()) {
            listener.onReportResponse(REPORT_TYPE, 0);
            return;
        }
        JceOutputStream body = new JceOutputStream();
        body.write(records, 1);
        IxriViaSsoManager.getInstance().send(CMD_REPORT_USAGE, body, new IxriViaSsoManager.SsoCallback() {
            public void onResponse(int result, JceInputStream answer) {
                WifiLogger.logInfo("WifiUsageReportManager", "usage report result=" + result);
                // On failure both files stay for a later call, and only onReportResponse is told.
                if (result == 0) {
                    WiFiUsedData.cleanCurDataFile(context, uin);
                    WiFiUsedData.cleanHistoryDataFile(context, uin);
                    // The account figures are read from tag 1 as required, stored per account, and
                    // passed to onAccountStat before onReportResponse.
                    WiFiAccountStat stat = (WiFiAccountStat) answer.read(new WiFiAccountStat(), 1, true);
                    stat.storeToFile(context, uin);
                    listener.onAccountStat(stat);
                }
                listener.onReportResponse(REPORT_TYPE, result);
            }
        });
    }
}
