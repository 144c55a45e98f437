package com.talvivex.android.webcontainer.activity;

import android.app.Activity;
import android.app.Application;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.libtc.b.ShakeLogViewer;

/**
 * The container's settings, read from the application.
 */
public class WebConfig {

    private static final WebConfig instance = new WebConfig();

    private final ExtraJsAttrs extraJsAttrs = new ExtraJsAttrs();
    private final HbLogger hbLogger = new HbLogger();

    public static Application appSharedInstance() {
        return WebApp.sharedInstance();
    }

    public static boolean isHbDebug() {
        return WebApp.sharedInstance().isHbDebug();
    }

    public static WebConfig webAppSharedInstance() {
        return instance;
    }

    public ExtraJsAttrs extraJsAttrs() {
        return extraJsAttrs;
    }

    public HbLogger hbLogger() {
        return hbLogger;
    }

    /**
     * The runtime values a page reads as AndroidPreload_Launcher and AndroidPreload_Arguments.
     */
    public static class ExtraJsAttrs {
        public String runtimeLauncher = "default";
        public String runtimeArguments = "";
    }

    /**
     * Logs the page's console in debug.
     */
    public static class HbLogger {

        public void log(String tag, String message) {
            Logger.debug(tag, message);
        }

        /**
         * A shake of the activity shows the log view.
         */
        public void attach(Activity activity) {
            ShakeLogViewer.getInstance(activity).attach(activity);
        }
    }
}
