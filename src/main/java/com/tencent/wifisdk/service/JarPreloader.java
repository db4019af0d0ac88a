/*
 * Singleton that refreshes plugin jar info and silently downloads the listed jars, as a three-step
 * state machine run in handleMessage. startPreload posts the first message; handleMessage asks
 * JarInfoObtainer for jar info, whose answer comes back through onUpdateFinish or onNotExist as a
 * message. startDownloadJar then starts one download per jar, and onJarStatusChanged feeds
 * onTaskFinish until the batch is empty. The last message calls notifyPreloadResult, which resets
 * the state and tells the weakly held callback; downloadingJars and downloadSuccess hold one
 * batch's progress.
 */
package com.tencent.wifisdk.service;

import IxriVia.IxriViaJarInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.wifisdk.jar.JarInfoObtainer;
import com.tencent.wifisdk.jar.JarRequest;
import com.tencent.wifisdk.jar.JarStatusListener;
import com.tencent.wifisdk.jar.JarTaskListener;
import com.tencent.wifisdk.jar.WiFiJarManager;
import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;
import com.tencent.wifisdk.util.WeakCallbackHandler;
import com.tencent.wifisdk.util.WifiLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 预加载插件jar
 * 
 */
public class JarPreloader implements Handler.Callback, JarStatusListener, JarTaskListener{
	private static final int STATE_NONE = 0;
	private static final int STATE_GETTING_INFO = 1;
	private static final int STATE_DOWNLOAD = 2;
	private static final int MSG_NONE = 0;
	private static final int MSG_UPDATE_JAR_INFO = 1;
	private static final int MSG_DOWNLOAD_FINISH = 2;
	private static final int RESPONSE_SUCCESS = 2;
	private static final int RESPONSE_FAIL = 3;

	private volatile static JarPreloader instance = null;
	/**
	 * Holds the current step; handleMessage acts on a message only when its what equals this
	 * value, so MSG_NONE, MSG_UPDATE_JAR_INFO and MSG_DOWNLOAD_FINISH are each accepted only in
	 * the step with the same number.
	 */
	int state = STATE_NONE;
	/**
	 * Set at the start of each download batch, and any failed jar clears it. The final download
	 * result reports this flag.
	 */
	private AtomicBoolean downloadSuccess = new AtomicBoolean(true);
	WeakReference<PreloadCallback> callbackRef = null;
	/**
	 * Jar id to task id for downloads started in the current batch and not yet finished; the batch
	 * ends when onTaskFinish empties it.
	 */
	final HashMap downloadingJars = new HashMap();
	protected WeakCallbackHandler uiHandler;

	private JarPreloader() {
		state = STATE_NONE;
		uiHandler = new WeakCallbackHandler(this);
	}

	public static synchronized JarPreloader getInstance() {
		if (instance == null) {
			synchronized (JarPreloader.class) {
				if (instance == null) {
					instance = new JarPreloader();
				}
			}
		}
		return instance;
	}
	
	/**
	 * State returns to none before the callback, so the callback may start a new preload. On
	 * success the current time is stored. A callback already collected is not told.
	 */
	private void notifyPreloadResult(boolean success){
		state = STATE_NONE;
		if(success){
			MobileQQPrefs.getInstance().setPreloadJar(System.currentTimeMillis());
		}
		PreloadCallback callback = this.callbackRef == null ? null : this.callbackRef.get();
		if(callback != null){
			callback.onPreloadFinish(success);
		}
	}
	
	/**
	 * Returns true if at least one download started. Null entries and jars whose silent download
	 * does not start are skipped and never tracked, so the batch waits only on started jobs.
	 */
	private boolean startDownloadJar(ArrayList jarInfos){
		boolean started = false;
		WiFiJarManager jarManager = WiFiJarManager.getInstance();
		downloadingJars.clear();
		downloadSuccess.set(true);
		for (Iterator it = jarInfos.iterator(); it.hasNext();) {
			IxriViaJarInfo jar = (IxriViaJarInfo) it.next();
			if(jar != null) {
				String jarId = jar.pkgid;
		        int taskId = jarManager.nextTaskId();
		        if(jarManager.startSilentDownload(taskId,new JarRequest(jarId, this))){
		        	WifiLogger.logInfo("PreLoader", "start download Jar.id:"+jarId);
		            downloadingJars.put(jarId, taskId);
		            started = true;
		        }
			}
		}
		WifiLogger.logInfo("PreLoader", "startDownloadJar.success:"+started);
		return started;
	}

	/**
	 * Reports that no jar info came back; the message is acted on only in the info step, where it
	 * ends the preload as failed.
	 */
	@Override
	public void onNotExist() {
		//增量结束(失败)
		uiHandler.obtainMessage(MSG_UPDATE_JAR_INFO,RESPONSE_FAIL,0,null).sendToTarget();
		WifiLogger.logInfo("PreLoader", "onUpdateFail!");
	}

	@Override
	public void onJarStatusChanged(int type, int errcode, String id, AbstractWiFiSupplier supplier) {
		WifiLogger.logInfo("PreLoader", "onJarStatusNotify.|jarId:"+id+"|status:"+errcode);
		// Codes 26 and 28 count as a failed download and 32 as a finished one; any other code
		// leaves the jar pending in the batch.
		switch (errcode) {
		// 下载失败
		case 26:
		case 28:
			onTaskFinish(id, false);
			break;
		// 下载成功
		case 32:
			onTaskFinish(id, true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removes the jar and clears the batch flag on failure; when none remain, the flag goes to the
	 * handler. With jar A failing and jar B succeeding, the second call sees an empty map and
	 * posts false.
	 */
	void onTaskFinish(String id,boolean succeed){
		WifiLogger.logInfo("PreLoader", "onTaskFinish.|jarId:"+id+"|success:"+succeed);
		downloadingJars.remove(id);
		if(!succeed){
			downloadSuccess.set(false);
		}
		if(downloadingJars.isEmpty()){
			uiHandler.obtainMessage(MSG_DOWNLOAD_FINISH,0,0, downloadSuccess.get()).sendToTarget();
			WifiLogger.logInfo("PreLoader", "has no download task.");
		}else{
			WifiLogger.logInfo("PreLoader", "still has download task.");
		}
	}

	/**
	 * Hands the fetched jar list to the handler as a success response for the info step.
	 */
	@Override
	public void onUpdateFinish(ArrayList result) {
		//获取信息结束
		uiHandler.obtainMessage(MSG_UPDATE_JAR_INFO,RESPONSE_SUCCESS,0,result).sendToTarget();
		WifiLogger.logInfo("PreLoader", "onUpdateFinish!");
	}
	
	/**
	 * False until handleMessage enters the info step, and again once notifyPreloadResult resets
	 * the state.
	 */
	public boolean isPreloading(){
		return state != STATE_NONE;
	}
	
	/**
	 * Returns false without changes while a preload runs. The callback is held weakly, so the
	 * caller must keep its own reference. The posted message carries what 0 and arg1
	 * MSG_UPDATE_JAR_INFO, which handleMessage reads as the request to fetch jar info.
	 */
	public synchronized boolean startPreload(Context ctx, PreloadCallback callback){
		boolean started = false;
		if(state != STATE_NONE){
			WifiLogger.logInfo("PreLoader", "preload JarInfo has been began before,ignore!");
		}else{
			this.callbackRef = new WeakReference<PreloadCallback>(callback);
			MobileQQPrefs.getInstance().setUpdatePlugin(true);
			WiFiJarManager.getInstance().init(ctx);
			WifiLogger.logInfo("PreLoader", "try update JarInfo start.");
			uiHandler.obtainMessage(MSG_NONE,MSG_UPDATE_JAR_INFO,0,ctx).sendToTarget();
			started = true;
		}
		return started;
	}

	@Override
	public boolean handleMessage(Message msg) {
		WifiLogger.logInfo("PreLoader", "handleMsgAsync:"+msg.what);
		// Messages meant for another step are dropped here, such as a late download result after
		// the preload has ended.
		if(state == msg.what){
			boolean result = false;
			switch (state) {
			case STATE_NONE:
				if(MSG_UPDATE_JAR_INFO == msg.arg1){
					if(msg.obj != null && msg.obj instanceof Context){
						Context ctx = (Context)msg.obj;
						MobileQQPrefs.getInstance().setUpdatePlugin(true);
						WiFiJarManager.getInstance().init(ctx);
						//获取增量信息开始
						new JarInfoObtainer(ctx).checkUpdate(this);
						WifiLogger.logInfo("PreLoader", "tryGetJarInfo.");
						state = STATE_GETTING_INFO;
					}
				}
				break;
			case STATE_GETTING_INFO:
				boolean hasDownload = false;
				ArrayList list = null;
				
				switch (msg.arg1) {
				case RESPONSE_SUCCESS:
					if(msg.obj != null && msg.obj instanceof ArrayList){
						WifiLogger.logInfo("PreLoader", "get JarInfo response success.");
						try {
							list = (ArrayList) msg.obj;
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							// An empty list means nothing needs downloading and counts as success;
							// a non-empty list where no download starts ends below as failure.
							if(list!=null && list.size()>0){
								hasDownload = startDownloadJar(list);
								result = false;
							}else{
								WifiLogger.logInfo("PreLoader", "updated JarInfo, but no Jar to be downloaded.");
								result = true;
							}
						}
					}else{
						WifiLogger.logInfo("PreLoader", "get JarInfo response error.");
						result = false;
					}
					if(hasDownload){
						state = STATE_DOWNLOAD;
					}else{
						notifyPreloadResult(result);
					}
					break;
				case RESPONSE_FAIL:
					notifyPreloadResult(false);
					break;
				default:
					break;
				}
				break;
			case STATE_DOWNLOAD:
				boolean downloaded = (Boolean) msg.obj;
				notifyPreloadResult(downloaded);
				WifiLogger.logInfo("PreLoader", "Download Jar finished.success:"+downloaded);
				break;
			default:
				break;
			}
		}
		return true;
	}

}
