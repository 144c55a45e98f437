/*
 * Logs each text frame from the socket, then forwards it as a local "MessageHandleAction"
 * broadcast that carries the text under "MessageHandleStr". The broadcast goes through the
 * application-wide context, so only receivers in this process see it.
 */
package com.talvivex.android.libtc.network.websocket;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.koushikdutta.async.http.WebSocket;
import com.talvivex.android.libtc.WebApp;

class MessageReceiveListener implements WebSocket.StringCallback {
    final MessageService service;

    MessageReceiveListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onStringAvailable(String message) {
        service.log("Received some string: " + message);
        Intent intent = new Intent("MessageHandleAction");
        intent.putExtra("MessageHandleStr", message);
        LocalBroadcastManager.getInstance(WebApp.sharedInstance()).sendBroadcast(intent);
    }
}
