/*
 * Requests the account's time balance and ads, and sends speed reports, through IxriViaSsoManager.
 * Answers arrive on the main thread. There the account stat is stored and posted to UIHandler, and
 * the ads and the last speed result are kept for the getters.
 */
package com.tencent.mobileqq.ixrivia.sso;

import IxriVia.ReportSpeedReq;
import IxriVia.ReportSpeedRsp;
import MQQ.WiFiAccountStat;

import android.content.Context;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account's time balance and the speed report, over the backend channel.
 */
public class SsoActAndObserver {

    public static final String CMD_ACCOUNT_INFO = "account_info";
    public static final String CMD_REPORT_SPEED = "report_speed";

    /** Under this many seconds of balance the screen asks whether to get more time. */
    private static final long TEN_MINUTES = 600L;
    private static final String TAG = "SsoActAndObserver";
    private static SsoActAndObserver instance;

    /**
     * Starts as RESULT_NO_ANSWER, so getLastSpeedResult reports that until a report has been
     * answered.
     */
    private int lastSpeedResult = IxriViaSsoManager.RESULT_NO_ANSWER;
    private List<Map<?, ?>> adList = new ArrayList<Map<?, ?>>();

    public static synchronized SsoActAndObserver getInstance() {
        if (instance == null) {
            instance = new SsoActAndObserver();
        }
        return instance;
    }

    /**
     * Asks for the account's WiFiAccountStat and the ads, keeps them and tells the screen: 16389
     * when under ten minutes remain, 16387 otherwise.
     */
    public void requestAccountInfo(final Context context) {
        // The account is taken when the request is made, so the stat is stored for that account
        // even if the answer comes later.
        final String uin = ConnectDispatcher.getInstance().getUin();
        IxriViaSsoManager.getInstance().send(CMD_ACCOUNT_INFO, new JceOutputStream(), new IxriViaSsoManager.SsoCallback() {
            public void onResponse(int result, JceInputStream answer) {
                // Any failure, including no answer, leaves the stored stat, the ads and the screen
                // as they were.
                if (result != 0) {
                    WifiLogger.logError(TAG, "requestAccountInfo failed, result=" + result);
                    return;
                }
                // The stat is required at tag 1.
                WiFiAccountStat stat = (WiFiAccountStat) answer.read(new WiFiAccountStat(), 1, true);
                stat.storeToFile(context, uin);
                ArrayList<Object> template = new ArrayList<Object>();
                // A one-element list holding a map tells the stream to decode tag 2 as a list of
                // maps. Tag 2 is optional, so the read can give null.
                template.add(Map.of("", ""));
                List<?> ads = (List<?>) answer.read(template, 2, false);
                // A new list replaces the old one instead of clearing it, so a list already
                // returned by getAdList stays as it was. With no ads, the new list is empty.
                adList = new ArrayList<Map<?, ?>>();
                if (ads != null) {
                    for (Object ad : ads) {
                        adList.add((Map<?, ?>) ad);
                    }
                }
                // timeBalance is compared with 600 seconds: 599 gives 16389 and 600 gives 16387.
                int what = stat.timeBalance < TEN_MINUTES ? 16389 : 16387;
                UIHandler.getInstance().obtainMessage(what, stat).sendToTarget();
            }
        });
    }

    public void reportSpeed(String bssid, String ssid, int speed) {
        JceOutputStream body = new JceOutputStream();
        // The report goes into the request body at tag 1.
        body.write(new ReportSpeedReq(bssid, ssid, speed), 1);
        IxriViaSsoManager.getInstance().send(CMD_REPORT_SPEED, body, new IxriViaSsoManager.SsoCallback() {
            public void onResponse(int result, JceInputStream answer) {
                // On failure the transport code is kept. On result 0 it is replaced by the
                // response's ret_code, so both kinds of code share this field.
                lastSpeedResult = result;
                if (result == 0) {
                    ReportSpeedRsp rsp = (ReportSpeedRsp) answer.read(new ReportSpeedRsp(), 1, true);
                    lastSpeedResult = rsp.ret_code;
                }
                WifiLogger.logInfo(TAG, "reportSpeed result=" + lastSpeedResult);
            }
        });
    }

    /** The ads that came with the last account info, each a map of its fields. */
    public List<Map<?, ?>> getAdList() {
        return adList;
    }

    /** The backend's ret_code for the last speed report, or RESULT_NO_ANSWER. */
    public int getLastSpeedResult() {
        return lastSpeedResult;
    }
}
