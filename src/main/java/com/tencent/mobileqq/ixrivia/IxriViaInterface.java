/*
 * On create it builds two handler singletons and makes itself the default uncaught exception
 * handler. It then hands itself to the bind, SSO, connect-dispatcher and open-id managers, and
 * registers a net-change receiver, a time-limit receiver and an exit receiver on the application.
 * Two flags record whether each of the first two receivers is registered, so repeated register or
 * unregister calls do nothing. On destroy it unregisters those two receivers first. Releasing SSO,
 * running the parent teardown and killing the current process follow only when the connect
 * dispatcher was created more than 5000 ms earlier.
 */
package com.tencent.mobileqq.ixrivia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.wifisdk.activity.ConnectHandler;
import com.tencent.wifisdk.business.MobileBindManager;
import com.tencent.wifisdk.business.NetchangeReceiver;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.business.WifiTimeLimitReceiver;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.OpenIdGetter;
import com.tencent.wifisdk.util.ExitBroadcastReceiver;
import com.tencent.wifisdk.util.WifiLogger;

/**
 * Plugin runtime that owns two broadcast receivers. It also becomes the process-wide uncaught
 * exception handler: a crash is logged, then handed on to the handler that was there before.
 */
public class IxriViaInterface  extends PluginRuntime implements Thread.UncaughtExceptionHandler{
	/**
	 * Each flag turns true after its receiver is registered and false after it is unregistered.
	 * The guards matter because Android throws IllegalArgumentException when asked to unregister a
	 * receiver it does not hold.
	 */
	private boolean timeLimitReceiverRegistered = false;
	private boolean netChangeReceiverRegistered = false;
	/**
	 * Set in registerReceivers before registration. Unlike the net-change path,
	 * registerWiFiTimeLimitReceiver makes no fallback instance when this is null.
	 */
	private BroadcastReceiver timeLimitReceiver = null;
	private NetchangeReceiver netChangeReceiver = null; 
	/**
	 * Stays null when no default handler existed at onCreate, and then crashes are only logged.
	 */
	private Thread.UncaughtExceptionHandler previousHandler = null;
	
    /**
     * Called only to create both singletons during onCreate; the returned instances are not kept.
     */
    private void initHandlers() {
    	UIHandler.getInstance();
    	ConnectHandler.getInstance();
	}
    
    /**
     * Replaces both receiver fields on every call. It then registers them on the application
     * context, which is the same context unregisterReceivers passes.
     */
    private void registerReceivers(Context context){
    	timeLimitReceiver = new WifiTimeLimitReceiver();
		netChangeReceiver = new NetchangeReceiver(getApplication());
        
        registerWiFiTimeLimitReceiver(context.getApplicationContext());  
        registerNetChangeReceiver(context.getApplicationContext());
    }
    
	private void unregisterReceivers(){
    	unregisterNetChangeReceiver(getApplication().getApplicationContext());
    	unregisterTimeLimitReceiver(getApplication().getApplicationContext());
	}
	
	 /** 注册WIFI扫描广播。 */
	private void registerNetChangeReceiver(Context context) {
		// The receiver listens for connectivity and Wi-Fi state changes.
		WifiLogger.logDebug("IxriViaInterface", "registScanReceiver. mIsNetChangeRiverRegistered=" + netChangeReceiverRegistered);
		if (!netChangeReceiverRegistered) {
			IntentFilter netChangeIntentFilter = new IntentFilter();
	    	netChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        netChangeIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	        // Fallback for when registerReceivers has not run first; this receiver then gets the
	        // passed context rather than getApplication().
	        if(netChangeReceiver == null) {
	        	netChangeReceiver = new NetchangeReceiver(context);
	        } 
	        context.registerReceiver(netChangeReceiver ,netChangeIntentFilter); 
	        netChangeReceiverRegistered = true;
		}
		return;
	}  
	/** 取消注册到时广播。 */
	private void unregisterTimeLimitReceiver(Context context) {
		WifiLogger.logDebug("IxriViaInterface", "unRegisterWiFiTimeLimitReceiver");
		if (timeLimitReceiverRegistered) {
			context.unregisterReceiver(timeLimitReceiver);
			WifiLogger.logDebug("IxriViaInterface", "wifiTimeLimitReceiver unregisted!");
			timeLimitReceiverRegistered = false;
		}
		return;
	}

	/** 取消注册WIFI扫描广播。 */
	private void unregisterNetChangeReceiver(Context context) {
		WifiLogger.logDebug("IxriViaInterface", "unRegisterScanReceiver. mIsScanRiverRegistered=" + netChangeReceiverRegistered);
		if (netChangeReceiverRegistered) {
			context.unregisterReceiver(netChangeReceiver);
			netChangeReceiverRegistered = false;
		}
		return;
	} 
	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);         
        WifiLogger.logInfo("IxriViaInterface", "onCreate");          
        initHandlers();    
        // The previous default handler is kept and chained to after the log line.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Skipped when this runtime is already the default, for example on a second onCreate.
            // That way previousHandler never points to this and uncaughtException cannot call
            // itself.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);    
        MobileBindManager.getInstance().setApp(this);
        // 是一个单例
        IxriViaSsoManager.getInstance().init(this);
        ConnectDispatcher.getInstance().init(this);
        registerReceivers(getApplication());
        ExitBroadcastReceiver.registerExitReceiver(getApplication());
        OpenIdGetter.getInstance().init(this);      
    }

    @Override
    protected void onDestroy() {
    	WifiLogger.logInfo("IxriViaInterface", "IxriViaInterface-> func onDestroy begins");
    	// Runs before the age check, so the receivers are released even when the rest of teardown
    	// is skipped.
    	unregisterReceivers();     
        long createTime = ConnectDispatcher.getInstance().getCreateTime();
        final long baselinePeriod = 5000L;
        long period = System.currentTimeMillis() - createTime;
        
        WifiLogger.logInfo("IxriViaInterface", "IxriViaInterface-> func onDestroy, createTime:" + createTime + 
        		",deltaTime:" + period);
        // Example: createTime 10000 and now 14200 give a period of 4200, which is at most 5000.
        // The method then returns without releasing SSO, calling super.onDestroy or killing the
        // process. Exactly 5000 also returns; 5001 does not.
        if(period <= baselinePeriod) {
            WifiLogger.logInfo("IxriViaInterface", "IxriViaInterface-> func onDestroy ends, OMG, It is a new plugin.");
            return;
        }
        IxriViaSsoManager.getInstance().release();    
        super.onDestroy();
        WifiLogger.logInfo("IxriViaInterface", "IxriViaInterface-> func onDestroy, four");
        // Ends this process, so the SSO release and super.onDestroy must come before it.
        Process.killProcess(Process.myPid());
        WifiLogger.logInfo("IxriViaInterface", "IxriViaInterface-> func onDestroy ends");
    }
    
    /**
     * register time limit Receiver.
     */
    public void registerWiFiTimeLimitReceiver(Context context) {   	
    	WifiLogger.logDebug("IxriViaInterface", "registerWiFiTimeLimitReceiver");
		if (!timeLimitReceiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("disconnect_ixrivia");
			// Only senders holding the named permission can deliver disconnect_ixrivia here. The
			// null scheduler means onReceive runs on the main thread.
			context.registerReceiver(timeLimitReceiver, intentFilter,
					"com.tencent.wifisdk.permission.disconnect", null);
			WifiLogger.logDebug("IxriViaInterface", "wifiTimeLimitReceiver registed!");
			timeLimitReceiverRegistered = true;
		}
    } 
    
    @Override
	public void uncaughtException(Thread thread, Throwable ex) {    	
    	// Logged before chaining, so the trace is recorded even if the previous handler never
    	// returns.
    	WifiLogger.logError("IxriViaInterface", "Thread " + thread.getId()
                + " crashed.StackTrace:" + WifiLogger.getStackTraceString(ex));
    	if (previousHandler != null) {
    		previousHandler.uncaughtException(thread, ex);
    	}
	}
}
