/*
 * Holds one key-listener registration read from a JSON string: event type, callback, callback id
 * and payload.
 */
package com.talvivex.android.webcontainer.webview.js.plus.key;

import com.talvivex.android.webcontainer.webview.func.JsonFunc;

import org.json.JSONObject;

class ListenerRequest {
    String type;
    String callback;
    String callbackId;
    String callbackPayload;

    private ListenerRequest() {
    }

    /**
     * Missing keys become empty strings rather than null, because every field is read with
     * optString.
     */
    static ListenerRequest parse(String json) {
        ListenerRequest req = new ListenerRequest();
        final JSONObject obj = JsonFunc.objectFrom(json);

        req.type = obj.optString("type");
        req.callback = obj.optString("cb");
        req.callbackId = obj.optString("cbid");
        req.callbackPayload = obj.optString("cp");

        return req;
    }
}
