package com.talvivex.android.webcontainer.webview.network;

import android.text.TextUtils;

/**
 * A page's network request, as the network plugin parses it.
 */
public class RequestParams {
    public String url;
    public String type;
    public String data;
    public String timeout;
    public String successCallback;
    public String errorCallback;
    public String callbackId;
    public String handshakeKey;

    /**
     * "" when the request can be sent, else the message that says why not.
     */
    public String validate() {
        if (TextUtils.isEmpty(url)) {
            return "url is empty.";
        }
        return "GET".equals(type) || "POST".equals(type) ? "" : "type must be GET or POST.";
    }
}
