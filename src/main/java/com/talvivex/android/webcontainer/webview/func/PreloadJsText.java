/*
 * Holds the script texts injected into pages, filling each one lazily and caching it in a single
 * static instance. Base and plugin scripts come from PlusJsBridge and WebApp, and the page script
 * comes from an asset whose path is set beforehand. Pause, resume and other events are built as
 * dispatch scripts. init stores the Application, which getPageScript needs to open the asset, and
 * fills the base and plugin caches early.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.talvivex.android.libtc.WebApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class PreloadJsText {

    private static PreloadJsText instance = new PreloadJsText();

    private Application application;

    private Map<String, Class> externalInterfaces;
    private String pageScriptPath;

    private String baseScript;
    private String pluginScript;
    private String pageScript;
    private String pauseScript;
    private String resumeScript;

    public static void init(Application application) {
        instance.application = application;
        PreloadJsText.getBaseScript();
        PreloadJsText.getPluginScript();
    }

    /**
     * The cache test is emptiness, so an empty result is fetched again on every call instead of
     * being stored.
     */
    public static String getBaseScript() {
        if (TextUtils.isEmpty(instance.baseScript)) {
            instance.baseScript = PlusJsBridge.script;
        }
        return instance.baseScript;
    }

    public static String getPluginScript() {
        if (TextUtils.isEmpty(instance.pluginScript)) {
            instance.pluginScript = WebApp.sharedInstance().pluginText();
        }
        return instance.pluginScript;
    }

    /**
     * Empty paths are ignored. Once getPageScript has cached non-empty text, a later path change
     * has no effect.
     */
    public static void setPageScriptPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            instance.pageScriptPath = path;
        }
    }

    public static void setExternalInterfaces(Map<String, Class> interfaces) {
        if (interfaces != null) {
            instance.externalInterfaces = interfaces;
        }
    }

    /**
     * Before init, or with no path set, the read yields an empty string. That string is not
     * cached, so a later call after setup still loads the asset.
     */
    public static String getPageScript() {
        if (TextUtils.isEmpty(instance.pageScript)) {
            instance.pageScript = readAssetText(instance.application, instance.pageScriptPath);
        }
        return instance.pageScript;
    }

    public static String getPauseScript() {
        if (TextUtils.isEmpty(instance.pauseScript)) {
            instance.pauseScript = PlusJsBridge.buildDispatchEventScript("pause");
        }
        return instance.pauseScript;
    }

    public static String getResumeScript() {
        if (TextUtils.isEmpty(instance.resumeScript)) {
            instance.resumeScript = PlusJsBridge.buildDispatchEventScript("resume");
        }
        return instance.resumeScript;
    }

    /**
     * Not cached, because the event name can differ on each call.
     */
    public static String eventScript(String eventName) {
        return PlusJsBridge.buildDispatchEventScript(eventName);
    }

    /**
     * Returns an empty map instead of null when no interfaces have been set.
     */
    public static Map<String, Class> getExternalInterfaces() {
        return instance.externalInterfaces != null ? instance.externalInterfaces : Collections.<String, Class>emptyMap();
    }

    private static String readAssetText(Context context, String assetPath) {
        return readAssetBuilder(context, assetPath).toString();
    }

    /**
     * Any failure to open or read the asset falls back to an empty builder.
     */
    private static StringBuilder readAssetBuilder(Context context, String assetPath) {
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return new StringBuilder("");
        } else {
            try {
                InputStream inputStream = context.getAssets().open(assetPath);
                return JsFunc.jsTextFromInputStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new StringBuilder("");
    }
}
