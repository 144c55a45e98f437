/*
 * Keeps the application's display metrics in a static holder, so code without a Context can read
 * screen size and density.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.app.Application;
import android.util.DisplayMetrics;

public class DisplayMetricsHolder {

    private static DisplayMetricsHolder instance = new DisplayMetricsHolder();
    private Application application;
    private DisplayMetrics metrics;

    /**
     * Returns null until init has been called.
     */
    public static DisplayMetrics getMetrics() {
        return instance.metrics;
    }

    public static void init(Application application) {
        instance.application = application;
        instance.metrics = instance.application.getResources().getDisplayMetrics();
    }
}
