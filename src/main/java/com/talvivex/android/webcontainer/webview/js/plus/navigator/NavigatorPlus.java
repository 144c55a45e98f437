/*
 * Lets page JavaScript change the hosting activity's window: it can toggle fullscreen, color the
 * status bar and ask a splash screen to close. The window changes cast the activity context to
 * Activity.
 */
package com.talvivex.android.webcontainer.webview.js.plus.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

public class NavigatorPlus extends PlusImpl {

    public NavigatorPlus(CustomWebViewFrame webView) {
        super(webView);
    }

    @Override
    public String obj() {
        return "AndroidNavigator";
    }

    @AndroidWebViewCall
    public String setFullscreen(final String fs) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Window window = ((Activity) getActivityContext()).getWindow();
                // Only the text "true", in any letter case, turns fullscreen on. Anything else,
                // including null, clears the flag.
                if (Boolean.parseBoolean(fs)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        return "";
    }

    @AndroidWebViewCall
    public String setStatusBarBackground(String rgb) {

        // The checks run in order: empty input first, then a missing leading '#'. "#" alone is
        // also rejected, as too short.
        if (TextUtils.isEmpty(rgb))
            return "setStatusBarBackground(): rgb is empty.";
        else if (!rgb.startsWith("#") || rgb.length() < 2)
            return "setStatusBarBackground(): rgb is illegal.";

        // The console message is logged on every valid call, whatever the device's API level.
        JsFunc.execJavaScriptConsoleLog(mWebView, "Only api level > 21(Android 5.0) will take effect.");
        // parse the hex digits after '#' as the status bar color, opaque
        Integer colorInteger = 0xFF000000 | Integer.parseInt(rgb.substring(1), 16);
        // Example: "#336699" becomes 0xFF336699. setStatusBarColor exists only from API 21, so
        // older devices keep their existing color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) getActivityContext()).getWindow().setStatusBarColor(colorInteger);
        }

        return "";
    }

    @AndroidWebViewCall
    public String closeSplash() {
        // ask the splash screen to close through a local broadcast
        Intent intent = new Intent("CloseSplash");
        LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(intent);
        return "";
    }

}
