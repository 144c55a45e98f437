/*
 * Common base for the script-exposed bridge objects, adding parameter checking and access to the
 * hosting activity on top of JsExecuteImpl.
 */
package com.talvivex.android.webcontainer.webview.js.plus;

import android.content.Context;
import android.text.TextUtils;

import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

public abstract class PlusImpl extends JsExecuteImpl {

    public PlusImpl() {
    }

    public PlusImpl(CustomWebViewFrame webView) {
        super(webView);
    }

    /**
     * Returns the localized "parameters empty" message when s is null or empty, and "" otherwise,
     * so callers treat a non-empty result as an error.
     */
    protected String checkParamsEmpty(String s) {
        if (TextUtils.isEmpty(s)) {
            return getActivityContext().getResources().getString(R.string.wv_error_params_empty);
        }
        return "";
    }

    /**
     * Resolves the activity through mWebView, so a bridge built with the no-argument constructor
     * needs mWebView set before this is called.
     */
    protected Context getActivityContext() {
        return mWebView.getActivity();
    }
}
