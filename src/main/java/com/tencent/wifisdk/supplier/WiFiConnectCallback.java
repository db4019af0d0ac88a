/*
 * Listener base class for supplier connection events: every hook has an empty body, so a subclass
 * overrides only the events it needs. The int constants name connection states, connect progress
 * steps and failure codes.
 */
package com.tencent.wifisdk.supplier;

/**
 * The groups overlap: the STATE_ values 1 to 3 and the progress values 0 to 3 reuse the same
 * numbers, for example STATE_RECONNECTED_FAIL and CONFIRM_LOGIN_INFO are both 3, so a value only
 * makes sense next to the hook that delivered it. The FAIL_ codes all start at 10000 and never
 * collide with those.
 */
public class WiFiConnectCallback {
	/**
	 * The default bodies, here and in the hooks at the end, discard every event, so an event that
	 * a subclass does not override is silently dropped.
	 */
	public void onConnectStateChange(int state) {
	}

	/**连接状态：已断开***/
	public static final int STATE_DISCONNECT = 1;

	/**连接状态：重连成功***/
	public static final int STATE_RECONNECTED_SUCC = 2;

	/**连接状态：重连失败***/
	public static final int STATE_RECONNECTED_FAIL = 3;
	
	/**已经提交用户名密码到认证服务器***/
	public static final int CONFIRM_LOGIN_INFO = 3;

	/**取到网络连接地址***/
	public static final int GET_INTERNET_ADDRESS = 2;

	/**正在连接QQwifi***/
	public static final int CONNECTING_QQ_WIFI = 1;

	/**正在用户认证**/
	public static final int USER_AUTHENTICATION = 0;

	/** 连接结果SDK内部异常 ***/
	public static final int FAIL_NULL_IMPL = 10000;

	/** openid不存在 ***/
	public static final int FAIL_BAD_OPENID = 10001;

	/** 错误的类型 ***/
	public static final int FAIL_BAD_TYPE = 10002;

	/** 搜索不到WiFi信号 ***/
	public static final int FAIL_NO_SIGNAL = 10003;

	/** 连接超时 ***/
	public static final int FAIL_TIMEOUT = 10004;

	/** 登录portal页面出错***/
	public static final int FAIL_LOGIN_PROTAL = 10005;

	/** 卡剩余免费时长为0 ***/
	public static final int FAIL__CARD_NO_LEFTTIME = 10006;

	/** 无网或弱网状态下，流程耗时用户超时返回 ***/
	public static final int FAIL_NONET_CONNECT_USEOUT = 10007;

	/** 证书验证失败***/
	public static final int FAIL_CERTIFICATE = 10008;

	/** 获取卡密失败****/
	public static final int FAIL_ACQUIRECARD = 10009;

	/** bssid错误****/
	public static final int FAIL_BSSID_ERROR = 10010;

	/** 服务器免费剩余时长为0****/
	public static final int FAIL_NOCARD = 10011;

	/** 服务器 没有免费时间*****/
	public static final int FAIL_USER_NOENOUGH_TIME = 10012;

	/**免费WIFI剩余流量为0****/
	public static final int FAIL_REMAINIO_ERRO = 10013;

	/** 获取portal出错**/
	public static final int FAIL_PORTALGET_ERRO=10014;

	/** 登录portal出错**/
	public static final int FAIL_PORTALLOGIN_ERRO = 10015;


	/**正在连接，暂时拒绝连接，稍后再试**/
	public static final int FAIL_REJECT_RETRY = 10098;

	/**验证app请求超时**/
	public static final int FAIL_VERFIY_APP = 10097;

	/**程序内部异常**/
	public static final int FAIL_CODE_EXCEPTION = 10099;

	/**代码执行超时**/
	public static final int FAIL_CODE_OUT_TIMEOUT  = 10100;

	/**设备激活参数错误**/
	public static final int FAIL_GUIDE_NUMBER = 10021;

	/**已经在线**/
	public static final int FAIL_ALREADY_ONLINE=10022;

	/**连接钓鱼WiFi**/
	public static final int FAIL_FISH_AP = 10023;
	
	/**获取网关失败**/
	public static final int FAIL_NOT_NETWORK = 10024;
	
	/**服务繁忙**/
	public static final int FAIL_TOO_BUSY = 10025;

	public void onConnectFail(int errCode , int accessAp , String ssid , String bssid , String mobileType){}
	public void onConnectSuccess(int serviceType , String capability , String ssid , String key){}
	public void onDisconnectResult(boolean finishService){}
	public void onConnectActionChange(int openType, int result) {}
}
