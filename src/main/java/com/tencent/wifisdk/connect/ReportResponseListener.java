/*
 * Receives report outcomes; onAccountStat comes only from the usage report, just before its
 * onReportResponse on acceptance.
 */
package com.tencent.wifisdk.connect;

import MQQ.WiFiAccountStat;

/**
 * Told when a report has been answered: type 2 status report, type 1 usage report; result 0 when
 * the backend accepted it.
 */
public interface ReportResponseListener {
    void onReportResponse(int type, int result);

    void onAccountStat(WiFiAccountStat accStat);
}
