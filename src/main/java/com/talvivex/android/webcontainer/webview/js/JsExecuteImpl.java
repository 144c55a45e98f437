package com.talvivex.android.webcontainer.webview.js;

import android.webkit.JavascriptInterface;

import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;

import java.lang.reflect.Method;

/**
 * Base of every plugin: holds the frame it serves and lets its page call the plugin's
 * AndroidWebViewCall methods.
 */
public abstract class JsExecuteImpl implements JsInterface {

    protected CustomWebViewFrame mWebView;

    public JsExecuteImpl() {
    }

    public JsExecuteImpl(CustomWebViewFrame frame) {
        mWebView = frame;
    }

    /**
     * The page's entry: runs the AndroidWebViewCall method named method, which the frame recorded
     * for this plugin, with argument when it takes one. Gives its String result, else null.
     */
    @JavascriptInterface
    public String call(String method, String argument) {
        Method target = mWebView.getJsMethodInterface().getJsMethods(obj()).get(method);
        if (target == null) {
            return null;
        }
        try {
            Object result = target.getParameterTypes().length == 0 ? target.invoke(this) : target.invoke(this, argument);
            return result instanceof String ? (String) result : null;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public void attachWebViewFrame(CustomWebViewFrame frame) {
        mWebView = frame;
    }

    @Override
    public void clean() {
    }

    @Override
    public void resetState() {
    }
}
