/*
 * A single process-wide receiver, created lazily through the holder idiom, fans each incoming
 * message out to every registered frame. Frames are keyed by their JavaScript object id and held
 * weakly. onReceive passes the MessageHandleStr extra to window.plus.WebSocket._receive_func in
 * each frame that is still alive.
 */
package com.talvivex.android.webcontainer.webview.plugin.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {

    /**
     * Entries whose frame was collected stay in the map and are skipped during delivery.
     */
    private Map<String, WeakReference<CustomWebViewFrame>> frames;

    private static class InstanceHolder {
        static final MessageReceiver INSTANCE = new MessageReceiver();
    }

    public static MessageReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MessageReceiver() {
        frames = new HashMap<>();
    }

    public void registerFrame(CustomWebViewFrame frame) {

        if (null == frame) {
            return;
        }

        WeakReference<CustomWebViewFrame> frameRef = new WeakReference<>(frame);
        // A later frame with the same object id replaces the earlier entry, and a null id is
        // stored under the HashMap's null key.
        frames.put(frame.getJavaScriptWebViewObject().getObjectId(), frameRef);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String jsonStr = intent.getStringExtra("MessageHandleStr");

        for (String key : frames.keySet()) {
            WeakReference<CustomWebViewFrame> frameRef = frames.get(key);
            if (null == frameRef || null == frameRef.get()) {
                continue;
            }
            JsFunc.execJavaScriptCallbackWithString(
                    frameRef.get(),
                    "window.plus.WebSocket._receive_func", jsonStr);
        }
    }
}
