/*
 * Receives JSON request descriptions from page script through load, picks a request type from the
 * "action" field and runs it. Only "httpRequestAsync" builds a HandshakeRequest. Its handle parses
 * and validates the fields, and its execute starts the network work and hands results back to
 * script callbacks. So load itself returns either an empty string or a validation message.
 */
package com.talvivex.android.webcontainer.webview.network;

import android.text.TextUtils;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;
import com.talvivex.android.webcontainer.webview.network.request.BaseNetworkRequest;
import com.talvivex.android.webcontainer.webview.network.request.HandshakeRequest;

import org.json.JSONObject;

public class NetworkPlugin extends PlusImpl {

    public NetworkPlugin(CustomWebViewFrame frame) {
        super(frame);
    }

    @AndroidWebViewCall
    public String load(String jsonStr) {

        BaseNetworkRequest request = null;

        JSONObject jsonObject = JsonFunc.objectFrom(jsonStr);

        String action = jsonObject.optString("action");

        // Action matching ignores case, so "HttpRequestAsync" also selects the asynchronous path.
        if ("httpRequestAsync".equalsIgnoreCase(action)) { //异步网络请求
            request = new HandshakeRequest(mWebView);
        } else if ("httpRequestSync".equalsIgnoreCase(action)) { //同步网络请求
            JsFunc.execJavaScriptConsoleLog(mWebView, "aoe");
            return "";
        }

        if (request != null) {

            String errMsg = request.handle(jsonObject);
            // An empty message from handle means the parameters passed validation, and execute is
            // reached only in that case.
            if (TextUtils.isEmpty(errMsg)) {
                return request.execute();
            } else {
                return errMsg;
            }

        } else {
            JsFunc.execJavaScriptConsoleLog(mWebView, "原生网络请求插件: 没有找到Action.");
            return "";
        }

    }

    @Override
    public String obj() {
        return "AndroidNetwork";
    }

}
