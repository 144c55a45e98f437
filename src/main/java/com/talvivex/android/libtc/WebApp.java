/*
 * Application subclass that stores itself in a static field for sharedInstance and, at startup,
 * builds shared services: an activity tracker registered for lifecycle callbacks, a resource
 * helper, a network client and a preference store. It also installs a crash handler and turns on
 * WebView debugging under one specific package name. The onCreate(String) variant first loads an
 * extra asset path into its own AssetManager, Resources and Theme, which getAssets, getResources
 * and getTheme then prefer. It then runs normal startup and marks the app as dynamically loaded.
 */
package com.talvivex.android.libtc;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.talvivex.android.libtc.b.ActivityTracker;
import com.talvivex.android.libtc.b.PreferenceStore;
import com.talvivex.android.libtc.b.ResourceHelper;
import com.talvivex.android.libtc.network.NetworkClient;

public class WebApp extends Application {

    private static WebApp instance;

    /**
     * Null until onCreate has run.
     */
    public static WebApp sharedInstance() {
        return instance;
    }

    private AssetManager customAssets;
    private Resources customResources;
    private Resources.Theme customTheme;

    private NetworkClient network;

    private ActivityTracker runtimeHolder;
    private ResourceHelper resFuncHolder;
    private PreferenceStore localStoreHolder;
    private boolean dyLoaded;
    private Object nullObject = null;

    @Override
    public AssetManager getAssets() {
        // Custom values exist only once onCreate(String) has set them; until then, this getter and
        // the two below return the platform defaults.
        return customAssets != null ? customAssets : super.getAssets();
    }

    public Object getNullObj() {
        return nullObject;
    }

    @Override
    public Resources getResources() {
        return customResources != null ? customResources : super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        return customTheme != null ? customTheme : super.getTheme();
    }

    private void initServices() {
        a.a.b.a.a.e.a_2.c(this);

        runtimeHolder = new ActivityTracker();
        resFuncHolder = new ResourceHelper(this);
        network = new NetworkClient(this);
        localStoreHolder = new PreferenceStore(this);

        // The tracker receives lifecycle callbacks only for activity events after this
        // registration.
        registerActivityLifecycleCallbacks(runtimeHolder);
    }

    public boolean isDyLoad() {
        return dyLoaded;
    }

    public boolean isHbDebug() {
        return "io.dcloud.HBuilder".equals(getPackageName());
    }

    public PreferenceStore localStore() {
        return localStoreHolder;
    }

    public NetworkClient networkClient() {
        return network;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the services and crash handler are built, so sharedInstance is non-null
        // from here on.
        instance = this;

        initServices();

        CrashHandler handler = new CrashHandler(this);
        CrashHandlerInstaller.install(handler);

        // setWebContentsDebuggingEnabled exists only from API 19, hence the version check; it also
        // requires the exact package name that isHbDebug compares.
        if (isHbDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    public void onCreate(String hybridPath) {
        try {
            // addAssetPath is not public API, so it is called by reflection on a new AssetManager.
            AssetManager asset = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(asset, hybridPath);
            customAssets = asset;
            Resources res = super.getResources();
            // Reuses the default display metrics and configuration, so the new Resources matches
            // the current screen.
            customResources = new Resources(asset, res.getDisplayMetrics(), res.getConfiguration());
            customTheme = customResources.newTheme();
            customTheme.applyStyle(Styles.WebAppTheme, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Normal startup runs only after the custom assets are in place, and dyLoaded becomes true
        // after it, so isDyLoad is false during initialization.
        this.onCreate();
        dyLoaded = true;
    }

    public String pluginText() {
        return "";
    }

    public ResourceHelper resFunc() {
        return resFuncHolder;
    }

    public ActivityTracker runtimeManager() {
        return runtimeHolder;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
