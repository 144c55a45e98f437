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
        return TextUtils.isEmpty(url) ? "url is empty." : "";
    }
}
