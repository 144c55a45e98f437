/*
 * Callback interface through which the load start, load error and load finish of a
 * CustomWebViewFrame page are reported to an observer.
 */
package com.talvivex.android.webcontainer.webview.client;

/**
 * 用于观察页面加载过程
 */
public interface WebViewFrameDelegate {
    /**
     * No-op implementation. WebViewFramePool.createFrame assigns it to every new frame, so a frame
     * always has a delegate to call.
     */
    WebViewFrameDelegate DEFAULT = new WebViewFrameDelegate() {
        @Override
        public void onLoadStarted(CustomWebViewFrame container) {
        }

        @Override
        public void onLoadError(CustomWebViewFrame container, int errCode, String
                msg, String failingUrl) {
        }

        @Override
        public void onLoadFinished(CustomWebViewFrame container, String url) {
        }
    };

    void onLoadStarted(CustomWebViewFrame container);

    void onLoadError(CustomWebViewFrame container, int errCode, String msg, String failingUrl);

    void onLoadFinished(CustomWebViewFrame container, String url);
}
