/*
 * Turns the end of a jar preload, success or not, into the open-id step by flagging the service
 * and registering its WiFi listeners.
 */
package com.tencent.wifisdk.service;

class ServiceCallback implements PreloadCallback{
    final QQWTFService service;
    ServiceCallback(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void onPreloadFinish(boolean isSuccess) {
        service.isGetOpenDid = true;
        service.registerWifiListeners();
    }
}
