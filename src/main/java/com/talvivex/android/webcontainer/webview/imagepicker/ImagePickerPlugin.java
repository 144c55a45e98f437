/*
 * Lets the page open an image picker activity through an implicit "TalvivexImagePicker" intent,
 * and get the chosen paths back through a "done_select_photos" broadcast. Each pick registers the
 * receiver again on the web view's activity and records the callback name and key; the receiver
 * then turns the key and the paths into callback arguments. Only one pick is tracked at a time,
 * because each call overwrites the name and key. clean unregisters the receiver.
 */
package com.talvivex.android.webcontainer.webview.imagepicker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.talvivex.android.webcontainer.activity.WebContainerActivity;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePickerPlugin extends PlusImpl {

    private String callbackName;
    private String callbackKey;
    /**
     * Tracks registration, so unregisterReceiver, which throws for a receiver that is not
     * registered, is called only once per registration.
     */
    private boolean registered;

    private BroadcastReceiver photosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> photoList = intent.getStringArrayListExtra("photos");
            if (photoList != null) {
                JSONArray photoArray = new JSONArray(photoList);
                // Builds the argument list as the quoted key, a comma and a JSON array, e.g. key
                // k1 with one path a.jpg gives "k1", ["a.jpg"].
                String ret = JSONObject.quote(callbackKey) + ", " + photoArray.toString();
                JsFunc.execJavaScriptCallbackWithObject(mWebView, callbackName, ret);
            } else {
                // With no "photos" extra the page gets a console log line instead of a callback.
                String message = "本地获取图片列表是空的.";
                JsFunc.execJavaScriptConsoleLog(mWebView, message);
            }
        }
    };


    private void registerPhotosReceiver() {
        WebContainerActivity activity = mWebView.getActivity();
        if (activity != null) {
            // Unregistering first means a repeated pick never leaves the receiver registered
            // twice.
            unregisterPhotosReceiver();
            // Only this app's picker may send to it: not exported, or before Android 13 a
            // signature permission, held only by apps signed as this one.
            IntentFilter filter = new IntentFilter("done_select_photos");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(photosReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(photosReceiver, filter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            // Set only when an activity was found; otherwise the flag is left as it was.
            registered = true;
        }
    }

    private void unregisterPhotosReceiver() {
        WebContainerActivity activity = mWebView.getActivity();
        // With no activity the flag stays set, so a later call with an activity still unregisters.
        if (activity != null && registered) {
            activity.unregisterReceiver(photosReceiver);
            registered = false;
        }
    }

    @Override
    public void clean() {
        // Unregisters before the base cleanup, while the activity can still be reached.
        unregisterPhotosReceiver();
        super.clean();
    }

    public ImagePickerPlugin(CustomWebViewFrame webViewFrame) {
        super(webViewFrame);
    }

    @Override
    public String obj() {
        return "AndroidImagePicker";
    }

    @AndroidWebViewCall
    public String singlePick(String json) {
        // Registered before the picker starts, so its broadcast cannot arrive before the receiver
        // is in place.
        registerPhotosReceiver();

        JSONObject data = JsonFunc.objectFrom(json);
        boolean willCrop = data.optBoolean("c");
        // optInt gives 0 for a missing w or h, and that value is passed on to the picker as is.
        int width = data.optInt("w");
        int height = data.optInt("h");
        callbackName = data.optString("s");
        callbackKey = data.optString("k");

        Intent intent = new Intent("TalvivexImagePicker");
        intent.putExtra("will_crop", willCrop);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        // Mode 1 asks for one image; the crop flag and size apply only to this mode.
        intent.putExtra("select_mode", 1);

        Activity activity = mWebView.getActivity();
        activity.startActivity(intent);
        // Passing 0 for both disables the open animation.
        activity.overridePendingTransition(0, 0);

        return "";
    }

    @AndroidWebViewCall
    public String multiplePick(String json) {
        registerPhotosReceiver();

        JSONObject data = JsonFunc.objectFrom(json);
        callbackName = data.optString("s");
        callbackKey = data.optString("k");

        Intent intent = new Intent("TalvivexImagePicker");
        // Mode 2 asks for several images, with no crop or size extras.
        intent.putExtra("select_mode", 2);

        Activity activity = mWebView.getActivity();
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        return "";
    }

}
