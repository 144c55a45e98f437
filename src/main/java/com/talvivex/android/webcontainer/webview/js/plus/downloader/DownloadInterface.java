/*
 * Downloads one URL for page script under the name "AndroidDownloader". createDownload records the
 * URL and the success callback in fields, and a later start call reads them, so the two calls must
 * come in that order. The body is saved to a new temporary file in the app files directory, and
 * the script callback then gets the file path or a failure status.
 */
package com.talvivex.android.webcontainer.webview.js.plus.downloader;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.FileUtils;
import com.talvivex.android.libtc.network.task.NetworkTask;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadInterface extends PlusImpl {

    /**
     * Shared between createDownload and start; each createDownload call overwrites both values.
     */
    private String url;
    private String callback;

    public DownloadInterface(CustomWebViewFrame webView) {
        super(webView);
    }

    /**
     * Expects JSON with "url" and "s"; missing keys become "" through optString.
     */
    @AndroidWebViewCall
    public String createDownload(String options) {
        JSONObject op = JsonFunc.objectFrom(options);
        url = op.optString("url");
        callback = op.optString("s");
        return "";
    }

    @Override
    public String obj() {
        return "AndroidDownloader";
    }

    @AndroidWebViewCall
    public String start(String key) {
        // The callback is copied into a local so that a later createDownload does not change where
        // this task reports.
        final String callback = this.callback;
        NetworkTask task = new NetworkTask(url) {
            @Override
            protected Closeable handleInputStream(int code, InputStream in) throws IOException {
                // createTempFile reserves a unique name such as download123.new, and the stream is
                // then copied into that file by name.
                String path = WebApp.sharedInstance().getFilesDir().getAbsolutePath();
                String name = File.createTempFile("download", ".new", new File(path)).getName();
                FileUtils.copyStreamToFile(in, path, name);
                Map<String, Object> map = new HashMap<>();
                map.put("url", mUrl);
                map.put("status", 200);
                map.put("filename", new File(path, name).getAbsolutePath());
                JSONObject jo = new JSONObject(map);
                JsFunc.execJavaScriptCallbackWithObject(mWebView, callback, jo);
                return in;
            }

            @Override
            protected void postFailed(int failCode, String fail) {
                // Any failure reports a status of 201, as against the 200 sent on success.
                JsFunc.execJavaScriptCallbackWithObject(mWebView, callback, "{\'status\': 201}");
            }
        };
        WebApp.sharedInstance().networkClient().execute(task);
        return "";
    }


}
