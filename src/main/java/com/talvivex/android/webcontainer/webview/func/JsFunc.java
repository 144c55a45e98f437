/*
 * Helpers that locate the web root and the extra asset directory, read UTF-8 script text, and run
 * JavaScript in a CustomWebViewFrame. Every execJavaScript variant builds a call string and passes
 * it to execJavaScript, which posts the evaluation to the frame. String arguments go through
 * wrapJsString, so they arrive as single-quoted JavaScript literals.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.content.Context;
import android.text.TextUtils;

import com.talvivex.android.webcontainer.activity.WebConfig;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JsFunc {

    /**
     * Evaluated once at class load, so WebConfig.appSharedInstance() must already be available.
     * The trailing slash lets callers append relative paths directly.
     */
    public final static String rootPath = new File(WebConfig.appSharedInstance().getFilesDir(), "www").getAbsolutePath() + "/";
    public final static String rootFileUrl = "file://" + rootPath;
    /**
     * Under the debug flag, pages load from a fixed external-storage directory instead of the
     * app's own www folder.
     */
    public final static String rootUrl = WebConfig.isHbDebug() ? "file:///sdcard/Android/data/io.dcloud.HBuilder/.HBuilder/apps/HBuilder/www/" : rootFileUrl;

    private static String extraAssetsDir;
    private static String extraBaseDir;
    /**
     * Resolves the path once and caches it: the external files dir if present, otherwise the
     * internal files dir, plus an assets child. A null context returns an empty string and caches
     * nothing.
     */
    public static String extraAssetsPath(Context context) {
        if (context != null) {
            if (TextUtils.isEmpty(extraAssetsDir)) {
                if (TextUtils.isEmpty(extraBaseDir)) {
                    File ext = context.getExternalFilesDir(null);
                    extraBaseDir = (ext != null ? ext : context.getFilesDir()).getAbsolutePath();
                }
                extraAssetsDir = new File(extraBaseDir, "assets").toString();
            }
            return extraAssetsDir;
        }
        return "";
    }

    /**
     * Null frames and empty scripts are ignored. The evaluation is posted to the frame rather than
     * run inline, so a caller on a background thread only hands the work to the frame.
     */
    public static void execJavaScript(final CustomWebViewFrame webView, final String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.getWebViewCore().evaluateScript(script);
                }
            });
        }
    }

    public static void execJavaScriptConsoleLog(CustomWebViewFrame webView, String log) {
        execJavaScript(webView, "console.log(" + wrapJsString(log) + ");");
    }

    public static void execJavaScriptCallback(CustomWebViewFrame webView, String callback) {
        execJavaScript(webView, callback + "();");
    }

    public static void execJavaScriptCallbackWithString(CustomWebViewFrame webView, String callback, String data) {
        execJavaScriptCallbackWithStrings(webView, callback, data);
    }

    /**
     * obj.toString() is inserted unquoted, so obj must already render as a JavaScript expression,
     * such as a JSONObject. A null obj sends nothing.
     */
    public static void execJavaScriptCallbackWithObject(CustomWebViewFrame webView, String callback, Object obj) {
        if (obj != null) {
            execJavaScript(webView, callback + "(" + obj.toString() + ");");
        }
    }

    /**
     * Example: callback "cb" with "a" and "b" gives cb('a','b'); and with no strings it gives
     * cb();. The prefix starts empty, so no comma comes before the first argument.
     */
    public static void execJavaScriptCallbackWithStrings(CustomWebViewFrame webView, String callback, String... arr) {
        String prefix = "";
        StringBuilder buffer = new StringBuilder(callback).append("(");
        for (String str : arr) {
            buffer.append(prefix).append(wrapJsString(str));
            prefix = ",";
        }
        buffer.append(");");
        execJavaScript(webView, buffer.toString());
    }

    /**
     * Opens filePath from the app assets, or under the debug flag from the fixed external
     * directory. Returns an empty string on a null context, an empty path or a read error.
     */
    public static String jsText(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return "";
        }
        Context application = context.getApplicationContext();
        try {
            InputStream inputStream;
            if (!WebConfig.isHbDebug()) {
                inputStream = application.getAssets().open(filePath);
            } else {
                String path = "/sdcard/Android/data/io.dcloud.HBuilder/.HBuilder/apps/HBuilder/www/" + filePath;
                File file = new File(path);
                inputStream = new FileInputStream(file);
            }
            StringBuilder builder = jsTextFromInputStream(inputStream);
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes UTF-8 one char at a time. On a read error the text read so far is returned. The
     * reader, and with it the stream, is always closed. A null stream yields an empty builder.
     */
    public static StringBuilder jsTextFromInputStream(InputStream inputStream) {
        Reader in = null;
        StringBuilder builder = new StringBuilder("");
        int i;
        if (inputStream != null) {
            try {
                in = new InputStreamReader(inputStream, "UTF-8");
                while ((i = in.read()) != -1) {
                    builder.append((char) i);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        return builder;
    }

    /**
     * Backslashes are escaped first, so the backslashes added for quotes and line breaks are not
     * doubled again; for example a'b becomes 'a\'b'. Line and paragraph separators are escaped
     * because raw ones break JavaScript string literals. A null input becomes the literal 'null'.
     */
    public static String wrapJsString(String str) {
        return "'" + String.valueOf(str).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "'";
    }
}
