/*
 * Runs the start-up sequence for a web activity: show the loading page, initialize resources, load
 * the manifest, then hand it to the callback. run does the initialization and the manifest read on
 * whatever thread calls it. The two UI steps are sent to the main thread and skipped if the
 * activity is finishing.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.util.Log;

import com.talvivex.android.libtc.slide.activity.BaseSlideActivity;
import com.talvivex.android.libtc.slide.view.ViewFinder;
import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.webcontainer.activity.WebConfig;

import java.util.Map;

/**
 * resources load and initialization.
 */
public class ResourceLoader implements Runnable {

    public interface Callback {

        void showLoadingPage(String loadingPageUrl);

        void initResourcesInBackground();

        void afterInitResources(AppManifest manifest);
    }

    private BaseSlideActivity activity;

    private Callback callback;

    private AppManifest manifest;

    public ResourceLoader(BaseSlideActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // Clearing the cached manifest makes this loader's run read manifest.json again.
        AppManifest.clearCache();
    }

    public void preloadJsExternalInterfaceText(String pageScriptPath, Map<String, Class> externalInterfaces) {
        PreloadJsText.setPageScriptPath(pageScriptPath);
        PreloadJsText.setExternalInterfaces(externalInterfaces);
    }

    public void preloadJsExternalInterfaceText(Map<String, Class> externalInterfaces) {
        PreloadJsText.setExternalInterfaces(externalInterfaces);
    }

    @Override
    public void run() {
        // The loading page is only queued here, so it may not be shown yet when background
        // initialization starts.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ViewFinder.isFinishing(activity)) return;
                callback.showLoadingPage("");
            }
        });
        try {
            WebConfig.webAppSharedInstance().hbLogger().attach(activity);

            callback.initResourcesInBackground();
        } catch (Exception e) {
            Log.w("WebLoading", "Init Resources error:" + e.getMessage());
        }

        // A failed read still yields a blank, non-null manifest for the callback.
        manifest = AppManifest.load(activity);

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ViewFinder.isFinishing(activity)) return;
                callback.afterInitResources(manifest);
            }
        });
    }
}
