/*
 * Declares what a host must supply to manage several web views in one screen: forwarding activity
 * lifecycle events, back and menu presses, intents and activity results, and creating, showing,
 * hiding and closing windows identified by string ids. WebviewPlus receives an implementation
 * through setManager and calls these window methods from the main thread.
 */
package com.talvivex.android.webcontainer.webview.js.plus.manager;

import android.content.Context;
import android.content.Intent;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.client.WebViewFramePool;
import com.talvivex.android.webcontainer.webview.js.object.webview.JsWebViewObjectHolder;

import java.util.Collection;

public interface WebViewManager {

    boolean onBackPressed();

    void onResume();

    void onDestroy();

    void onPause();

    void bringChildToFront(CustomWebViewFrame parentFrame, String childId);

    void finishActivity(int requestCode);

    void handleIntent(Intent intent);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    WebViewFramePool getFramePool();

    Context getContext();

    String getExtras(String windowId);

    CustomWebViewFrame getFrameById(String id);

    JsWebViewObjectHolder findLaunchWebview();

    JsWebViewObjectHolder findWebview(String windowId);

    /**
     * The window operations take the calling frame plus the window id and other fields exactly as
     * parsed from JavaScript's JSON, which arrive as empty strings when a field was absent.
     */
    void openInNewWindow(CustomWebViewFrame callerFrame, String url, String windowId, String style,
                         String callback);

    void createWebview(CustomWebViewFrame callerFrame, String url, String windowId, String style,
                       String extras, boolean hiToolbar, boolean animate);


    void showWebview(CustomWebViewFrame callerFrame, String windowId, String animStyle,
                     String callback, String extra, boolean openInNewWin);

    void hideWebview(CustomWebViewFrame callerFrame, String windowId, String animation);

    void closeWebview(CustomWebViewFrame callerFrame, String windowId, String action);

    boolean onMenuPressed();

    Collection<String> listIds();
}
