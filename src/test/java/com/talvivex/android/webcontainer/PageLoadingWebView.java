/*
 * Shadows the platform WebView in tests so that each loaded URL fires the success callbacks and
 * joins the back history, giving back-navigation a page to return to, and records every evaluated
 * script.
 */
package com.talvivex.android.webcontainer;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow of the internal WebView: each page it loads finishes and enters its history, as in a
 * device's engine, and it keeps every script it is given.
 */
@Implements(WebView.class)
public class PageLoadingWebView extends ShadowWebView {

    /**
     * Appended in call order, so index 0 is the first script given and the last index the latest.
     */
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
        pushEntryToHistory(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
