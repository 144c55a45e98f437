/*
 * Logs pong frames received on the socket through the owning service. SubscribeCallback installs
 * it after a successful connect.
 */
package com.talvivex.android.libtc.network.websocket;

import com.koushikdutta.async.http.WebSocket;

class PongListener implements WebSocket.PongCallback {
    final MessageService service;

    PongListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onPongReceived(String s) {
        service.log("Received pong: " + s);
    }
}
