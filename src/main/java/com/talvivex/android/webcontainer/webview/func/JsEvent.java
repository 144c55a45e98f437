/*
 * Maps each event constant to the JavaScript event name that PreloadJsText.eventScript dispatches
 * into the page.
 */
package com.talvivex.android.webcontainer.webview.func;

public enum JsEvent {
    PlusReady("plusready"),
    KeyboardDidShow("KeyboardDidShow");

    private final String eventName;

    JsEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
