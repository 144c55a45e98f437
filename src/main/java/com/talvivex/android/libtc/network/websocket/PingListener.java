package com.talvivex.android.libtc.network.websocket;

import a.a.a.a.c.ay;

class PingListener implements ay {
    final MessageService service;

    PingListener(MessageService service) {
        this.service = service;
    }

    /**
     * Incoming ping payloads are only logged here.
     */
    @Override
    public void a(String s) {
        service.log("Received ping: " + s);
    }
}
