/*
 * Declares a single check that reports whether a platform can be used.
 */
package com.talvivex.android.webcontainer.webview.js.plus;

public interface Availability {
    /**
     * 判断平台是否可用
     */
    boolean isAvailable();
}
