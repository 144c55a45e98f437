/*
 * Injects start-up globals and bridge scripts into a CustomWebViewFrame and fires page events, all
 * through JsFunc.execJavaScript. preload writes device, display, OS and launch values as
 * AndroidPreload_* variables, plus the package name as the app id. injectPluginScripts posts the
 * cached base, plugin and page scripts from PreloadJsText, and pause, resume and other events
 * become dispatch scripts. DisplayMetricsHolder and PreloadJsText must be initialized before any
 * of these run.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.DeviceInfo;
import com.talvivex.android.webcontainer.activity.WebConfig;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;

public class PreloadScripts extends JsFunc {
    private final static String TAG = PreloadScripts.class.getSimpleName();

    public static void preload(CustomWebViewFrame webView) {
        if (webView != null) {
            injectDeviceInfo(webView);
            injectAppId(webView);
        } else {
            Log.e(TAG, "cannot preload because of null webview!");
        }
    }

    /**
     * event must not be null, since its name is read before anything is posted.
     */
    public static void fireEvent(CustomWebViewFrame webView, JsEvent event) {
        if (webView != null) {
            String script = PreloadJsText.eventScript(event.getEventName());
            execJavaScript(webView, script);
        }
    }

    /**
     * 注入基础脚本、插件脚本和页面脚本
     * @param webView
     */
    public static void injectPluginScripts(CustomWebViewFrame webView) {
        // Posted in a fixed sequence: the base script, then the plugin script, then the page
        // script. With a null frame, each call does nothing inside execJavaScript.
        execJavaScript(webView, PreloadJsText.getBaseScript());
        execJavaScript(webView, PreloadJsText.getPluginScript());
        execJavaScript(webView, PreloadJsText.getPageScript());
    }

    public static void injectPauseScript(CustomWebViewFrame webView) {
        if (webView != null)
            execJavaScript(webView, PreloadJsText.getPauseScript());
    }

    public static void injectResumeScript(CustomWebViewFrame webView) {
        if (webView != null)
            execJavaScript(webView, PreloadJsText.getResumeScript());
    }

    /**
     * 注入设备信息脚本
     * @param webView
     */
    private static void injectDeviceInfo(CustomWebViewFrame webView) {
        // The IMEI is preferred as the UUID; when it is empty, the MAC address is used instead.
        String imei = DeviceInfo.getDeviceId(webView.getContext());
        String uuid;
        if (!TextUtils.isEmpty(imei)) {
            uuid = imei;
        } else {
            uuid = DeviceInfo.getMacAddress(webView.getContext());
        }

        WebConfig.ExtraJsAttrs ejs = WebConfig.webAppSharedInstance().extraJsAttrs();
        DisplayMetrics dm = DisplayMetricsHolder.getMetrics();
        // All values go into one var statement: each piece ends with a comma and the last one with
        // a semicolon, for example var
        // AndroidPreload_Device_ResolutionWidth=1080,AndroidPreload_Device_ResolutionHeight=1920,...,AndroidPreload_UUID='x';.
        // Reordering so the semicolon piece is not last breaks the statement.
        String AndroidPreload_Device_ResolutionWidth = "var AndroidPreload_Device_ResolutionWidth=" + dm.widthPixels + ","; // int
        String AndroidPreload_Device_ResolutionHeight = "AndroidPreload_Device_ResolutionHeight=" + dm.heightPixels + ",";// int
        String AndroidPreload_Device_Scale = "AndroidPreload_Device_Scale=" + dm.scaledDensity + ",";// float
        String AndroidPreload_Device_DpiX = "AndroidPreload_Device_DpiX=" + dm.xdpi + ","; // float
        String AndroidPreload_Device_DpiY = "AndroidPreload_Device_DpiY=" + dm.ydpi + ","; // float
        // The display resolution repeats the device width and height from the same metrics.
        String AndroidPreload_Display_ResolutionWidth = "AndroidPreload_Display_ResolutionWidth=" + dm.widthPixels + ",";// int
        String AndroidPreload_Display_ResolutionHeight = "AndroidPreload_Display_ResolutionHeight=" + dm.heightPixels + ",";
        String AndroidPreload_OS_Name = "AndroidPreload_OS_Name='Android',"; // String
        // The SDK level is passed as a quoted string, for example '28'.
        String AndroidPreload_OS_Version = "AndroidPreload_OS_Version='" + Build.VERSION.SDK_INT + "',"; // int
        String AndroidPreload_Launcher = "AndroidPreload_Launcher='" + ejs.runtimeLauncher + "',";
        String AndroidPreload_Arguments = "AndroidPreload_Arguments='" + ejs.runtimeArguments + "',";
        String AndroidPreload_Version = "AndroidPreload_Version='" + DeviceInfo.getAppVersion() + "',"; // String
        String AndroidPreload_IMEI = "AndroidPreload_IMEI='" + imei + "',"; // String
        String AndroidPreload_UUID = "AndroidPreload_UUID='" + uuid + "';"; // String
        String script = AndroidPreload_Device_ResolutionWidth + AndroidPreload_Device_ResolutionHeight +
                AndroidPreload_Device_Scale + AndroidPreload_Device_DpiX + AndroidPreload_Device_DpiY +
                AndroidPreload_Display_ResolutionWidth + AndroidPreload_Display_ResolutionHeight +
                AndroidPreload_OS_Name + AndroidPreload_OS_Version +
                AndroidPreload_Launcher + AndroidPreload_Arguments +
                AndroidPreload_Version + AndroidPreload_IMEI + AndroidPreload_UUID;
        // The extra flag is appended as a separate statement after the closing semicolon.
        if (WebApp.sharedInstance().isHbDebug()) script += "var disableWbLog = true;";

        execJavaScript(webView, script);
    }

    private static void injectAppId(CustomWebViewFrame webView) {
        Context context = webView.getContext();
        // The package name, not the manifest id, is used as the app id.
        String AndroidPreload_AppId = "var AndroidPreload_AppId='" + context.getPackageName() + "';";
        execJavaScript(webView, AndroidPreload_AppId);
    }

}
