package com.talvivex.android.webcontainer.webview.client;

import android.content.Intent;

import java.util.Set;

/**
 * Page operations on one frame, independent of which web view renders it.
 */
public interface WebViewControl {
    Set<String> getAllowedUrls();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onNewIntent(Intent intent);

    void addAllowedUrl(String allowedUrl);

    void reloadPage(boolean clearCache);

    void clearAllowedUrls();

    void removeAllowedUrl(String allowedUrl);

    String getCustomTitle();

    void setCustomTitle(String customTitle);

    void clearBlockedUrls();

    void setUserAgent(String userAgent);

    String getUserAgent();

    void addBlockedUrl(String blockedUrl);

    Set<String> getBlockedUrls();

    void removeBlockedUrl(String blockedUrl);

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
     * Only sets a flag. clearHistoryIfMarked does the clearing, once per mark.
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
