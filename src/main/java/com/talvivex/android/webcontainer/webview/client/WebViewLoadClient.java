/*
 * Crosswalk resource client that forwards page-load events from an XWalkJsBridgeView to a
 * WebViewFrameDelegate, passing the CustomWebViewFrame that owns the view. Each override runs the
 * XWalkResourceClient default first. Start and error events are forwarded whenever a delegate is
 * set, while finish is forwarded only for the view's current URL. The remaining overrides keep the
 * default behaviour.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Delegate of page loading for WebView. 这个类是整个WebContainer用于向外部提供关于WebView内核的语义信息
 */

class WebViewLoadClient extends XWalkResourceClient {
    /**
     * May be null, so every forwarding callback checks it first.
     */
    private WebViewFrameDelegate delegate;

    public WebViewLoadClient(XWalkJsBridgeView view, WebViewFrameDelegate delegate) {
        super(view);
        this.delegate = delegate;
    }

    private CustomWebViewFrame frameOf(XWalkView view) {
        // The cast relies on the client only being attached to XWalkJsBridgeView instances, which
        // the constructor's parameter type enforces.
        return ((XWalkJsBridgeView) view).getCustomWebViewFrame();
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        super.onLoadFinished(view, url);
        String viewUrl = view.getUrl();
        // Finish events for any other URL are dropped, e.g. with the view at page A, a finish for
        // page B gives no callback. A null current URL also drops the event.
        if (viewUrl != null && viewUrl.equals(url)) {
            CustomWebViewFrame container = frameOf(view);
            if (delegate != null) {
                delegate.onLoadFinished(container, url);
            }
        }
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        super.onLoadStarted(view, url);
        if (delegate != null) {
            delegate.onLoadStarted(frameOf(view));
        }
    }

    @Override
    public void onProgressChanged(XWalkView view, int progressInPercent) {
        super.onProgressChanged(view, progressInPercent);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String
            failingUrl) {
        super.onReceivedLoadError(view, errorCode, description, failingUrl);
        if (delegate != null) {
            CustomWebViewFrame container = frameOf(view);
            delegate.onLoadError(container, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        super.onReceivedSslError(view, callback, error);
    }

    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return super.shouldInterceptLoadRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
