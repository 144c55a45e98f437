/*
 * Runs on the main thread after MessageService.send. It starts the service with ACTION_SEND and
 * the parcelled message, which onStartCommand writes to the current socket.
 */
package com.talvivex.android.libtc.network.websocket;

import android.content.Context;
import android.content.Intent;

class SendMessageTask implements Runnable {
    final Context context;

    final Message message;

    SendMessageTask(Context context, Message message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, MessageService.class);
        intent.putExtra("MessageAction", MessageAction.ACTION_SEND);
        intent.putExtra("Message", message);
        context.startService(intent);
    }

}
