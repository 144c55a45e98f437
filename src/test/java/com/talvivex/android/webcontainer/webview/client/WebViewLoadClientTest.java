/*
 * Sends a finished page load for a Crosswalk view that has loaded no URL through
 * WebViewLoadClient; the test passes if onLoadFinished returns without throwing.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Crosswalk view's page loads, as the engine reports them to the frame.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewLoadClientTest {

    @After
    public void internalWebViewAgain() {
        CustomWebViewFrame.useInternalWebView = null;
    }

    @Test
    public void aLoadThatFinishesBeforeTheViewHasAUrlIsPassedOver() {
        // False must be set before createFrame so that the pooled frame is built with the
        // Crosswalk view; the @After method resets the shared static.
        CustomWebViewFrame.useInternalWebView = false;
        XWalkJsBridgeView view = WebViewFramePool.createFrame(Robolectric.setupActivity(Activity.class)).xwalkWebView;

        new WebViewLoadClient(view, WebViewFrameDelegate.DEFAULT).onLoadFinished(view, "file:///www/index.html");
    }
}
