/*
 * load sets the title and a history entry, then showPage sets the URL at once and posts every
 * client event as one main-thread task, so getUrl changes before any client hears of the load.
 */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Crosswalk web engine's view (the engine is not served anywhere): a FrameLayout
 * that renders nothing. It keeps the URL, title, history, scripts and objects it is given, and tells
 * its resource and UI clients of each load, on the main thread as the engine does.
 */
public class XWalkView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    private final List<String> scripts = new ArrayList<>();
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    private String url;
    private String originalUrl;
    private String title;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads url, or content under url when content is given. The page's title is its title
     * element, else its URL.
     */
    public void load(String url, String content) {
        String location = TextUtils.isEmpty(url) ? "about:blank" : url;
        if (!TextUtils.isEmpty(content)) {
            int start = content.indexOf("<title>");
            int end = content.indexOf("</title>");
            title = start >= 0 && end > start ? content.substring(start + "<title>".length(), end) : location;
        } else {
            title = location;
        }
        if (originalUrl == null) {
            originalUrl = location;
        }
        history.push(location);
        showPage(location);
    }

    void showPage(final String location) {
        this.url = location;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uiClient != null) uiClient.onPageLoadStarted(XWalkView.this, location);
                if (resourceClient != null) {
                    resourceClient.onLoadStarted(XWalkView.this, location);
                    resourceClient.onProgressChanged(XWalkView.this, 100);
                    resourceClient.onLoadFinished(XWalkView.this, location);
                }
                if (uiClient != null) {
                    uiClient.onReceivedTitle(XWalkView.this, title);
                    uiClient.onPageLoadStopped(XWalkView.this, location, XWalkUIClient.LoadStatus.FINISHED);
                }
            }
        });
    }

    public void loadAppFromManifest(String baseUrl, String manifest) {
        load(baseUrl, null);
    }

    public void reload(int mode) {
        if (url != null) showPage(url);
    }

    public void stopLoading() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * No script runs: the callback gets null at once on the caller's thread, where Crosswalk
     * passes back the script's result.
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        if (callback != null) callback.onReceiveValue(null);
    }

    /** The scripts given to evaluateJavascript, in order. */
    public List<String> getEvaluatedScripts() {
        return scripts;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptObjects.put(name, object);
    }

    /** The object exposed under name, or null. */
    public Object getJavascriptInterface(String name) {
        return javascriptObjects.get(name);
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    /**
     * A fixed string, unlike Crosswalk, which reports its real API and engine versions.
     */
    public String getAPIVersion() {
        return "1.0";
    }

    public String getXWalkVersion() {
        return "1.0";
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public Uri getRemoteDebuggingUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasEnteredFullscreen() {
        return false;
    }

    public void leaveFullscreen() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onNewIntent(Intent intent) {
        return false;
    }

    public void onDestroy() {
        stopLoading();
        scripts.clear();
        javascriptObjects.clear();
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void pauseTimers() {
    }

    public void resumeTimers() {
    }

    /**
     * Only the URL is saved, unlike Crosswalk, which saves the full view state.
     */
    public boolean saveState(Bundle outState) {
        outState.putString("url", url);
        return true;
    }

    public boolean restoreState(Bundle inState) {
        String saved = inState.getString("url");
        if (saved == null) return false;
        load(saved, null);
        return true;
    }

    public void setNetworkAvailable(boolean networkUp) {
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setUserAgentString(String userAgent) {
    }
}
