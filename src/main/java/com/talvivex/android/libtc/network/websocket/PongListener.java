package com.talvivex.android.libtc.network.websocket;

import a.a.a.a.c.bp;

class PongListener implements bp {
    final MessageService service;

    PongListener(MessageService service) {
        this.service = service;
    }

    /**
     * Incoming pong payloads are only logged here.
     */
    @Override
    public void a(String s) {
        service.log("Received pong: " + s);
    }
}
