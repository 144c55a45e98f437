/*
 * Receives the result of connect. On success it attaches the data, text, ping, pong and close
 * listeners, publishes the socket through the service's static field and sends a local
 * "WConnectAction" broadcast. On failure it schedules a retry 3 seconds later on the main thread.
 */
package com.talvivex.android.libtc.network.websocket;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.talvivex.android.libtc.WebApp;

class SubscribeCallback implements AsyncHttpClient.WebSocketConnectCallback {
    final MessageService service;

    SubscribeCallback(MessageService service) {
        this.service = service;
    }

    @Override
    public void onCompleted(Exception e, WebSocket webSocket) {
        if (e == null) {
            service.log("订阅成功.");
            webSocket.setDataCallback(new DataListener(service));
            webSocket.setStringCallback(new MessageReceiveListener(service));
            webSocket.setPingCallback(new PingListener(service));
            webSocket.setPongCallback(new PongListener(service));
            webSocket.setClosedCallback(new SocketCloseListener(service));
            MessageService.webSocket = webSocket;
            //广播wsConnect
            Intent intent = new Intent("WConnectAction");
            LocalBroadcastManager.getInstance(WebApp.sharedInstance()).sendBroadcast(intent);
        } else {
            service.log("订阅失败: " + e.getMessage() + "\n3s后重新订阅.");
            // The retry runs connect(null), so it uses the saved subjects, and each further
            // failure schedules another retry 3000 ms later.
            MessageService.mainHandler.postDelayed(new ResubscribeTask(this), 3000);
        }
    }
}
