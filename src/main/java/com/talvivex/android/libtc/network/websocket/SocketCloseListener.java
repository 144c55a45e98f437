/*
 * Runs when the current socket closes. It logs either the clean close or the error, then
 * reconnects at once with the saved subjects unless the close action has set closing.
 */
package com.talvivex.android.libtc.network.websocket;

import com.koushikdutta.async.callback.CompletedCallback;
import com.talvivex.android.libtc.b.Logger;

class SocketCloseListener implements CompletedCallback {
    final MessageService service;

    SocketCloseListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onCompleted(Exception e) {
        if (e == null) {
            service.log("WebSocket is closed!");
        } else {
            Logger.logException(e);
            service.log(e.getMessage());
        }
        if (!MessageService.closing) {
            service.log("非正常关闭, 重新订阅.");
            service.connect(null);
        }
    }
}
