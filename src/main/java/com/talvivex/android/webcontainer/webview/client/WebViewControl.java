/*
 * Operations the container calls on a frame's web view: loading, navigation, script evaluation,
 * lifecycle, and keeping the ids of related frames. DefaultWebViewControl carries out each one by
 * routing it to a Crosswalk view or a system WebView.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.content.Intent;

import java.util.Set;

public interface WebViewControl {
    Set<String> getChildIds();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onNewIntent(Intent intent);

    void addChildId(String childId);

    void reloadPage(boolean clearCache);

    void clearChildIds();

    void removeChildId(String childId);

    String getParentId();

    void setParentId(String parentId);

    void clearOpenedIds();

    void setOpenerId(String openerId);

    String getOpenerId();

    void addOpenedId(String openedId);

    Set<String> getOpenedIds();

    void removeOpenedId(String openedId);

    void loadUrl(String url);

    boolean canGoBack();

    void loadHtmlData(String htmlData);

    boolean canGoForward();

    /**
     * 解析相对路径
     *
     * @param relativeUrl 相对路径
     * @return 绝对路径
     */
    String resolveRelativeUrl(String relativeUrl);

    void goBack();
    void goForward();
    void evaluateScript(String jsCode);
    void loadBlankPage();
    /**
     * This only marks the history; DefaultWebViewControl clears it on the next
     * clearHistoryIfMarked call.
     */
    void markHistoryForClear();
    void clearHistoryIfMarked();
    void stopLoading();
    String getPageTitle();
    String getCurrentUrl();
    void pauseWebView();
    void resumeWebView();
    void destroyWebView();
}
