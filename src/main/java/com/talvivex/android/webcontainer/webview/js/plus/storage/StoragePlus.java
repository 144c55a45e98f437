/*
 * Implements a localStorage-style key-value store for page JavaScript on top of SharedPreferences
 * from the WebApp local store. The preferences are fetched lazily by the first call that needs
 * them. Values are stored as strings, and writes use apply.
 */
package com.talvivex.android.webcontainer.webview.js.plus.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class StoragePlus extends PlusImpl {


    private SharedPreferences preferences;

    public StoragePlus(CustomWebViewFrame webView) {
        super(webView);
    }

    @Override
    public String obj() {
        return "AndroidStorage";
    }

    private void initPreferences() {
        if (preferences == null) {
            preferences = WebApp.sharedInstance().localStore().getPreferences();
        }

    }

    @AndroidWebViewCall
    public String getLength() {
        initPreferences();
        // Counts every entry in the preferences, including any non-string values.
        Map<String, ?> map = preferences.getAll();

        return map != null ? String.valueOf(map.size()) : "0";
    }

    @AndroidWebViewCall
    public String getItem(String k) {
        initPreferences();
        // A missing key yields an empty string rather than null.
        return preferences.getString(k, "");
    }

    @AndroidWebViewCall
    public String key(String index) {
        initPreferences();
        try {
            Integer i = Integer.parseInt(index);
            Map<String, ?> map = preferences.getAll();

            if (map == null)
                return "";

            // Index order follows the iteration order of the map from getAll, which
            // SharedPreferences does not define. An index past the end returns "", and a
            // non-numeric or negative index is caught and also returns "".
            ArrayList<?> list = new ArrayList<>(map.keySet());
            if (i < list.size()) {
                return (String) list.get(i);
            }

        } catch (Exception e) {
            Log.e("StorageImpl", e.getMessage());
        }

        return "";
    }

    @AndroidWebViewCall
    public String setItem(String json) {
        initPreferences();
        JSONObject jsonObject = JsonFunc.objectFrom(json);
        String k = jsonObject.optString("k");
        String v = jsonObject.optString("v");
        // An empty or missing "k" is rejected with a message. apply updates memory at once and
        // writes to disk in the background.
        if (!TextUtils.isEmpty(k))
            preferences.edit().putString(k, v).apply();
        else
            return "key不能为空.";

        return "";
    }

    @AndroidWebViewCall
    public String removeItem(String k) {
        initPreferences();
        preferences.edit().remove(k).apply();
        return "";
    }

    @AndroidWebViewCall
    public String clear() {
        initPreferences();
        preferences.edit().clear().apply();
        return "";
    }
}
