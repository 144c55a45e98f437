/*
 * Lets the page start a native drag-sort of a currency list and get the result back. currency
 * parses a JSON argument array whose first element is a callback id and whose second is JSON text
 * with interest and all string arrays. It registers a local broadcast receiver for the result,
 * then starts the CurrencyListAction screen with both lists. When a web_did_drag_sort broadcast
 * arrives, the receiver passes the returned interest list and an optional detail to the page's
 * callback, then unregisters itself.
 */
package com.talvivex.android.webcontainer.webview.plugin.sort;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.talvivex.android.libtc.b.BundleWriter;
import com.talvivex.android.libtc.b.IntentBuilder;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortPlus extends PlusImpl {

    public SortPlus(CustomWebViewFrame frame) {
        super(frame);
    }

    /**
     * Bad input is reported only as a console log in the page, and the callback is never called in
     * that case.
     */
    private void startCurrencySort(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() < 2) {
            JsFunc.execJavaScriptConsoleLog(mWebView, "参数异常.");
            return;
        }

        String msgId = jsonArray.optString(0);
        String data = jsonArray.optString(1);

        final ArrayList<String> interest = new ArrayList<>();
        final ArrayList<String> all = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray interestArray = jsonObject.optJSONArray("interest");
            // interest is optional, and a missing key gives an empty list. all is required: a
            // missing key throws JSONException and ends the call.
            int size = interestArray == null ? 0 : interestArray.length();
            for (int i = 0; i < size; i++) {
                interest.add(interestArray.getString(i));
            }

            JSONArray allArray = jsonObject.getJSONArray("all");
            size = allArray.length();
            for (int i = 0; i < size; i++) {
                all.add(allArray.getString(i));
            }
        } catch (JSONException jse) {
            JsFunc.execJavaScriptConsoleLog(mWebView, "JSON格式异常");
            return;
        }

        Context context = mWebView.getContext();
        // Each call registers its own receiver holding its callback id, so concurrent sorts answer
        // separately. The receiver is removed only after it handles a result.
        BroadcastReceiver receiver = new SortResultReceiver(msgId);
        IntentFilter localFilter = new IntentFilter("web_did_drag_sort");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, localFilter);

        // Both lists go to the screen under string_array (interest) and string_array2 (all).
        IntentBuilder.from(context).action("CurrencyListAction", new BundleWriter() {
            @Override
            public void write(Bundle bundle) {
                bundle.putStringArrayList("string_array", interest);
                bundle.putStringArrayList("string_array2", all);
            }
        }).checkActivityContext();
    }

    @Override
    public String obj() {
        return "AndroidSort";
    }

    class SortResultReceiver extends BroadcastReceiver {

        private String callbackId;

        public SortResultReceiver(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> arrayList = intent.getStringArrayListExtra("string_array");
            String detail = intent.getStringExtra("detail");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("interest", new JSONArray(arrayList));
                // detail is added only when it is non-empty.
                if (!TextUtils.isEmpty(detail)) {
                    jsonObject.put("detail", detail);
                }
                // Unregistering follows the callback inside the try, so a JSONException leaves the
                // receiver registered.
                JsFunc.execJavaScriptCallbackWithObject(mWebView, callbackId, jsonObject);

                //unregister this receiver
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (JSONException jse) {
                JsFunc.execJavaScriptConsoleLog(mWebView, "onReceive JSON exception!");
            }
        }
    }


    @AndroidWebViewCall
    public String currency(String jsStringArray) {
        // Always returns an empty string to the page, because the result arrives later through the
        // callback.
        startCurrencySort(JsonFunc.arrayFrom(jsStringArray));
        return "";
    }
}
