/*
 * Crosswalk UI client that WebViewFramePool.createFrame attaches to each Crosswalk web view it
 * builds. Every override calls straight through to XWalkUIClient and returns its result unchanged.
 * Console messages, new-window requests, fullscreen, dialogs, titles, icons, key events and file
 * choosing therefore all keep Crosswalk's default handling.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Delegate for UI related tasks in WebView.
 */

class WebViewUIClient extends XWalkUIClient {

    /**
     * createFrame builds one client per Crosswalk view, so clients are never shared between pooled
     * frames.
     */
    public WebViewUIClient(XWalkView view) {
        super(view);
    }

    @Override
    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String
            sourceId, XWalkUIClient.ConsoleMessageType messageType) {
        return super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
    }

    @Override
    public boolean onCreateWindowRequested(XWalkView view, XWalkUIClient.InitiateBy request,
                                           ValueCallback<XWalkView> result) {
        // The result callback is passed through untouched, so whether a new view is supplied for
        // the window request is left to the default implementation.
        return super.onCreateWindowRequested(view, request, result);
    }

    @Override
    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
        super.onFullscreenToggled(view, enterFullscreen);
    }

    @Override
    public void onIconAvailable(XWalkView view, String url, Message msg) {
        super.onIconAvailable(view, url, msg);
    }

    @Override
    public void onJavascriptCloseWindow(XWalkView view) {
        super.onJavascriptCloseWindow(view);
    }

    @Override
    public boolean onJavascriptModalDialog(XWalkView view, XWalkUIClient.JavascriptMessageType type, String url,
                                           String message, String defaultValue, XWalkJavascriptResult result) {
        // The XWalkJavascriptResult goes to the default implementation, which decides how the
        // page's alert, confirm or prompt is answered.
        return super.onJavascriptModalDialog(view, type, url, message, defaultValue, result);
    }

    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
        super.onPageLoadStopped(view, url, status);
    }

    @Override
    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
        super.onReceivedIcon(view, url, icon);
    }

    @Override
    public void onReceivedTitle(XWalkView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(XWalkView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile,
                                String acceptType, String capture) {
        super.openFileChooser(view, uploadFile, acceptType, capture);
    }

    @Override
    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
}
