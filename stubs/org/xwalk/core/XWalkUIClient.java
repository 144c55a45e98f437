/*
 * Only onPageLoadStarted, onReceivedTitle and onPageLoadStopped, the last always with FINISHED,
 * are called, from XWalkView.showPage.
 */
package org.xwalk.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

/**
 * Stand-in for Crosswalk's UI client (the engine is not served anywhere): the page events its view
 * reports. A page's dialog is cancelled and a new window refused unless a subclass answers them.
 */
public class XWalkUIClient {

    public enum ConsoleMessageType {
        DEBUG,
        ERROR,
        LOG,
        INFO,
        WARNING
    }

    public enum InitiateBy {
        BY_USER_GESTURE,
        BY_JAVASCRIPT
    }

    public enum JavascriptMessageType {
        JAVASCRIPT_ALERT,
        JAVASCRIPT_CONFIRM,
        JAVASCRIPT_PROMPT,
        JAVASCRIPT_BEFOREUNLOAD
    }

    public enum LoadStatus {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
                                    ConsoleMessageType messageType) {
        return false;
    }

    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return false;
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void onIconAvailable(XWalkView view, String url, Message startDownload) {
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
                                           String defaultValue, XWalkJavascriptResult result) {
        // Crosswalk's default shows the dialog to the user; this answers every alert, confirm,
        // prompt and beforeunload with cancel at once.
        result.cancel();
        return true;
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    public void onRequestFocus(XWalkView view) {
    }

    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
    }

    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
    }

    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }
}
