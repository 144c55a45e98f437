package com.talvivex.android.libtc.network.websocket;

import a.a.a.a.c.j;
import a.a.a.a.c.t;

import android.content.Intent;

import com.talvivex.android.libtc.WebApp;

class SubscribeCallback implements j {
    final MessageService service;

    SubscribeCallback(MessageService service) {
        this.service = service;
    }

    /**
     * The socket is published only after every listener is attached. WConnectAction is then
     * broadcast.
     */
    @Override
    public void a(Exception e, t webSocket) {
        if (e == null) {
            service.log("订阅成功.");
            webSocket.h(new DataListener(service));
            webSocket.b(new MessageReceiveListener(service));
            webSocket.c(new PingListener(service));
            webSocket.d(new PongListener(service));
            webSocket.s(new SocketCloseListener(service));
            MessageService.webSocket = webSocket;
            //广播wsConnect
            Intent intent = new Intent("WConnectAction");
            android.support.v4.d.l.a(WebApp.sharedInstance()).d(intent);
        } else {
            service.log("订阅失败: " + e.getMessage() + "\n3s后重新订阅.");
            // A failed connect retries after 3000 ms with the stored subjects. Each failure
            // schedules another try, with no limit.
            MessageService.mainHandler.postDelayed(new ResubscribeTask(this), 3000);
        }
    }
}
