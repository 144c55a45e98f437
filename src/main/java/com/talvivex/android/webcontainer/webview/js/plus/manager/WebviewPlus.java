/*
 * Bridges JavaScript calls for managing several web views onto a WebViewManager. Each call parses
 * a JSON string with short keys, then hands the work to the manager on the main thread. Most calls
 * return at once, but create blocks the calling thread until the main thread has built the view.
 * Until setManager supplies a manager, calls that need one return an empty string, or null for
 * webViewExtras.
 */
package com.talvivex.android.webcontainer.webview.js.plus.manager;

import android.text.TextUtils;
import android.util.Log;

import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.object.webview.JsWebViewObjectHolder;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebviewPlus extends PlusImpl {

    /**
     * Set after construction and read again inside posted runnables, so close checks it on the
     * main thread when the runnable runs.
     */
    private WebViewManager manager;
    /**
     * Separate monitor for the create handshake. Waiting on it releases only this monitor, not the
     * instance lock held by the synchronized method, so other synchronized bridge calls stay
     * blocked until creation finishes.
     */
    private final Object lock = new Object();

    public WebviewPlus(CustomWebViewFrame webView) {
        super(webView);
    }

    public void setManager(WebViewManager manager) {
        this.manager = manager;
    }

    @Override
    public String obj() {
        return "AndroidWebview";
    }

    /**
     * A null holder maps to an empty string, which is how JavaScript sees a missing web view.
     */
    private String extractId(JsWebViewObjectHolder obj) {
        return obj != null ? obj.getObjectId() : "";
    }

    @AndroidWebViewCall
    public synchronized String webViewExtras(String id) {
        if (manager != null)
            return manager.getExtras(id);
        return null;
    }

    @AndroidWebViewCall
    public synchronized String currentWebview() {
        return extractId(mWebView.getJavaScriptWebViewObject());
    }

    @AndroidWebViewCall
    public synchronized String open(String json) {
        if (manager != null) {

            JSONObject jsonObject = JsonFunc.objectFrom(json);
            final String url = jsonObject.optString("url");
            final String webviewId = jsonObject.optString("id");
            final String style = jsonObject.optString("sty");
            final String callback = jsonObject.optString("cb");

            // The work is posted because view work must happen on the main thread. The returned
            // text confirms only that the request was queued, not that the window opened.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    manager.openInNewWindow(mWebView, url, webviewId, style, callback);
                }
            });

            return "action in new window.";

        }

        return "";
    }

    /**
     * @param paraStr {"url" : url, "id" : webviewid, "ext" : {"k":"v"}, … }
     */
    @AndroidWebViewCall
    public synchronized String create(String paraStr) {
        if (manager != null) {
            JSONObject jsonObject = JsonFunc.objectFrom(paraStr);
            final String url = jsonObject.optString("url");
            final String windowId = jsonObject.optString("id");
            final String style = jsonObject.optString("sty");
            final String extra = jsonObject.optString("ext");

            // A one-element array lets the anonymous runnable set a flag that the waiting thread
            // can read, since captured locals must be effectively final.
            final boolean[] created = {false};
            // The 100 ms delay defers creation. The finally block raises the flag and notifies
            // even if createWebview throws, so the waiter is not left blocked by that failure.
            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                public void run() {
                    try {
                        manager.createWebview(mWebView, url, windowId, style, extra, false, false);
                    } finally {
                        synchronized (lock) {
                            Log.i("WebViewManager", "notify web thread after web view be created.");
                            created[0] = true;
                            lock.notifyAll();
                        }
                    }
                }
            }, 100);

            // 同步请求, 达到js调用的时候数据已加载完成
            synchronized (lock) {
                try {
                    Log.i("WebViewManager", "web thread wait when create web view.");
                    // Checking the flag before waiting covers a runnable that has already
                    // finished. Re-checking it after each wakeup guards against spurious wakeups.
                    while (!created[0])
                        lock.wait();
                } catch (InterruptedException e) {
                    Log.e("WebViewManager", "thread be interrupted when create web view!!!");
                }
            }

            Log.i("WebViewManager", "web thread goon.");
            // Example: {"url":"a.html"} with no id returns "a.html", while
            // {"url":"a.html","id":"w1"} returns "w1".
            return TextUtils.isEmpty(windowId) ? url : windowId;
        }

        return "";
    }

    @AndroidWebViewCall
    public synchronized String getWebviewById(String id) {
        if (manager != null) {
            JsWebViewObjectHolder obj = manager.findWebview(id);
            return extractId(obj);
        }

        return "";
    }

    @AndroidWebViewCall
    public synchronized String getLaunchWebview() {
        if (manager != null) {
            JsWebViewObjectHolder obj = manager.findLaunchWebview();
            return extractId(obj);
        }

        return "";
    }

    @AndroidWebViewCall
    public String all() {
        if (manager != null) {
            Collection<String> ids = manager.listIds();
            JSONArray array = new JSONArray(ids);
            return array.toString();
        }

        return "";
    }

    @AndroidWebViewCall
    public synchronized String close(String json) {
        // Parses and posts even when no manager is set, because the null check happens later on
        // the main thread. A missing "ac" field yields an empty action.
        JSONObject jsonObject = JsonFunc.objectFrom(json);
        final String id = jsonObject.optString("id");
        final String action = jsonObject.optString("ac");

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (manager != null)
                    manager.closeWebview(mWebView, id, action);

            }
        });
        return "";
    }

    @AndroidWebViewCall
    public synchronized String show(String json) {
        if (manager != null) {
            JSONObject jsonObject = JsonFunc.objectFrom(json);
            // id，动画，callback,ext
            final String id = jsonObject.optString("id");
            final String aniStyle = jsonObject.optString("as");
            final String callback = jsonObject.optString("cb");
            final String ext = jsonObject.optString("ext");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Missing fields reach showWebview as empty strings, because optString
                    // defaults to "".
                    manager.showWebview(mWebView, id, aniStyle, callback, ext, false);
                }
            });
        }

        return "";
    }

    @AndroidWebViewCall
    public synchronized String hide(String json) {
        if (manager != null) {
            JSONObject jsonObject = JsonFunc.objectFrom(json);
            // id，动画
            final String id = jsonObject.optString("id");
            final String animationHide = jsonObject.optString("ah");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    manager.hideWebview(mWebView, id, animationHide);
                }
            });
        }


        return "";
    }

}
