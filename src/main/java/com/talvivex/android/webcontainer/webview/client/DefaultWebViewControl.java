/*
 * Carries out WebViewControl for one CustomWebViewFrame that holds both a Crosswalk view and a
 * system WebView. Each call into a web engine first asks the frame's useInternalWebView() and goes
 * to one of the two. Alongside the engine, the class keeps the URL last loaded and its directory,
 * which resolveRelativeUrl needs, and a pending flag for clearing history. loadUrl must run before
 * resolveRelativeUrl can return anything but an empty string, and loadBlankPage resets both URLs.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.xwalk.core.XWalkNavigationHistory;

import java.util.HashSet;
import java.util.Set;

/**
 * On each call, useInternalWebView() decides whether the Crosswalk view or the internal WebView
 * receives the operation. The ids of the parent, opener, children and opened web views are only
 * stored here.
 */
public class DefaultWebViewControl implements WebViewControl {
    private CustomWebViewFrame webFrame;
    /**
     * Last URL passed to loadUrl. It is null before any load and after loadBlankPage, and
     * loadHtmlData leaves it unchanged.
     */
    private String currentUrl;
    /**
     * currentUrl without its last "/" and what follows; null when that URL has no "/".
     */
    private String baseUrl;
    /**
     * Starts as an empty string, while parentId starts as null.
     */
    private String openerId;
    private String parentId;
    /**
     * The getters return these sets themselves, so a caller that changes a returned set changes
     * this state.
     */
    private Set<String> openedIds;
    private Set<String> childIds;
    /**
     * Set by markHistoryForClear and reset only after clearHistoryIfMarked has cleared the
     * history.
     */
    public boolean historyClearPending;
    DefaultWebViewControl(CustomWebViewFrame webFrame) {
        this.webFrame = webFrame;
        openerId = "";
        openedIds = new HashSet<String>();
        childIds = new HashSet<String>();
    }

    @Override
    public Set<String> getChildIds() {
        return childIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the Crosswalk view receives activity results; with the system WebView the call does
        // nothing.
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Like onActivityResult, this goes to the Crosswalk view only.
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.onNewIntent(intent);
        }
    }

    /**
     * Empty ids are ignored. The view that the manager returns for the id takes the frame's
     * current visibility.
     */
    @Override
    public void addChildId(String id) {
        if (!TextUtils.isEmpty(id)) {
            childIds.add(id);
            View view = webFrame.getWebViewManager().getFrameById(id);
            view.setVisibility(webFrame.getVisibility());
        }
    }

    @Override
    public void reloadPage(boolean ignoreCache) {
        if (!webFrame.useInternalWebView()) {
            // ignoreCache becomes reload mode 1; otherwise the mode is 0.
            webFrame.xwalkWebView.reload(ignoreCache ? 1 : 0);
        } else {
            // The system WebView has no reload mode, so the cache, disk files included, is cleared
            // before a plain reload.
            if (ignoreCache) webFrame.internalWebView.clearCache(true);
            webFrame.internalWebView.reload();
        }
    }

    @Override
    public void clearChildIds() {
        childIds.clear();
    }

    @Override
    public void removeChildId(String id) {
        childIds.remove(id);
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(String id) {
        parentId = id;
    }

    @Override
    public void clearOpenedIds() {
        openedIds.clear();
    }

    @Override
    public void setOpenerId(String id) {
        openerId = id;
    }

    @Override
    public String getOpenerId() {
        return openerId;
    }

    @Override
    public void addOpenedId(String id) {
        if (!TextUtils.isEmpty(id))
            openedIds.add(id);
    }

    @Override
    public Set<String> getOpenedIds() {
        return openedIds;
    }

    @Override
    public void removeOpenedId(String id) {
        openedIds.remove(id);
    }

    @Override
    public void loadUrl(String url) {
        // Recorded before the load starts, whatever the engine later does with the URL.
        currentUrl = url;
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.load(url, "");
        } else {
            webFrame.internalWebView.loadUrl(url);
        }
        int index = url.lastIndexOf("/");
        baseUrl = index < 0 ? null : url.substring(0, index);
    }

    @Override
    public boolean canGoBack() {
        // Each engine answers from its own history, so the result follows whichever engine
        // useInternalWebView() picks at that moment.
        return !webFrame.useInternalWebView() ? webFrame.xwalkWebView.getNavigationHistory().canGoBack() : webFrame.internalWebView.canGoBack();
    }

    @Override
    public void loadHtmlData(String htmlData) {
        if (!webFrame.useInternalWebView()) {
            // Crosswalk gets the HTML as content with an empty URL, and the system WebView gets it
            // as text/html in UTF-8. Neither currentUrl nor baseUrl changes.
            webFrame.xwalkWebView.load("", htmlData);
        } else {
            webFrame.internalWebView.loadData(htmlData, "text/html", "UTF-8");
        }
    }

    @Override
    public boolean canGoForward() {
        return !webFrame.useInternalWebView() ? webFrame.xwalkWebView.getNavigationHistory().canGoForward() : webFrame.internalWebView.canGoForward();
    }

    @Override
    public String resolveRelativeUrl(String relativeUrl) {
        // Returns "" when either the path or baseUrl is empty, even for an absolute path, because
        // this check comes first.
        if (!TextUtils.isEmpty(relativeUrl) && !TextUtils.isEmpty(baseUrl)) {
            String url = relativeUrl;
            if (Uri.parse(relativeUrl).isAbsolute()) return relativeUrl;
            // A path starting with "./" is joined straight to baseUrl. Any other relative path
            // climbs one directory for each leading "../".
            if (!relativeUrl.startsWith("./")) {
                String dirString = baseUrl;
                String dot = "../";
                while (url.startsWith(dot)) {
                    url = url.substring(dot.length(), url.length());
                    int index = dirString.lastIndexOf("/");
                    // Steps above the root stay at the root, as in a browser.
                    if (index <= dirString.indexOf("//") + 1) break;
                    dirString = dirString.substring(0, index);
                }
                return dirString + "/" + url;
            } else {
                return baseUrl + "/" + url.substring(2, url.length());
            }
        } else return "";
    }

    @Override
    public void goBack() {
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            webFrame.internalWebView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
        } else {
            webFrame.internalWebView.goForward();
        }
    }

    @Override
    public void evaluateScript(String jsCode) {
        if (!TextUtils.isEmpty(jsCode)) {
            if (!webFrame.useInternalWebView()) {
                // No callback is passed, so the script's result is discarded on every path.
                webFrame.xwalkWebView.evaluateJavascript(jsCode, null);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Before KitKat the system WebView has no evaluateJavascript, so the code runs as
                // a javascript: URL.
                webFrame.internalWebView.loadUrl("javascript:" + jsCode);
            } else {
                webFrame.internalWebView.evaluateJavascript(jsCode, null);
            }
        }
    }

    @Override
    public void loadBlankPage() {
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.load("about:blank", "");
        } else {
            // From JELLY_BEAN_MR2 on, about:blank is loaded; older system WebViews are cleared
            // with clearView instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webFrame.internalWebView.loadUrl("about:blank");
            } else {
                webFrame.internalWebView.clearView();
            }
        }

        // With both cleared, resolveRelativeUrl returns "" and getCurrentUrl returns null until
        // the next loadUrl.
        currentUrl = null;
        baseUrl = null;
    }

    @Override
    public void markHistoryForClear() {
        historyClearPending = true;
    }

    @Override
    public void clearHistoryIfMarked() {
        // Nothing happens unless markHistoryForClear has run since the last clear. The flag is
        // reset after the engine clears, so one mark causes one clear.
        if (historyClearPending) {
            if (!webFrame.useInternalWebView()) {
                webFrame.xwalkWebView.getNavigationHistory().clear();
            } else {
                webFrame.internalWebView.clearHistory();
            }
            historyClearPending = false;
        }
    }

    @Override
    public void stopLoading() {
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.stopLoading();
        } else {
            webFrame.internalWebView.stopLoading();
        }
    }

    @Override
    public String getPageTitle() {
        return !webFrame.useInternalWebView() ? webFrame.xwalkWebView.getTitle() : webFrame.internalWebView.getTitle();
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void pauseWebView() {
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.pauseTimers();
            webFrame.xwalkWebView.onHide();
        } else {
            // On the system WebView, pauseTimers and resumeTimers act on all WebViews in the
            // process, not only this one.
            webFrame.internalWebView.pauseTimers();
            webFrame.internalWebView.onPause();
        }
    }

    @Override
    public void resumeWebView() {
        if (!webFrame.useInternalWebView()) {
            webFrame.xwalkWebView.resumeTimers();
            webFrame.xwalkWebView.onShow();
        } else {
            webFrame.internalWebView.resumeTimers();
            webFrame.internalWebView.onResume();
        }
    }

    @Override
    public void destroyWebView() {
        if (!webFrame.useInternalWebView()) {
            // Crosswalk is reset first, then ended with onDestroy.
            webFrame.xwalkWebView.reset();
            webFrame.xwalkWebView.onDestroy();
        } else {
            // The system WebView is taken out of its parent before destroy, which needs the view
            // to still have a parent.
            ViewGroup webviewParent = (ViewGroup) webFrame.internalWebView.getParent();
            webviewParent.removeView(webFrame.internalWebView);
            webFrame.internalWebView.destroy();
        }
    }
}
