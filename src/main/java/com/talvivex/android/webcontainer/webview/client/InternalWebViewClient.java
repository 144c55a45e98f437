package com.talvivex.android.webcontainer.webview.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The internal WebView's client: tells the delegate of a finished page and of errors, as
 * WebViewLoadClient does for Crosswalk.
 */
class InternalWebViewClient extends WebViewClient {
    private WebViewFrameDelegate delegate;

    InternalWebViewClient(WebViewFrameDelegate delegate) {
        this.delegate = delegate;
    }

    private CustomWebViewFrame frameOf(WebView view) {
        return ((SystemJsBridgeView) view).getCustomWebViewFrame();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onLoadFinished(frameOf(view), url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (delegate != null) {
            delegate.onLoadError(frameOf(view), errorCode, description, failingUrl);
        }
    }
}
