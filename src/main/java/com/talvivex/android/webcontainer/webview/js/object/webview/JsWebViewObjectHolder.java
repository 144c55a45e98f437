/*
 * Lets pages drive web view frames by id: read their children, opener, title, URL and visibility;
 * load, reload and navigate them; nest frames inside one another; and listen for frame events.
 * Each method marked @AndroidWebViewCall receives one string from the page, either a bare frame id
 * or a JSON object with short keys. It finds the frame through findWebView, which returns this
 * object's own frame when the id matches its object id and otherwise asks the web view manager.
 * Queries answer at once as strings, while view changes are posted to the main thread and return
 * "" straight away; append alone blocks its caller until the main thread has attached the child.
 * Listeners are kept per event name, and the dispatch methods run the matching page callbacks and
 * drop listeners whose frame is gone.
 */
package com.talvivex.android.webcontainer.webview.js.object.webview;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.client.WebViewControl;
import com.talvivex.android.webcontainer.webview.client.WebViewOptions;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.func.Toaster;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Pairs one JsWebViewObject, built for the given frame, with an object id that stays null until
 * setObjectId is called.
 */
public class JsWebViewObjectHolder {
    private JsWebViewObject webViewObject;
    private String objectId;

    public JsWebViewObjectHolder(CustomWebViewFrame webView) {
        super();
        webViewObject = new JsWebViewObject(webView);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public JsWebViewObject getWebViewObject() {
        return webViewObject;
    }

    public static class JsWebViewObject extends JsExecuteImpl {
        /**
         * Maps event name to (target to listener); only the six names put in by the constructor
         * exist, because addEventListener looks up the inner map and never creates one, and a
         * second listener with the same target on the same event replaces the first.
         */
        private Map<String, Map<String, WebViewEventListener>> listeners = new HashMap<>();

        public JsWebViewObject(CustomWebViewFrame webView) {
            super(webView);
            listeners.put("close", new HashMap<String, WebViewEventListener>());
            listeners.put("show", new HashMap<String, WebViewEventListener>());
            listeners.put("hide", new HashMap<String, WebViewEventListener>());
            listeners.put("loading", new HashMap<String, WebViewEventListener>());
            listeners.put("loaded", new HashMap<String, WebViewEventListener>());
            listeners.put("maskClick", new HashMap<String, WebViewEventListener>());
        }

        /**
         * Runs the callback of every listener on eventName whose webViewId equals id, passing its
         * target and webViewId, and always runs it in mWebView, the page owning this object, not
         * in the frame the event came from.
         */
        private void dispatchEvent(String eventName, String id) {
            if (listeners.size() == 0)
                return;

            Map<String, WebViewEventListener> list = listeners.get(eventName);
            if (list == null)
                return;

            // 目标WebView已不存在的监听器, 遍历后移除
            Set<String> invalidWebViewListeners = new HashSet<>();

            // Listeners whose frame can no longer be found are gathered here and removed after the
            // loop, whatever id was dispatched, since removing from list while iterating its
            // values would throw ConcurrentModificationException.
            for (WebViewEventListener listener : list.values()) {
                if (findWebView(listener.webViewId) == null) {
                    invalidWebViewListeners.add(listener.target);
                    continue;
                }

                // TextUtils.equals accepts nulls on both sides; stored webViewIds are never empty
                // because addEventListener refuses an empty id.
                if (!TextUtils.equals(id, listener.webViewId))
                    continue;

                JsFunc.execJavaScriptCallbackWithStrings(mWebView, listener.callback, listener.target, listener.webViewId);
            }

            for (String removal : invalidWebViewListeners) {
                list.remove(removal);
            }
        }

        /**
         * Empties each event's map but keeps the six event keys, so addEventListener still accepts
         * those events afterwards.
         */
        public void clearListeners() {
            for (Map<String, WebViewEventListener> list : listeners.values())
                list.clear();
        }

        /**
         *  查找绑定到当前WebView对象的目标WebView
         */
        private CustomWebViewFrame findWebView(String id) {
            // 如果要查找的是当前JsWebViewObject的webviewid, 返回当前WebView.
            if (id == null || !id.equals(mWebView.getJavaScriptWebViewObject().getObjectId())) {
                // For example, with object id "main", findWebView("main") returns mWebView without
                // asking the manager, while "popup1" or a null id goes to getFrameById.
                return mWebView.getWebViewManager().getFrameById(id);
            }

            return mWebView;
        }

        @Override
        public String obj() {
            return "AndroidWebviewObject";
        }

        /**
         * The id passed to each dispatch method is the frame the event happened on; only listeners
         * registered for that frame id run.
         */
        public void dispatchMaskClick(String id) {
            dispatchEvent("maskClick", id);
        }

        public void dispatchShow(String id) {
            dispatchEvent("show", id);
        }

        public void dispatchHide(String id) {
            dispatchEvent("hide", id);
        }

        public void dispatchLoading(String id) {
            dispatchEvent("loading", id);
        }

        public void dispatchLoaded(String id) {
            dispatchEvent("loaded", id);
        }

        public void dispatchClose(String id) {
            dispatchEvent("close", id);
        }

        /**
         * 获取子WebView (已经appended到当前WebView下的)ID， 格式为： id,id2,id3...
         */
        @AndroidWebViewCall
        public String children(String callbackJson) {
            // Takes the bare frame id despite the parameter name; an empty id is only logged and
            // the lookup still runs.
            final String id = callbackJson;

            if(TextUtils.isEmpty(id)) {
                Logger.error("JsWebViewObject", "children(), id是空的!!!");
            }

            CustomWebViewFrame webView = findWebView(id);
            if (webView == null) {
                Logger.error("JsWebViewObject", "children(), 找不到执行的WebView, id:" + id);
                return "";
            }

            // A missing frame and a frame with no children both yield "", so the page cannot tell
            // the two apart.
            Set<String> childrenList = webView.getWebViewCore().getChildIds();
            if (childrenList.size() == 0)
                return "";


            // Joins with a comma before every id but the first, so {"a","b"} becomes "a,b"; the
            // order is the set's iteration order.
            StringBuilder sb = new StringBuilder();
            String split = "";
            for (String c : childrenList) {
                sb.append(split);
                sb.append(c);
                split = ",";
            }

            return sb.toString();
        }

        /**
         * 获取已打开的WebView ID， 格式为： id,id2,id3...
         */
        @AndroidWebViewCall
        public String opened(String callbackJson) {
            final String id = callbackJson;
            // Uses the bare id and joins the controller's opened ids the same way children does.
            final WebViewControl webView = getWebViewController(id);
            if (webView == null) {
                return "";
            }

            final Set<String> openedIds = webView.getOpenedIds();
            if (openedIds.size() == 0)
                return "";

            final StringBuilder sb = new StringBuilder();
            String split = "";
            for (String c : openedIds) {
                sb.append(split);
                sb.append(c);
                split = ",";
            }

            return sb.toString();
        }

        @AndroidWebViewCall
        public String opener(String callbackJson) {
            final String id = callbackJson;
            final WebViewControl webView = getWebViewController(id);
            if (webView == null)
                return "";

            // Returns the controller's opener id unchanged; "" only when the frame is not found.
            return webView.getOpenerId();
        }

        @AndroidWebViewCall
        public String getTitle(String callbackJson) {
            final String id = callbackJson;
            final WebViewControl webView = getWebViewController(id);
            if (webView == null) {
                return "";
            }

            return webView.getPageTitle();
        }

        @AndroidWebViewCall
        public String evalJS(String callbackJson) {
            // Expects keys "id" and "js"; optString gives "" rather than null for a missing key,
            // so a missing id never takes findWebView's null branch.
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");

            CustomWebViewFrame webView = findWebView(id);
            if (webView == null) {
                return "";
            }

            final String evalJs = json.optString("js");
            // The script runs later on the main thread and this call returns "" at once, so no
            // result of the script comes back to the caller.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JsFunc.execJavaScript(webView, evalJs);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String loadURL(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final WebViewControl webView = getWebViewController(id);
            if (webView == null)
                return "";

            // Reads the "url" key; loadData reads "dt" and appendJsFile reads "fi" the same way.
            final String url = json.optString("url");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String loadData(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final WebViewControl webView = getWebViewController(id);
            if (webView == null)
                return "";

            final String data = json.optString("dt");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadHtmlData(data);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String appendJsFile(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final CustomWebViewFrame webView = findWebView(id);
            if (webView == null)
                return "";

            final String fileName = json.optString("fi");
            // The work is posted to the frame's parent view rather than through ThreadUtils, and
            // the script file is read with that parent's context inside the posted runnable, on
            // the view's UI thread.
            final View parent = (View) webView.getParent();
            parent.post(new Runnable() {
                @Override
                public void run() {
                    String jsText = JsFunc.jsText(parent.getContext(), fileName);
                    JsFunc.execJavaScript(webView, jsText);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String reload(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final WebViewControl webView = getWebViewController(id);
            if (webView == null)
                return "";

            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
            // other "ft" value asks for a reload that is not forced.
            final String ft = json.optString("ft");
            final boolean force = Boolean.parseBoolean(ft);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.reloadPage(force);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String stop(String callbackJson) {
            // stop, back, forward and clear all take the bare frame id, not JSON.
            final String id = callbackJson;

            final WebViewControl webView = getWebViewController(id);
            if (webView == null)
                return "";

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                }
            });
            return "";
        }

        @AndroidWebViewCall
        public String back(String callbackJson) {
            String id = callbackJson;
            final WebViewControl webView = getWebViewController(id);
            if (webView != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.goBack();
                        }
                    }
                });
            }
            return "";
        }

        @AndroidWebViewCall
        public String forward(String callbackJson) {
            String id = callbackJson;
            final WebViewControl webView = getWebViewController(id);
            if (webView != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.goForward();
                        }
                    }
                });
            }

            return "";
        }

        @AndroidWebViewCall
        public String clear(String callbackJson) {
            String id = callbackJson;
            final WebViewControl webView = getWebViewController(id);
            if (webView != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadBlankPage();
                        }
                    }
                });
            }

            return "";
        }

        @AndroidWebViewCall
        public String canBack(String callbackJson) {
            // Expects keys "id" and "cb"; unlike the other commands the missing-frame check
            // happens inside the runnable, and then the callback never runs, so the page gets no
            // answer at all.
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final CustomWebViewFrame webView = findWebView(id);
            final String callback = json.optString("cb");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }

                    boolean res = webView.getWebViewCore().canGoBack();
                    Log.i("JsWebViewObject", "canBack: " + res + " id: " + id);
                    String value = String .valueOf(res);
                    // Builds a JavaScript object literal, not strict JSON; for id "a" and true it
                    // is {id:"a",canback:'true'}, with the flag as a quoted string, and the
                    // callback runs in mWebView, not the queried frame.
                    String jsonData = "{id:" + JSONObject.quote(id) + ",canback:'" + value + "'}";
                    JsFunc.execJavaScriptCallbackWithObject(mWebView, callback, jsonData);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String canForward(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final CustomWebViewFrame webView = findWebView(id);
            final String callback = json.optString("cb");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }

                    boolean res = webView.getWebViewCore().canGoForward();
                    String value = String .valueOf(res);
                    // Same shape as canBack with the key canforward, e.g.
                    // {id:"a",canforward:'false'}.
                    String jsonData = "{id:" + JSONObject.quote(id) + ",canforward:'" + value + "'}";
                    JsFunc.execJavaScriptCallbackWithObject(mWebView, callback, jsonData);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String isVisible(String callbackJson) {
            final String id = callbackJson;
            final CustomWebViewFrame webView = findWebView(id);
            // A missing frame answers "false", the same as a hidden one; only View.VISIBLE gives
            // "true", so INVISIBLE and GONE both read as not visible.
            if (webView == null)
                return String.valueOf(false);

            return String.valueOf(webView.getVisibility() == View.VISIBLE);
        }

        @AndroidWebViewCall
        public String getURL(String callbackJson) {
            final String id = callbackJson;

            final WebViewControl webView = getWebViewController(id);
            if (webView == null)
                return "";

            return webView.getCurrentUrl();
        }

        @AndroidWebViewCall
        public String getStyle(String callbackJson) {
            final String id = callbackJson;
            // getStyle and setStyle go through the frame's WebViewOptions; setStyle passes the raw
            // "sty" string on the main thread.
            final WebViewOptions contentController = getContentController(id);
            if (contentController == null)
                return "";

            return contentController.getStyle();
        }

        @AndroidWebViewCall
        public String setStyle(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final WebViewOptions contentController = getContentController(id);
            if (contentController == null)
                return "";

            final String sty = json.optString("sty");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    contentController.setOption(sty, true);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String setBlockNetworkImage(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final CustomWebViewFrame webView = findWebView(id);
            if (webView == null)
                return "";

            Boolean.parseBoolean(json.optString("bt"));
            // Only writes a console message into the target frame; nothing about image loading is
            // changed here.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JsFunc.execJavaScriptConsoleLog(webView, "Native. Not support setBlockNetworkImage(...) yet.");
                }
            });

            return "";
        }

        /**
         * Both helpers return null only when the frame lookup fails; otherwise the frame's core or
         * options are returned as they are.
         */
        private WebViewControl getWebViewController(String id) {
            CustomWebViewFrame webView = findWebView(id);
            return webView != null ? webView.getWebViewCore() : null;
        }

        private WebViewOptions getContentController(String id) {
            CustomWebViewFrame webView = findWebView(id);
            return webView != null ? webView.getWebViewOptions() : null;
        }

        @AndroidWebViewCall
        public String setContentVisible(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final WebViewOptions contentController = getContentController(id);
            if (contentController == null)
                return "";

            // Reads "vt" with Boolean.parseBoolean, so anything but "true" passes false to
            // setEnabled.
            final boolean finalVisible = Boolean.parseBoolean(json.optString("vt"));
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    contentController.setEnabled(finalVisible);
                }
            });

            return "";
        }

        /*
        {   id: webview的ID
            wid: 被添加的子webview ID
        }
         */
        @AndroidWebViewCall
        public synchronized String append(String callbackJson) {
            // Expects "id" for the parent frame and "wid" for the child; append, remove and
            // removeFromParent are all synchronized on this object, so only one of them runs at a
            // time.
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            final String wid = json.optString("wid");

            final CustomWebViewFrame webView = findWebView(id);
            if (webView == null) {
                Logger.error("JsWebViewObject", "append(), 找不到执行WebView, id:" + id);
                return "";
            }

            final CustomWebViewFrame createdWebView = findWebView(wid);
            if (createdWebView == null) {
                Logger.error("JsWebViewObject", "append(), 找不到目标WebView, id:" + wid);
                return "";
            }

            // Appending a frame to itself is refused with a log entry and a toast, and nothing
            // changes.
            if (webView == createdWebView) {
                Logger.error("append()", "同样的frame, frame id: " + id + " des frame id: " + wid);
                Toaster.showShortToast(mWebView.getContext(), "append(), 同样的frame!!!!!");
                return "";
            }

            // A one-element array lets the runnable set a flag the waiting thread reads; both
            // sides touch it only while holding appendLock.
            final boolean[] appended = {false};
            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.info("JsWebViewObject", wid + " appended to " + id);
                        // Records the link on both sides first, then raises the child through the
                        // manager, then moves the view: an existing child is only raised, while a
                        // child of another view is detached before attachTo, since an Android view
                        // can have only one parent.
                        webView.getWebViewCore().addChildId(wid);
                        createdWebView.getWebViewCore().setParentId(id);
                        mWebView.getWebViewManager().bringChildToFront(webView, wid);

                        if (createdWebView.getParent() == webView) {
                            webView.bringChildToFront(createdWebView);
                        } else {
                            if (createdWebView.getParent() != null) {
                                ((ViewGroup)createdWebView.getParent()).removeView(createdWebView);
                            }

                            createdWebView.attachTo(webView);
                        }
                    } finally {
                        // Set in finally so the waiting thread wakes even when a step above
                        // throws; without this it would wait forever.
                        synchronized (appendLock) {
                            Log.i(JsWebViewObject.class.getSimpleName(), "notify web thread after web view be appended.");
                            appended[0] = true;
                            appendLock.notifyAll();
                        }
                    }
                }
            }, 100);

            // 等待主线程完成添加后再返回
            synchronized (appendLock) {
                // The loop also covers the runnable finishing before wait starts (the flag is
                // already true) and spurious wakeups; the caller must not be on the main thread,
                // which runs the runnable, or this wait would never end.
                try {
                    Log.i(JsWebViewObject.class.getSimpleName(), "web thread wait when append web view.");
                    while (!appended[0])
                        appendLock.wait();
                } catch (InterruptedException e) {
                    // On interruption the wait ends and "" is returned, whether or not the child
                    // has been attached yet.
                    Log.e(JsWebViewObject.class.getSimpleName(), "thread be interrupted when append web view!!!");
                }
            }

            return "";
        }

        /**
         * Used only for the append handshake; while waiting the thread keeps this object's
         * monitor, so remove and removeFromParent wait until append finishes.
         */
        private final Object appendLock = new Object();

        @AndroidWebViewCall
        public String parent(String callbackJson) {
            final String id = callbackJson;
            if(TextUtils.isEmpty(id)) {
                Logger.error("JsWebViewObject", "parent(), id是空的!!!");
            }

            CustomWebViewFrame webView = findWebView(id);
            if (webView == null) {
                Logger.error("JsWebViewObject", "parent(), 找不到执行的WebView, id:" + id);
                // A missing frame answers the string "null", unlike the "" used elsewhere; after
                // remove or removeFromParent getParentId may itself be null.
                return "null";
            }

            return webView.getWebViewCore().getParentId();
        }

        @AndroidWebViewCall
        public synchronized String remove(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            final String id = json.optString("id");
            String wid = json.optString("wid");

            final CustomWebViewFrame webView = findWebView(id);
            if (webView == null) {
                Logger.error("JsWebViewObject", "remove(), 找不到执行WebView, id:" + id);
                return "";
            }

            final CustomWebViewFrame removedWebView = findWebView(wid);
            if (removedWebView == null) {
                Logger.error("JsWebViewObject", "remove(), 找不到目标WebView, id:" + wid);
                return "";
            }

            // Parent and child bookkeeping change at once on the calling thread, while the view
            // itself leaves its parent later on the main thread.
            webView.getWebViewCore().removeChildId(wid);
            removedWebView.getWebViewCore().setParentId(null);

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.removeView(removedWebView);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public synchronized String removeFromParent(String callbackJson) {
            final String id = callbackJson;
            if(TextUtils.isEmpty(id)) {
                Logger.error("JsWebViewObject", "removeFromParent(), id是空的!!!");
            }

            final CustomWebViewFrame removedFrame = findWebView(id);
            if (removedFrame == null) {
                Logger.error("JsWebViewObject", "removeFromParent(), 找不到执行的WebView, id:" + id);
                return "";
            }

            // The parent is found through the id recorded in the child's core; if it cannot be
            // found, neither the bookkeeping nor the views change.
            String parentId = removedFrame.getWebViewCore().getParentId();
            final CustomWebViewFrame parentFrame = findWebView(parentId);
            if (parentFrame == null) {
                Logger.error("JsWebViewObject", "removeFromParent(), 找不到父WebView, id:" + parentId);
                return "";
            }

            removedFrame.getWebViewCore().setParentId(null);
            parentFrame.getWebViewCore().removeChildId(id);

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    parentFrame.removeView(removedFrame);
                }
            });

            return "";
        }

        @AndroidWebViewCall
        public String addEventListener(String callbackJson) {
            // Expects keys "ev", "cb", "cp", "tg" and "id"; returns "1" when stored and a message
            // string otherwise.
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            String eventName = json.optString("ev");
            String callbackName = json.optString("cb");
            String callbackParam = json.optString("cp");
            String target = json.optString("tg");
            String webId = json.optString("id");

            if (TextUtils.isEmpty(webId)) {
                return "id is empty.";
            }

            // A frame id may hold only one listener per event name across all targets; a second
            // one returns "..." and is not stored, and the name is compared ignoring case, so
            // "Show" passes here but is then refused because the map lookup below is
            // case-sensitive.
            for (Map<String, WebViewEventListener> l : listeners.values()) {
                for (WebViewEventListener listener : l.values()) {
                    if (webId.equals(listener.webViewId) && listener.eventName.equalsIgnoreCase(eventName)) {
                        return "...";
                    }
                }
            }

            WebViewEventListener eventObject = WebViewEventListener.create(eventName, callbackName, callbackParam, target, webId);

            Map<String, WebViewEventListener> eventListeners = listeners.get(eventObject.eventName);
            if (eventListeners == null) {
                return "addEventListener: not support event:" + eventObject.eventName + " yet.";
            }

            eventListeners.put(target, eventObject);
            return "1";
        }

        @AndroidWebViewCall
        public String removeEventListener(String callbackJson) {
            JSONObject json = JsonFunc.objectFrom(callbackJson);
            String eventName = json.optString("ev");
            String target = json.optString("tg");

            // Both "ev" and "tg" must be non-empty; the listener is removed by target within that
            // one event, and "" is returned either way.
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(target))
                return "";

            Map<String, WebViewEventListener> eventListeners = listeners.get(eventName);
            if (eventListeners != null) {
                eventListeners.remove(target);
            }

            return "";
        }
    }

    /**
     * A page's listener for eventName on the web view webViewId: callback(target, webViewId) runs
     * in the page that added it.
     */
    public static class WebViewEventListener {
        String eventName;
        String callback;
        String callbackParam;
        String target;
        String webViewId;

        /**
         * Copies the arguments without checks; addEventListener relies on its event map lookup to
         * reject unknown names.
         */
        static WebViewEventListener create(String eventName, String callback, String callbackParam, String target, String webViewId) {
            WebViewEventListener listener = new WebViewEventListener();
            listener.eventName = eventName;
            listener.callback = callback;
            listener.callbackParam = callbackParam;
            listener.target = target;
            listener.webViewId = webViewId;
            return listener;
        }
    }
}
