/*
 * Parses and edits org.json values without throwing. Failed parses are logged at debug level and
 * replaced by empty values, and failed puts are logged and dropped.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.text.TextUtils;

import com.talvivex.android.libtc.b.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFunc {

    private static final String tag = JsonFunc.class.getName();

    private static final JSONArray emptyArray = new JSONArray();
    private static final JSONObject emptyObject = new JSONObject();

    /**
     * Any parse failure returns the one shared static empty array, so every failure hands back the
     * same instance; objectFrom does the same with a shared empty object.
     */
    public static JSONArray arrayFrom(String str) {
        try {
            return new JSONArray(str);
        } catch (Exception e) {
            Logger.debug(tag, "Cannot cast to JSONArray!");
        }
        return emptyArray;
    }

    /**
     * Null-safe length check: a null array gives false.
     */
    public static boolean matchLength(JSONArray array, int len) {
        return array != null && array.length() == len;
    }

    public static JSONObject objectFrom(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            Logger.debug(tag, "Cannot cast to JSONObject!");
        }
        return emptyObject;
    }

    /**
     * A null object or an empty key is ignored silently.
     */
    public static void put(JSONObject json, String key, String value) {
        if (json != null && !TextUtils.isEmpty(key)) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                Logger.debug(tag, "Cannot add " + key + ":" + value + " JSONObject!");
            }
        }
    }

}
