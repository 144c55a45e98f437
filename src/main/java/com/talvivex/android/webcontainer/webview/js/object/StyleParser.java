package com.talvivex.android.webcontainer.webview.js.object;

import android.text.TextUtils;

/**
 * Reads the values of a page's style: "12px" or "12", "50%", a colour channel and an alpha. An
 * absent value keeps the current one; a value of the other unit gives 0.
 */
public class StyleParser {

    protected int parsePx(String value, int current) {
        if (TextUtils.isEmpty(value)) {
            return current;
        }
        String number = value.trim();
        if (number.endsWith("px")) {
            number = number.substring(0, number.length() - 2).trim();
        }
        try {
            return (int) Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected float parsePercent(String value, float current) {
        if (TextUtils.isEmpty(value)) {
            return current;
        }
        String number = value.trim();
        if (!number.endsWith("%")) {
            return 0;
        }
        try {
            return Float.parseFloat(number.substring(0, number.length() - 1).trim()) / 100;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected int parseChannel(String value, int current) {
        try {
            return Math.max(0, Math.min(255, Integer.parseInt(value.trim())));
        } catch (NumberFormatException e) {
            return current;
        }
    }

    protected float parseAlpha(String value, float current) {
        try {
            return Math.max(0, Math.min(1, Float.parseFloat(value.trim())));
        } catch (NumberFormatException e) {
            return current;
        }
    }
}
