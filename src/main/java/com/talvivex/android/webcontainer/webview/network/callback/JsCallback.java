/*
 * Turns a finished network task into a call back into page script. networkDidLoad first decrypts
 * the body according to the task's tag, then shapes it and passes it to deliverResult.
 * networkFailed packs the task's error code and message into a JSON string for deliverError.
 * Subclasses decide how those two calls reach script, using the callback names and id stored here.
 */
package com.talvivex.android.webcontainer.webview.network.callback;

import android.text.TextUtils;
import android.util.Log;

import com.talvivex.android.libtc.network.listener.adapter.LoadListenerAdapter;
import com.talvivex.android.libtc.network.security.crypto.NetworkHandshake;
import com.talvivex.android.libtc.network.task.NetworkTask;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsCallback extends LoadListenerAdapter {

    protected String callbackId;
    protected String successCallback;
    protected String errorCallback;

    protected CustomWebViewFrame frame;

    /**
     * 为true时, 返回值包装成数组回传给JS.
     */
    private static Boolean wrapInArray = true;

    public JsCallback(CustomWebViewFrame frame, String successCallback, String errorCallback, String callbackId) {
        this.frame = frame;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.callbackId = callbackId;
    }

    @Override
    public void networkDidLoad(NetworkTask task, String body) {
        // The tag records how the request was encrypted: a NetworkHandshake instance for handshake
        // requests, the string "drsa" for paths forced to RSA, or nothing for plain requests.
        Object tag = task.tag;

        if (tag != null) {

            Class tk = tag.getClass();

            if (NetworkHandshake.class.isAssignableFrom(tk)) { //NetworkHandshake实例
                NetworkHandshake handshake = (NetworkHandshake) tag;
                body = handshake.decryptResult(body);
            } else if (String.class.isAssignableFrom(tk)) {  //String
                if ("drsa".equals(tag)) { //drsa算法
                    body = NetworkHandshake.decryptResponse(body);
                }
            }
        }

        if (wrapInArray) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(body);
            deliverResult(jsonArray);
        } else {
            // When not wrapping, text that parses as a JSON object or array is passed as that
            // structure. Anything else, including empty text or text that fails to parse, is
            // passed as the raw string.
            if (TextUtils.isEmpty(body)) {
                deliverResult(body);
            } else if (body.startsWith("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    deliverResult(jsonObject);
                } catch (JSONException e) {
                    Log.d("HttpPlugin", "not json object.");
                    deliverResult(body);
                }
            } else if (body.startsWith("[")) {
                try {
                    JSONArray jsonArray = new JSONArray(body);
                    deliverResult(jsonArray);
                } catch (JSONException e) {
                    Log.d("HttpPlugin", "not json array.");
                    deliverResult(body);
                }
            } else {
                deliverResult(body);
            }
        }
    }

    @Override
    public void networkFailed(NetworkTask task) {
        // For error code -1381 and message m, the error callback receives a string such as
        // {"status":"2","textStatus":"-1381","errorThrown":"m"}. Key order follows HashMap
        // iteration.
        Map<String, String> params = new HashMap<>();
        params.put("status", "2");
        params.put("textStatus", String.valueOf(task.getErrorCode()));
        params.put("errorThrown", task.getErrorMsg());

        deliverError(new JSONObject(params).toString());
    }

    protected abstract void deliverResult(Object msg);

    protected abstract void deliverError(String errMsg);
}
