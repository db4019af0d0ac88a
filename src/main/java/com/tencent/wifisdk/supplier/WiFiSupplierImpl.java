/*
 * Contract for a Wi-Fi connection supplier. init hands over a context and the WiFiConnectCallback
 * that receives results; connect, disconnect and retryConnect act on the link; release ends its
 * use.
 */
package com.tencent.wifisdk.supplier;

import android.content.Context;

public interface WiFiSupplierImpl {
	void init(Context ctx, WiFiConnectCallback cb);
	void release();

    /** 连接
     * @param connectType ：连接类型
     * @param ssid :the SSID of WIFI AP.
     * @param fishfreecallbackurl ：回传URL
     * @param username ：对应用户名
     * @param password ：对应密码
     */
    void connect(int connectType, String ssid, String fishfreecallbackurl, String username,
                 String password, long timeout);

	/**断开连接*/
	void disconnect();

	/**触发连接重试**/
	void retryConnect(String reason, String prtDNSUrl, String clienIP);
}
