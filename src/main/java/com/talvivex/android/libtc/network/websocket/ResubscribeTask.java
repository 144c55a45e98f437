/*
 * Delayed retry that SubscribeCallback posts after a failed connect. It reconnects the same
 * service with the saved subjects.
 */
package com.talvivex.android.libtc.network.websocket;

class ResubscribeTask implements Runnable {
    final SubscribeCallback subscribeCallback;

    ResubscribeTask(SubscribeCallback subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    @Override
    public void run() {
        subscribeCallback.service.connect(null);
    }
}
