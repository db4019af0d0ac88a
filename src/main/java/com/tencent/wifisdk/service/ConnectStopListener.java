/*
 * When the open-id callback completes, clears the service's isGetOpenDid flag and posts the
 * killAndQuitUid message, leaving the teardown itself to the service's handler.
 */
package com.tencent.wifisdk.service;

import com.tencent.wifisdk.connect.OpenIdCallback;

class ConnectStopListener implements OpenIdCallback {
    final QQWTFService service;

    ConnectStopListener(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void onComplete() {
        service.isGetOpenDid = false;
        // 9992: QQ断开
        service.handler.sendEmptyMessage(QQWTFService.killAndQuitUid);
    }
}
