/*
 * Registers a speech object with start and stop recognition calls for page JavaScript. Both calls
 * do nothing except return an empty string.
 */
package com.talvivex.android.webcontainer.webview.js.plus.speech;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

public class SpeechPlus extends PlusImpl {


    public SpeechPlus(CustomWebViewFrame webView) {
        super(webView);
    }

    @Override
    public String obj() {
        return "AndroidSpeech";
    }

    @AndroidWebViewCall
    public String startRecognize() {
        return "";
    }

    @AndroidWebViewCall
    public String stopRecognize() {
        return "";
    }
}
