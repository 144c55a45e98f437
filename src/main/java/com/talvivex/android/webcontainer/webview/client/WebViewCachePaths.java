/*
 * Builds the on-disk directories that the WebView uses for its database, app cache and geolocation
 * database. Both public getters start from a shared base directory, add a fixed subfolder and try
 * to create it. If creation fails, they log the failure and still return the path. The base is the
 * internal cache directory when external storage is not mounted. Otherwise it is the app's
 * external files directory, or a path assembled under the external storage root.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * WebView缓存目录
 */
public class WebViewCachePaths {

    public static String getAppCachePath(Context context) {
        StringBuilder sb = getBaseCacheDir(context);
        sb.append("webview-cache/app").append(File.separator);
        File cache = new File(sb.toString());
        // exists() is checked first because mkdirs() returns false for a directory that already
        // exists, which would otherwise log an error on every call after the first.
        if (!cache.exists() && !cache.mkdirs()) {
            final String tag = "WebviewCachePath";
            Log.e(tag, "cannot create dir: " + sb.toString());
        }
        return sb.toString();
    }

    public static String getGeoCachePath(Context context) {
        StringBuilder sb = getBaseCacheDir(context);
        sb.append("webview-cache/geo").append(File.separator);
        File cache = new File(sb.toString());
        if (!cache.exists() && !cache.mkdirs()) {
            final String tag = "WebviewCachePath";
            Log.e(tag, "cannot create dir: " + sb.toString());
        }
        return sb.toString();
    }

    private static StringBuilder getBaseCacheDir(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context should not bu null!");
        }
        // Paths are always resolved from the application context, whichever Context the caller
        // passes in.
        context = context.getApplicationContext();

        StringBuilder sb = new StringBuilder();
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sb.append(context.getCacheDir().getAbsolutePath());
        } else {
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir != null) {
                sb.append(externalDir.getAbsolutePath());
            } else {
                // getExternalFilesDir can return null. The path is then built by hand as
                // root/Android/data/packageName.
                sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator);
                sb.append("Android").append(File.separator);
                sb.append("data").append(File.separator);
                sb.append(context.getPackageName());
            }
        }
        // The trailing separator lets callers append a relative subfolder directly, e.g. base/ +
        // webview-cache/app/.
        sb.append(File.separator);
        return sb;
    }
}
