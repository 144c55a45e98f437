package com.talvivex.android.webcontainer.webview.js.object.webview;

import com.talvivex.android.webcontainer.webview.func.JsonFunc;

import org.json.JSONObject;

/**
 * The style a page gives a web view, as written: each value is null when the page leaves it out.
 */
class JsWebViewStyleInner {
    String left;
    String right;
    String top;
    String bottom;
    String width;
    String height;
    String mask;
    String background;

    static JsWebViewStyleInner parse(String json) {
        JSONObject object = JsonFunc.objectFrom(json);
        JsWebViewStyleInner style = new JsWebViewStyleInner();
        style.left = object.optString("left", null);
        style.right = object.optString("right", null);
        style.top = object.optString("top", null);
        style.bottom = object.optString("bottom", null);
        style.width = object.optString("width", null);
        style.height = object.optString("height", null);
        style.mask = object.optString("mask", null);
        style.background = object.optString("background", null);
        return style;
    }

    /**
     * The given values as "name: value" pairs, e.g. "top: 0px height: 50%".
     */
    String toStyleString() {
        StringBuilder builder = new StringBuilder();
        String[] names = {"left", "right", "top", "bottom", "width", "height", "mask", "background"};
        String[] values = {left, right, top, bottom, width, height, mask, background};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                builder.append(builder.length() > 0 ? " " : "").append(names[i]).append(": ").append(values[i]);
            }
        }
        return builder.toString();
    }
}
