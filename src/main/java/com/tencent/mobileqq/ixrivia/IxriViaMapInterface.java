/*
 * On create it hands itself to the SSO manager and the connect dispatcher. On destroy it reads the
 * dispatcher's create time. If more than 5000 ms have passed, it releases SSO, runs the parent
 * teardown and kills the current process; otherwise it only logs and returns.
 */
package com.tencent.mobileqq.ixrivia;

import android.os.Bundle;
import android.os.Process;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.WifiLogger;

/**
 * Lighter runtime: no receivers and no crash handler. It uses the same 5000 ms destroy rule as
 * IxriViaInterface.
 */
public class IxriViaMapInterface extends PluginRuntime {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IxriViaSsoManager.getInstance().init(this);
        ConnectDispatcher.getInstance().init(this);
        WifiLogger.logInfo("IxriViaMapInterface", "onCreate");
    }

    @Override
    protected void onDestroy() {
        long createTime = ConnectDispatcher.getInstance().getCreateTime();
        final long baselinePeriod = 5000L;
        long period = System.currentTimeMillis() - createTime;
        // The boundary is included: exactly 5000 ms returns early, while 5001 ms goes on to
        // teardown.
        if(period <= baselinePeriod) {
            WifiLogger.logInfo("IxriViaMapInterface", "IxriViaMapInterface-> func onDestroy ends, OMG, It is a new plugin.");
            return;
        }
        IxriViaSsoManager.getInstance().release();
        super.onDestroy();
        Process.killProcess(Process.myPid());
    }
}
