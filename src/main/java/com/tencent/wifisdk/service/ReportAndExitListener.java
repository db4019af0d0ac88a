/*
 * Records which of the two reports started by reportAndExit has answered, and once both have
 * answered for a report start, asks ServiceHandler to quit the process.
 */
package com.tencent.wifisdk.service;

import MQQ.WiFiAccountStat;

import com.tencent.wifisdk.connect.ReportResponseListener;
import com.tencent.wifisdk.connect.WifiReportManager;
import com.tencent.wifisdk.connect.WifiUsageReportManager;
import com.tencent.wifisdk.util.WifiLogger;

class ReportAndExitListener implements ReportResponseListener {

	final QQWTFService service;

	ReportAndExitListener(QQWTFService service) {
		this.service = service;
	}

	@Override
	public void onReportResponse(int type, int result) {
		// 状态上报, 使用时长上报
		if (type == WifiReportManager.REPORT_TYPE) {
			// Any result counts as an answer; a type matching neither manager sets no flag.
			service.isStatusReportResp = true;
		} else if (type == WifiUsageReportManager.REPORT_TYPE) {
			service.isUsageReportResp = true;
		}

		WifiLogger.logDebug("QQWTFService", "onReportResponse kill progress, type="
				+ type + ", result=" + result + ", isStartForReport="
				+ service.isStartForReport
				+ ", isStatusReportResp=" + service.isStatusReportResp
				+ ", isUsageReportResp=" + service.isUsageReportResp);

		// ServiceHandler checks its other conditions again before killing.
		if (service.isStartForReport) {
			if (service.isStatusReportResp && service.isUsageReportResp) {
				service.handler.obtainMessage(QQWTFService.killAndQuitUid)
						.sendToTarget();
			}
		}
	}

	@Override
	public void onAccountStat(WiFiAccountStat accStat) {
	}
}
