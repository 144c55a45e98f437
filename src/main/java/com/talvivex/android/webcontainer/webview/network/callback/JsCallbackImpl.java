/*
 * Delivers results by running the named success or error script function with two arguments: the
 * quoted callback id, then the payload.
 */
package com.talvivex.android.webcontainer.webview.network.callback;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsCallbackImpl extends JsCallback {

    public JsCallbackImpl(CustomWebViewFrame frame, String successCallback, String errorCallback,
            String callbackId) {
        super(frame, successCallback, errorCallback, callbackId);
    }

    @Override
    protected void deliverResult(Object msg) {

        // JSON structures are written as literal script values, while any other object is quoted
        // so it arrives as a string. With callback id k1 and the array ["ok"], the argument text
        // is "k1",["ok"].
        if (msg instanceof JSONObject || msg instanceof JSONArray) {
            JsFunc.execJavaScriptCallbackWithObject(frame, successCallback,
                    JSONObject.quote(callbackId) + "," + msg.toString());
        } else {
            // 文本作为转义后的JS字符串字面量传递
            JsFunc.execJavaScriptCallbackWithObject(frame, successCallback,
                    JSONObject.quote(callbackId) + "," + JSONObject.quote(msg.toString()));
        }
    }

    @Override
    protected void deliverError(String errMsg) {
        JsFunc.execJavaScriptCallbackWithObject(frame, errorCallback,
                JSONObject.quote(callbackId) + "," + JSONObject.quote(errMsg));
    }

}
