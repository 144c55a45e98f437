package com.talvivex.android.webcontainer.webview.js;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;

/**
 * A plugin that a frame exposes to its page under obj().
 */
public interface JsInterface {

    String obj();

    /**
     * Final teardown, when the frame is released.
     */
    void clean();

    /**
     * Back to the first state, when the frame is recycled for another page.
     */
    void resetState();

    void attachWebViewFrame(CustomWebViewFrame frame);
}
