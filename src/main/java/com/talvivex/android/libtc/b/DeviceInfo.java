/*
 * Static helpers for device and app facts, each computed on first use, with the user agent, asset
 * root and storage directory cached in static fields. The user agent comes from a system property
 * or the build model. The asset root comes from boolean resources or the storage directory, and
 * file URLs join that root with a file name. getDeviceId and getAppVersion turn failures into
 * fallback values.
 */
package com.talvivex.android.libtc.b;

import static com.talvivex.android.libtc.BoolRes.assets_in_apk;
import static com.talvivex.android.libtc.BoolRes.assets_in_hb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvivex.android.libtc.WebApp;

import java.io.File;

public class DeviceInfo {
    /**
     * A cached value is recomputed only while empty, so once set it stays fixed for the process.
     */
    private static String cachedUserAgent;
    private static String cachedAssetRoot;
    private static String cachedStorageDir;

    public static String getUserAgent() {
        if (TextUtils.isEmpty(cachedUserAgent)) {
            String systemUA = System.getProperty("http.agent");
            // Without the property, a name is built from manufacturer and model: manufacturer
            // "Foo" and model "X2" give "Foo X2", while model "Foo X2" is kept as is so the maker
            // is not repeated.
            if (TextUtils.isEmpty(systemUA)) {
                String manufacturer = Build.MANUFACTURER;
                systemUA = Build.MODEL;
                if (!systemUA.startsWith(manufacturer)) {
                    systemUA = manufacturer + " " + systemUA;
                }
            }
            // The literal suffix is appended whether the property or the built name was used.
            cachedUserAgent = systemUA + ";android_id";
        }
        return cachedUserAgent;
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getDeviceId(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null!");

        String deviceID;
        Context applicationContext = context.getApplicationContext();
        // Any exception from the telephony call is logged and reported as an empty string instead
        // of being thrown.
        try {
            TelephonyManager manager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = manager.getDeviceId();
        } catch (Exception e) {
            Logger.logException(e);
            deviceID = "";
        }
        return deviceID;
    }

    /**
     * Unlike getDeviceId, any exception here propagates to the caller.
     */
    public static String getMacAddress(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null!");

        Context applicationContext = context.getApplicationContext();
        WifiManager wifi = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getAssetRoot() {
        if (TextUtils.isEmpty(cachedAssetRoot)) {
            // The first of the two resource flags that is true wins; with neither set, assets live
            // under the app storage directory.
            if (WebApp.sharedInstance().resFunc().getBoolean(assets_in_apk)) {
                cachedAssetRoot = "/android_asset/";
            } else if (WebApp.sharedInstance().resFunc().getBoolean(assets_in_hb)) {
                cachedAssetRoot = "/sdcard/Android/data/io.dcloud.HBuilder/.HBuilder/apps/HBuilder/www/";
            } else {
                // Calls getStorageDir, which fills its own cache first.
                cachedAssetRoot = new File(getStorageDir(), "assets").toString();
            }
        }
        return cachedAssetRoot;
    }

    public static String getStorageDir() {
        Context context = WebApp.sharedInstance();
        if (TextUtils.isEmpty(cachedStorageDir)) {
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files directory is used instead.
            File f = context.getExternalFilesDir(null);
            if (f == null)
                f = context.getFilesDir();
            cachedStorageDir = f.getAbsolutePath();
        }
        return cachedStorageDir;
    }

    public static String getFileUrl(String filename) {
        // A null or empty name is replaced by a fixed placeholder file name rather than yielding
        // the bare root.
        if (TextUtils.isEmpty(filename)) {
            filename = "None.file";
        }
        String assetRoot = getAssetRoot();
        return "file://" + new File(assetRoot, filename).getAbsolutePath();
    }

    public static String getAppVersion() {
        Context context = WebApp.sharedInstance();
        String appVersion;
        try {
            String pkg = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            // Used when the package lookup fails; the failure is only logged as a warning.
            appVersion = "0.0";
            Logger.warn("Cannot find current version.");
        }
        return appVersion;
    }

}
