package com.talvivex.android.libtc.network.websocket;

import a.a.a.a.c.a_2;

import android.content.Intent;

import com.talvivex.android.libtc.WebApp;

class MessageReceiveListener implements a_2 {
    final MessageService service;

    MessageReceiveListener(MessageService service) {
        this.service = service;
    }

    /**
     * Forwards each text message as a MessageHandleAction intent carrying the text in
     * MessageHandleStr.
     */
    @Override
    public void a(String message) {
        service.log("Received some string: " + message);
        Intent intent = new Intent("MessageHandleAction");
        intent.putExtra("MessageHandleStr", message);
        android.support.v4.d.l.a(WebApp.sharedInstance()).d(intent);
    }
}
