/*
 * Exposes a message connection to the page as AndroidWebSocket. connect stores the server and
 * subject set in the MessageLocalStore preferences, registers the connect-success and message
 * receivers on the main thread, remembers the calling frame and asks MessageService to subscribe.
 * subscribe and unsubscribe edit the stored subject set and send the whole set as one message.
 * register adds the frame to the shared MessageReceiver. Only the frame from the latest connect
 * receives _connect_success.
 */
package com.talvivex.android.webcontainer.webview.plugin.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.libtc.network.websocket.MessageService;
import com.talvivex.android.libtc.network.websocket.Message;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketPlus extends PlusImpl {

    /**
     * Static, so shared by every instance: the most recent connect from any frame wins.
     */
    private static WeakReference<CustomWebViewFrame> currentFrame;

    /**
     * Any exception from unregistering is ignored. The shared MessageReceiver is not unregistered
     * here.
     */
    @Override
    public void clean() {
        try {
            LocalBroadcastManager.getInstance(mWebView.getActivity())
                    .unregisterReceiver(connectSuccessReceiver);
        } catch (Exception e) {
        }

        super.clean();
    }

    private SharedPreferences getMessagePreferences(Context context) {
        return context.getSharedPreferences("MessageLocalStore", Context.MODE_PRIVATE);
    }

    /**
     * Returns the command text for the updated set: "#A:" followed by the subjects joined with "/"
     * in HashSet order, or "#A:ch0" when the set is empty. Example: with {a} stored, create with
     * ["b",""] stores {a,b} and returns "#A:a/b" or "#A:b/a".
     */
    private String updateSubjects(Context context, JSONArray subjects, boolean create) {
        SharedPreferences preferences = getMessagePreferences(context);
        // Copied because the set returned by getStringSet must not be modified.
        HashSet<String> subjectSet = new HashSet<>(preferences.getStringSet("Subject", Collections.<String>emptySet()));
        String subject;
        for (int i = 0, n = subjects.length(); i < n; i++) {
            subject = subjects.optString(i);
            if (TextUtils.isEmpty(subject))
                continue;

            if (!create) {
                subjectSet.remove(subject);
            } else {
                subjectSet.add(subject);
            }

        }
        // apply writes in the background, and the returned text is built from the in-memory set.
        preferences.edit().putStringSet("Subject", subjectSet).apply();

        StringBuilder builder = new StringBuilder();
        builder.append("#A:");
        String prefix = "";
        for (String item : subjectSet) {
            builder.append(prefix).append(item);
            prefix = "/";
        }
        if (subjectSet.size() == 0) {
            builder.append("ch0");
        }
        return builder.toString();
    }

    @AndroidWebViewCall
    public String unsubscribe(String jsSubjects) {
        Context context = mWebView.getContext();
        JSONArray subjectArray = JsonFunc.arrayFrom(jsSubjects);
        String subjectParam = updateSubjects(mWebView.getContext(), subjectArray, false);
        Message message = new Message("", subjectParam);
        MessageService.send(context, message);

        return "";
    }

    /**
     * Calls _connect_success on the frame from the latest connect, which may not be this
     * instance's frame.
     */
    private BroadcastReceiver connectSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == currentFrame || null == currentFrame.get()) {
                return;
            }
            JsFunc.execJavaScriptCallbackWithString(
                    currentFrame.get(),
                    "window.plus.WebSocket._connect_success", "");
        }
    };

    @AndroidWebViewCall
    public String connect(String json) {

        // Unregistering first keeps repeated connect calls from registering the same receivers
        // twice. Registration is posted to the main thread, so it may complete after connect
        // returns.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalBroadcastManager.getInstance(mWebView.getActivity())
                            .unregisterReceiver(connectSuccessReceiver);
                    LocalBroadcastManager.getInstance(mWebView.getActivity())
                            .unregisterReceiver(MessageReceiver.getInstance());
                } catch (Exception e) {
                }
                IntentFilter filter = new IntentFilter("WConnectAction");
                LocalBroadcastManager.getInstance(mWebView.getActivity())
                        .registerReceiver(connectSuccessReceiver, filter);
                LocalBroadcastManager.getInstance(mWebView.getActivity())
                        .registerReceiver(MessageReceiver.getInstance(), new IntentFilter("MessageHandleAction"));
            }
        });

        // Set at once, before the posted registration runs.
        currentFrame = new WeakReference<>(mWebView);

        Context context = mWebView.getContext();
        JSONObject jsonObj = JsonFunc.objectFrom(json);

        String server = jsonObj.optString("server");
        JSONArray subjectsArray = jsonObj.optJSONArray("subjects");
        // Without a subjects array, an empty set is stored and an empty list is subscribed.
        if (subjectsArray == null) subjectsArray = new JSONArray();
        Set<String> subjects = new HashSet<>(subjectsArray.length());

        String item;

        for (int i = 0, n = subjectsArray.length(); i < n; i++) {
            item = subjectsArray.optString(i);
            if (TextUtils.isEmpty(item))
                continue;

            subjects.add(item);
        }

        // Replaces the whole stored subject set, so subjects added earlier through subscribe are
        // dropped.
        SharedPreferences preferences = getMessagePreferences(context);
        preferences.edit()
                .putString("MessageServer", server)
                .putStringSet("Subject", subjects)
                .apply();

        // Unlike the stored set, this list keeps order, duplicates and empty entries. Example:
        // ["a","","a"] stores {a} but subscribes with ["a","","a"].
        final ArrayList<String> subjectsList = new ArrayList<>();
        for (int i = 0, n = subjectsArray.length(); i < n; i++) {
            item = subjectsArray.optString(i);
            subjectsList.add(item);
        }

        MessageService.subscribe(mWebView.getContext(), subjectsList);

        return "";
    }

    @AndroidWebViewCall
    public String subscribe(String jsSubjects) {

        Context context = mWebView.getContext();

        JSONArray subjectArray = JsonFunc.arrayFrom(jsSubjects);

        String subjectParam = updateSubjects(mWebView.getContext(), subjectArray, true);
        Message message = new Message("", subjectParam);

        MessageService.send(context, message);

        return "";
    }

    public WebSocketPlus(CustomWebViewFrame frame) {
        super(frame);
    }

    @Override
    public String obj() {
        return "AndroidWebSocket";
    }

    @AndroidWebViewCall
    public String register(String callbackFunc) {

        MessageReceiver.getInstance().registerFrame(mWebView);

        return "";
    }
}
