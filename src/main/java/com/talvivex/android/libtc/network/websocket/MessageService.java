/*
 * Keeps one WebSocket subscription alive from a started service. The static subscribe and send
 * calls post tasks to the main thread that start the service with an action intent; onStartCommand
 * dispatches on that action, and connect saves the subjects, opens the socket and hands the result
 * to SubscribeCallback. The socket, the handler and the closing flag are static and shared with
 * the callbacks. Every reconnect path reloads the subjects saved in shared preferences.
 */
package com.talvivex.android.libtc.network.websocket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.spdy.SpdyMiddleware;
import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.network.security.SslConfig;
import com.talvivex.android.libtc.b.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息服务
 */
public class MessageService extends Service {

    /**
     * The current connection. Only SubscribeCallback sets it, on success, and it is cleared when
     * connect replaces it or the service is destroyed.
     */
    static WebSocket webSocket;
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the close action and cleared by subscribe. While it is true, socket closes and
     * MessageReSub intents do not reconnect.
     */
    static boolean closing = false;

    //订阅主题
    public static void subscribe(Context context, ArrayList<String> subjects) {
        if (context == null || subjects == null) {
            return;
        }
        mainHandler.post(new SubscribeTask(context, subjects));
    }

    //发送消息
    public static void send(Context context, Message message) {
        if (context == null || message == null) {
            return;
        }
        mainHandler.post(new SendMessageTask(context, message));
    }

    /**
     * Falls back to the saved subject set when subjects is null, and only logs when neither gives
     * a subject.
     */
    final void connect(List<String> subjects) {
        if (subjects == null) {
            SharedPreferences smp = getSharedPreferences("MessageLocalStore", MODE_PRIVATE);
            //订阅主题列表
            Set<String> ms = smp.getStringSet("Subject", null);
            if (ms != null) {
                subjects = new ArrayList<>(ms);
            }
        }

        if (subjects == null || subjects.size() == 0) {
            Logger.error("订阅主题空的!!");
            return;
        }

        if (webSocket != null) {
            Logger.error("WebSocket已存在, close.");
            // A socket replaced here must not reconnect when it closes.
            webSocket.setClosedCallback(new CompletedCallback.NullCompletedCallback());
            webSocket.close();
            webSocket = null;
        }

        // The subjects are saved before connecting so that a later connect(null) finds them. The
        // HashSet drops duplicates and order, so ["b","a","a"] may reload as a then b.
        final SharedPreferences mp = getSharedPreferences("MessageLocalStore", MODE_PRIVATE);

        //重订阅标志
        mp.edit().putStringSet("Subject", new HashSet<>(subjects)).apply();

        AsyncHttpClient connector = AsyncHttpClient.getDefaultInstance();
        //消息服务器地址
        String server = mp.getString("MessageServer", "192.168.10.149:7777");
        //ssl
        if (server.startsWith("wss")) {
            // Only wss servers get the client's SSL context and trust managers. A failure here is
            // logged and the connection is still attempted.
            try {
                SslConfig setting = WebApp.sharedInstance().networkClient().getSslConfig();
                SpdyMiddleware options = connector.getSSLSocketMiddleware();
                options.setSSLContext(setting.initSslContext());
                options.setTrustManagers(setting.createTrustManagers());
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
        // The path is the server, then "/ws/", then the subjects joined by slashes, so subjects a
        // and b give server + "/ws/a/b".
        connector.websocket(server + "/ws/" + TextUtils.join("/", subjects.toArray()), null, new SubscribeCallback(this));
    }

    //发送消息
    private void sendMessage(Message message) {
        // Sends the message as topic:payload text. When there is no socket, or the message is
        // null, it is logged and dropped.
        if (webSocket != null) {
            if (message != null) {
                String msg = message.toString();
                Logger.debug("Send: " + msg);
                webSocket.send(msg);
            } else
                Logger.error("发送消息时message==null!!!");
        } else
            Logger.error("发送消息时mWebSocket==null!!!");
    }

    final void log(String s) {
        Logger.debug(s);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        log("destroy service.");
        // When destruction follows the close action, closing is already true, so the close
        // callback fired here does not reconnect.
        if (webSocket != null) {
            webSocket.close();
            webSocket = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the sticky service. Both that case and
        // MessageReSub reconnect with the saved subjects.
        if (intent == null || intent.getBooleanExtra("MessageReSub", false)) {
            if (intent != null) {
                log("onStartCommand subkey.");
            } else
                log("onStartCommand intent is null.");
            if (!closing) {
                SharedPreferences smp = getSharedPreferences("MessageLocalStore", MODE_PRIVATE);
                //重新订阅
                Set<String> ms = smp.getStringSet("Subject", null);
                if (ms != null) {
                    connect(new ArrayList<>(ms));
                }
                return START_STICKY;
            } else
                return START_NOT_STICKY;
        }

        // A missing action extra defaults to ACTION_OPEN, which matches no branch and only keeps
        // the service sticky.
        Byte action = intent.getByteExtra("MessageAction", MessageAction.ACTION_OPEN);
        if (MessageAction.ACTION_SEND.equals(action)) {
            log("send action.");
            sendMessage(intent.<Message>getParcelableExtra("Message"));
        } else if (MessageAction.ACTION_SUBSCRIBE.equals(action)) {
            //订阅主题
            log("subscribe action.");
            closing = false;
            connect(intent.getStringArrayListExtra("Subject"));
        } else if (MessageAction.ACTION_CLOSE.equals(action)) {
            log("close action.");
            // Set before stopSelf so that the close triggered in onDestroy is not treated as a
            // drop.
            closing = true;
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

}
