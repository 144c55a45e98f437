/*
 * Applies a fixed configuration to a system WebView covering user agent, encoding, file-access
 * limits, JavaScript, database, DOM storage and app cache, geolocation, zoom and cookies. Storage
 * paths come from WebViewCachePaths, which also creates the folders. Settings tied to an API level
 * are guarded by Build.VERSION checks. A second method sets the user agent and save state on a
 * Crosswalk view.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvivex.android.libtc.b.Logger;

/**
 * 提供常用的WebView设置。
 */
public class WebViewSettings {
    private static final String TAG = WebViewSettings.class.getSimpleName();

    @SuppressLint("SetJavaScriptEnabled")
    public static void applyWebSettings(WebView webView) {
        if (webView != null) {
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            WebSettings settings = webView.getSettings();
            // The application context is used for cache paths, so they do not depend on which
            // Context created the view.
            Context context = webView.getContext().getApplicationContext();

            settings.setUserAgentString("Android; Html5Plus; Mobile（￣工￣）");
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            // Page access, file access.
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setSavePassword(false);
            settings.setSaveFormData(false);

            // JavaScript支持。
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            // 数据库
            settings.setDatabaseEnabled(true);
            // The database and the app cache share the webview-cache/app directory.
            settings.setDatabasePath(WebViewCachePaths.getAppCachePath(context));

            // 缓存
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // Below API 18 the app cache size is left unbounded. The setter is deprecated from API
            // 18.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setAppCacheMaxSize(Long.MAX_VALUE);
            }
            settings.setAppCachePath(WebViewCachePaths.getAppCachePath(context));

            // 地理位置
            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(WebViewCachePaths.getGeoCachePath(context));

            // 缩放
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);

            // view port
            settings.setUseWideViewPort(false);

            // rendering
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Render priority is deprecated from API 18, so it is only set on older versions.
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }

            // Cookie
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 5.0以上允许第三方Cookie
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            // Cookies are accepted globally on every API level. Third-party cookies are enabled
            // per view only from API 21, where that method exists.
            CookieManager.getInstance().setAcceptCookie(true);
        } else {
            Logger.error(TAG, "WebView is null!");
        }
    }

    public static void applyXWalkSettings(XWalkJsBridgeView webView) {
        if (webView != null) {
            webView.setUserAgentString("Android; Html5Plus; Mobile（￣工￣）");
            webView.setSaveEnabled(true);
            webView.getAPIVersion();
            webView.getXWalkVersion();
        }
    }
}
