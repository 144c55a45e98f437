package com.talvivex.android.libtc.network.websocket;

import a.a.a.a.a.f;
import a.a.a.a.au;
import a.a.a.a.r;

class DataListener implements f {
    final MessageService service;

    DataListener(MessageService service) {
        this.service = service;
    }

    /**
     * Data arriving here is only logged, never forwarded.
     */
    @Override
    public void a(r emitter, au byteBufferList) {
        service.log("Received some data: " + byteBufferList.ad(a.a.a.a.d.e.b));
    }
}
