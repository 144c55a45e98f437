/*
 * Runs on the main thread after MessageService.subscribe. It starts the service with
 * ACTION_SUBSCRIBE and the subject list, which onStartCommand passes to connect after clearing
 * closing.
 */
package com.talvivex.android.libtc.network.websocket;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class SubscribeTask implements Runnable {
    final Context context;
    final ArrayList subjects;

    SubscribeTask(Context context, ArrayList subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, MessageService.class);
        intent.putExtra("MessageAction", MessageAction.ACTION_SUBSCRIBE);
        intent.putStringArrayListExtra("Subject", subjects);
        context.startService(intent);
    }
}
