/*
 * Forwards a click statistic to the plugin runtime held by ConnectDispatcher, always under the
 * "CliOper" table and "IXRIVIA" module, after turning r2 and r3 into integers; every failure is
 * only logged.
 */
package com.tencent.wifisdk.report;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.regex.Pattern;

/**
 * 报点统一上报入口
 */
public class ClickReporter
{
	public static boolean isNumeric(String str)
	{
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static void reportClick(String actionName, int fromType, int count, String r2, String r3, String r4, String r5)
	{
		try
		{
			PluginRuntime runtime = ConnectDispatcher.getInstance().getPluginRuntime();
			if (runtime != null)
			{
				boolean isR2Int = isNumeric(r2);
				// The pattern also matches an empty string, so the length check keeps "" out of
				// parseInt; "007" becomes 7 and "12a" becomes 0. A digit string beyond int range
				// throws and ends in the catch below.
				int rr2 = isR2Int && r2.length() > 0 ? Integer.parseInt(r2) : 0;
				boolean isR3Int = isNumeric(r3);
				int rr3 = isR3Int && r3.length() > 0 ? Integer.parseInt(r3) : 0;
				WifiLogger.logInfo("IXRIVIA-REPORT", "isInt r2:" + isR2Int + " isInt r3:" + isR3Int);
				runtime.reportClickEvent("CliOper", "", "", "IXRIVIA", actionName, fromType, count, rr2 + "", rr3 + "", r4, r5);
				WifiLogger.logInfo("IXRIVIA-REPORT", "report:actionName:" + actionName + " r2:" + rr2 + " r3:" + rr3 + " r4:" + r4 + " r5:" + r5);
			}
			else
			{
				WifiLogger.logInfo("IXRIVIA-REPORT", "erro runtime");
			}
		}
		catch (Throwable e)
		{
			WifiLogger.logInfo("IXRIVIA-REPORT", e.toString());
		}
	}
}
