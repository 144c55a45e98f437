/*
 * Tracks the page's back-button and menu-button listener registrations in two maps keyed by
 * callback id. addEventListener and removeEventListener edit the maps from JSON requests, and
 * resetState empties both. isAvailable runs every stored back-button callback with its payload and
 * reports whether any were registered.
 */
package com.talvivex.android.webcontainer.webview.js.plus.key;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.Availability;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KeyPlus extends PlusImpl implements Availability {

    /**
     * Keyed by the "cbid" value, so registering the same id again replaces the earlier request. A
     * missing "cbid" reads as "" and is still stored under that key.
     */
    private Map<String, ListenerRequest> backListeners = new HashMap<>();
    private Map<String, ListenerRequest> menuListeners = new HashMap<>();

    public KeyPlus(CustomWebViewFrame webView) {
        super(webView);
    }

    @Override
    public boolean isAvailable() {
        // Notifies every registered back-button listener; true when at least one exists
        for (ListenerRequest listener : backListeners.values()) {
            JsFunc.execJavaScriptCallbackWithString(mWebView, listener.callback, listener.callbackPayload);
        }

        return backListeners.size() > 0;
    }

    @AndroidWebViewCall
    public String addEventListener(String dataJsonStr) {

        final ListenerRequest req = ListenerRequest.parse(dataJsonStr);

        // Any other type is parsed and then dropped without notice, and the call still returns "".
        if ("backbutton".equals(req.type)) {
            backListeners.put(req.callbackId, req);
        } else if ("menubutton".equals(req.type)) {
            menuListeners.put(req.callbackId, req);
        }

        return "";
    }

    @Override
    public String obj() {
        return "AndroidKey";
    }

    @AndroidWebViewCall
    public String removeEventListener(String dataJsonStr) {

        // Reads the same "type" and "cbid" keys as ListenerRequest.parse, so a removal must name
        // the type the listener was registered under.
        final JSONObject obj = JsonFunc.objectFrom(dataJsonStr);

        String type = obj.optString("type");
        String callbackId = obj.optString("cbid");

        if ("backbutton".equals(type)) {
            backListeners.remove(callbackId);
        } else if ("menubutton".equals(type)) {
            menuListeners.remove(callbackId);
        }

        return "";
    }

    @Override
    public void resetState() {
        super.resetState();
        // Clearing both maps means no callback registered before the reset can be run by a later
        // isAvailable call.
        backListeners.clear();
        menuListeners.clear();
    }
}
