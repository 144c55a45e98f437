/*
 * Logs ping frames received on the socket through the owning service. SubscribeCallback installs
 * it after a successful connect.
 */
package com.talvivex.android.libtc.network.websocket;

import com.koushikdutta.async.http.WebSocket;

class PingListener implements WebSocket.PingCallback {
    final MessageService service;

    PingListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onPingReceived(String s) {
        service.log("Received ping: " + s);
    }
}
