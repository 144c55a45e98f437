/*
 * Logs raw data frames from the socket as UTF-8 text through the owning service's logger.
 * SubscribeCallback installs it once a connection succeeds.
 */
package com.talvivex.android.libtc.network.websocket;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.util.Charsets;

class DataListener implements DataCallback {
    final MessageService service;

    DataListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
        service.log("Received some data: " + byteBufferList.readString(Charsets.UTF_8));
    }
}
