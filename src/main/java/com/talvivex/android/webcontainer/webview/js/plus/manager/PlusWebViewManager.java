/*
 * Manages the webview frames of one activity: it creates them from a pool, tracks them by id,
 * shows, hides and closes them, and passes lifecycle events on to each registered frame.
 * createWebview takes a frame from the pool, registers it in frames and childFrames, and links it
 * to the calling frame as parent and opener; closeWebview undoes this for nested webviews first
 * and then returns the frame to the pool. Load, show and close events go to the caller frame's
 * JavaScript callbacks and to the webview object of every frame in frames. openInNewWindow waits
 * on the "WebviewShow" local broadcast that showWebview sends when its openInNewWin flag is set.
 */
package com.talvivex.android.webcontainer.webview.js.plus.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvivex.android.webcontainer.activity.WebContainerActivity;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.client.WebViewFrameDelegate;
import com.talvivex.android.webcontainer.webview.client.WebViewFramePool;
import com.talvivex.android.webcontainer.webview.func.JsEvent;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.PreloadScripts;
import com.talvivex.android.webcontainer.webview.func.Toaster;
import com.talvivex.android.webcontainer.webview.js.object.webview.JsWebViewObjectHolder;
import com.talvivex.android.webcontainer.webview.js.plus.OrientationController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks the webviews of one activity. Insertion order in childFrames is the stacking order: the
 * last entry is the most recently created or shown frame, and onBackPressed walks it from the end.
 */
public class PlusWebViewManager implements WebViewManager {
    private static final String TAG = PlusWebViewManager.class.getName();

    private WebContainerActivity activity;
    private FrameLayout container;

    /**
     * Maps webview id to frame in creation order. It drives every id lookup, every event dispatch
     * loop and the lifecycle loops through getAllFrames.
     */
    private Map<String, CustomWebViewFrame> frames = new LinkedHashMap<String, CustomWebViewFrame>();
    /**
     * Each created frame maps to its own id-to-frame child map. The map starts empty in
     * createWebview and gains entries only through bringChildToFront.
     */
    private Map<CustomWebViewFrame, Map<String, CustomWebViewFrame>> childFrames = new LinkedHashMap<CustomWebViewFrame, Map<String, CustomWebViewFrame>>();
    /**
     * Holds the non-empty extra string passed to createWebview, keyed by id. getExtras reads it
     * and closeWebview drops it.
     */
    private Map<String, String> frameTags = new ConcurrentHashMap<String, String>();

    protected WebViewFramePool framePool;

    private OrientationController activityActionDelegate;

    private String currentWebViewId;

    public PlusWebViewManager(WebContainerActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        this.framePool = new WebViewFramePool(activity, 4);
    }

    /**
     * A view counts as visible only if it and each enclosing CustomWebViewFrame are VISIBLE; the
     * climb stops at the first parent of another type, whose own visibility is not checked. For
     * example, a VISIBLE frame inside a GONE frame gives false.
     */
    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }

        View parent = (View) view.getParent();

        if (parent == null || !(parent instanceof CustomWebViewFrame)) {
            return view.getVisibility() == View.VISIBLE;
        }

        return view.getVisibility() == View.VISIBLE && isViewVisible(parent);
    }

    /**
     * One listener is built per created webview, bound to the creating frame (null for a top-level
     * webview) and the new id. Loading and loaded events go to that frame's JavaScript listeners
     * and to every registered frame; errors go only to the creating frame.
     */
    private WebViewFrameDelegate createLoadListener(final CustomWebViewFrame parentFrame, final String webViewId) {
        return new WebViewFrameDelegate() {
            @Override
            public void onLoadStarted(CustomWebViewFrame frame) {
                if (parentFrame != null) {
                    JsFunc.execJavaScriptCallbackWithString(parentFrame, "window.webviewObject._eventOnLoadingListener", webViewId);

                    for (CustomWebViewFrame iterator : frames.values()) {
                        iterator.getJavaScriptWebViewObject().getWebViewObject().dispatchLoading(webViewId);
                    }
                }
            }

            @Override
            public void onLoadError(CustomWebViewFrame frame, int errorCode, String description, String failingUrl) {
                if (parentFrame != null) {
                    JsFunc.execJavaScriptCallbackWithString(parentFrame, "window.webviewObject._eventOnErrorListener", webViewId);
                }
            }

            @Override
            public void onLoadFinished(CustomWebViewFrame frame, String url) {
                // Runs on every finished load, with or without a creating frame, and PlusReady
                // fires only after the preload and plugin scripts are injected.
                PreloadScripts.preload(frame);

                PreloadScripts.injectPluginScripts(frame);
                PreloadScripts.fireEvent(frame, JsEvent.PlusReady);

                if (parentFrame != null) {
                    JsFunc.execJavaScriptCallbackWithString(parentFrame, "window.webviewObject._eventOnLoadedListener", webViewId);

                    for (CustomWebViewFrame iterator : frames.values()) {
                        iterator.getJavaScriptWebViewObject().getWebViewObject().dispatchLoaded(webViewId);
                    }
                }

                frame.getWebViewCore().clearHistoryIfMarked();
            }
        };
    }

    /**
     * A view counts as attached as soon as it has any parent view.
     */
    private boolean isAttached(View view) {
        return view != null && view.getParent() != null;
    }

    @Override
    public JsWebViewObjectHolder findWebview(String webviewId) {
        CustomWebViewFrame frame = frames.get(webviewId);
        return frame == null ? null : frame.getJavaScriptWebViewObject();
    }

    @Override
    public Collection<String> listIds() {
        // Returns the live key view of frames, so it changes as webviews are created or closed.
        return frames.keySet();
    }

    @Override
    public void finishActivity(int resultCode) {
        for (CustomWebViewFrame frame : getAllFrames()) {
            frame.onLayoutHint(resultCode);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (CustomWebViewFrame frame : getAllFrames()) {
            frame.getWebViewCore().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        for (CustomWebViewFrame frame : getAllFrames()) {
            frame.getWebViewCore().onNewIntent(intent);
        }
    }

    @Override
    public void bringChildToFront(CustomWebViewFrame parentFrame, String childId) {
        // An unknown childId leaves the order unchanged.
        CustomWebViewFrame frame = getFrameById(childId);

        if (frame != null) {
            // Removing and re-adding moves the id to the end of the parent's child order.
            Map<String, CustomWebViewFrame> children = childFrames.get(parentFrame);
            children.remove(childId);
            children.put(childId, frame);
        }
    }

    @Override
    public void closeWebview(CustomWebViewFrame callerFrame, String webviewId, String action) {
        final CustomWebViewFrame target = getFrameById(webviewId);

        if (target != null) {
            Set<String> innerWebviews = target.getWebViewCore().getChildIds();

            // Nested webviews are closed depth-first before the target. A null caller means no
            // close callbacks fire for them. Each id leaves the set first, as one whose webview was
            // closed or moved elsewhere stays in it.
            while (innerWebviews.size() > 0) {
                String innerId = innerWebviews.iterator().next();
                innerWebviews.remove(innerId);
                closeWebview(null, innerId, null);
            }

            // The target's own child map and its stored extra are dropped once its nested webviews
            // are gone.
            childFrames.remove(target);

            frameTags.remove(webviewId);

            String parentId = target.getWebViewCore().getParentId();

            if (!TextUtils.isEmpty(parentId)) {
                // If the parent was already closed, frames gives null, the child map lookup also
                // gives null and nothing is removed.
                CustomWebViewFrame parentFrame = frames.get(parentId);
                Map<String, CustomWebViewFrame> innerFrames = childFrames.get(parentFrame);
                if (innerFrames != null) {
                    innerFrames.remove(webviewId);
                }
            }

            // With a null caller, as in the nested closes above, no JavaScript callback or
            // dispatchClose is sent.
            if (callerFrame != null) {
                JsFunc.execJavaScriptCallbackWithString(callerFrame, "window.webviewObject&&window.webviewObject._eventOncloseListener", webviewId);

                for (CustomWebViewFrame iterator : frames.values()) {
                    iterator.getJavaScriptWebViewObject().getWebViewObject().dispatchClose(webviewId);
                }
            }

            // The frame goes back to the pool only after every map entry for it is gone. It stays
            // in frames until then, so that the listeners of its close still find it.
            frames.remove(webviewId);
            getFramePool().recycle(target);
        }
    }

    @Override
    public void openInNewWindow(final CustomWebViewFrame frame, String url, final String id, String style, final String extra) {
        if (activityActionDelegate != null) {
            // The constructor prefixes url with JsFunc.rootUrl before the params go to openWindow.
            final ShowParams params = new ShowParams(url, id, style, extra);
            // Without a delegate set, nothing opens and no receiver is registered.
            activityActionDelegate.openWindow(params);

            // One-shot receiver: it unregisters after the first "WebviewShow" broadcast, even if
            // the id does not match. The JS callback in extra runs only when the broadcast id
            // is the opened window's.
            IntentFilter filter = new IntentFilter("WebviewShow");
            LocalBroadcastManager.getInstance(activity).registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent != null && id != null) {
                                if (id.equals(intent.getStringExtra("Webviewid"))) {
                                    // Here extra is the name of the JavaScript callback that is
                                    // run in the opening frame with the id.
                                    JsFunc.execJavaScriptCallbackWithString(frame, extra, id);
                                }
                            }

                            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        }
                    }, filter);
        }
    }

    @Override
    public void showWebview(final CustomWebViewFrame callerFrame, String webviewId, String animStyle, String callbackId, String extra, boolean openInNewWin) {
        CustomWebViewFrame target = getFrameById(webviewId);

        // An unknown id is only logged and toasted; no callback runs.
        if (target == null) {
            Logger.error("show", "WebView id '" + webviewId + "' does not exist!");
            Toaster.showShortToast(activity, "show, WebView id '" + webviewId + "' does not exist!");
        } else if (target != container) {
            // Re-insert so the frame moves to the end of the insertion order
            Map<String, CustomWebViewFrame> innerWeb = childFrames.remove(target);
            childFrames.put(target, innerWeb);

            ViewGroup parent = (ViewGroup) target.getParent();

            // A frame that was never attached, or was detached, is put into the container before
            // it is raised.
            if (parent == null) {
                target.attachTo(container);
                parent = container;
            }

            parent.bringChildToFront(target);

            // Only when the target was not already visible are its direct child frames made
            // visible too; deeper descendants are left as they are.
            if (target.getVisibility() != View.VISIBLE) {
                target.setVisibility(View.VISIBLE);

                int childViewCount = target.getChildCount();

                for (int index = 0; index < childViewCount; index++) {
                    View child = target.getChildAt(index);

                    if (child.getVisibility() != View.VISIBLE && child instanceof CustomWebViewFrame) {
                        child.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A same-window show reports to the caller's callbackId and to every frame, but only
            // when a caller is given. A new-window show instead broadcasts the id, which the
            // receiver registered by openInNewWindow matches.
            if (!openInNewWin) {
                if (callerFrame != null) {
                    JsFunc.execJavaScriptCallbackWithString(callerFrame, callbackId, webviewId);

                    for (CustomWebViewFrame iterator : frames.values()) {
                        iterator.getJavaScriptWebViewObject().getWebViewObject().dispatchShow(webviewId);
                    }
                }
            } else {
                Intent intent = new Intent("WebviewShow");
                intent.putExtra("Webviewid", webviewId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void createWebview(final CustomWebViewFrame frame, final String url, String id, String style, final String extra, boolean background, boolean top) {
        // The url doubles as the id when none is given: an empty id with url "a.html" registers
        // the webview as "a.html".
        String newId = TextUtils.isEmpty(id) ? url : id;

        // A duplicate id returns without loading anything or running any callback.
        if (findWebview(newId) != null) {
            // A webview with this id already exists.
            return;
        }

        // A relative url is resolved against the caller's page; with no caller it is used as
        // given.
        final String appLocation = frame == null ? url : frame.getWebViewCore().resolveRelativeUrl(url);

        final CustomWebViewFrame innerFrame = getFramePool().acquire();

        innerFrame.setWebViewLoadDelegate(createLoadListener(frame, newId));
        innerFrame.setWebViewManager(this);
        innerFrame.setActivityActionDelegate(activityActionDelegate);
        innerFrame.setJavaScriptObjectId(newId);

        innerFrame.addLayoutListener();
        innerFrame.getWebViewOptions().setOption(style, false);

        // With an empty location nothing is loaded, but the frame is still registered below.
        if (!TextUtils.isEmpty(appLocation)) {
            innerFrame.getWebViewCore().loadUrl(appLocation);

            if (top) {
                JsFunc.execJavaScript(innerFrame, "");
            }
        }

        frames.put(newId, innerFrame);
        childFrames.put(innerFrame, new LinkedHashMap<String, CustomWebViewFrame>());

        // The caller adds the child once it is registered: its view then takes the caller's
        // visibility.
        if (frame != null) {
            frame.getWebViewCore().addChildId(newId);
            innerFrame.getWebViewCore().setParentId(frame.getJavaScriptWebViewObject().getObjectId());
            frame.getWebViewCore().addOpenedId(newId);
            innerFrame.getWebViewCore().setOpenerId(frame.getJavaScriptWebViewObject().getObjectId());
        }

        if (!TextUtils.isEmpty(extra)) {
            // An empty extra is not stored, so getExtras then returns null.
            frameTags.put(newId, extra);
        }
    }

    public void setActivityActionDelegate(OrientationController activityActionDelegate) {
        this.activityActionDelegate = activityActionDelegate;
    }

    @Override
    public CustomWebViewFrame getFrameById(String webviewId) {
        return frames.get(webviewId);
    }

    @Override
    public JsWebViewObjectHolder findLaunchWebview() {
        // Returns null when setCurrentWebViewId was never called or that webview has been closed.
        CustomWebViewFrame launch = frames.get(currentWebViewId);
        return launch == null ? null : launch.getJavaScriptWebViewObject();
    }

    @Override
    public void hideWebview(final CustomWebViewFrame callerFrame, String webviewId, String extra) {
        final CustomWebViewFrame target = getFrameById(webviewId);

        if (target == null) {
            Logger.error("hide", "WebView id '" + webviewId + "' does not exist!");
            Toaster.showShortToast(activity, "WebView id '" + webviewId + "' does not exist!");
        } else {
            // Only the change to GONE is reported: hiding an already hidden webview dispatches
            // nothing, and with a null caller no frame is told. The caller gets no callback,
            // unlike in showWebview.
            if (target.getVisibility() != View.GONE) {
                target.setVisibility(View.GONE);

                if (callerFrame != null) {
                    for (CustomWebViewFrame iterator : frames.values()) {
                        iterator.getJavaScriptWebViewObject().getWebViewObject().dispatchHide(webviewId);
                    }
                }
            }
        }
    }

    @Override
    public String getExtras(String webviewId) {
        return frameTags.get(webviewId);
    }

    @Override
    public void onPause() {
        // Each frame's webview is paused first, and then the pause script is injected into it;
        // onResume does the same with resume.
        for (CustomWebViewFrame frame : getAllFrames()) {
            frame.getWebViewCore().pauseWebView();

            PreloadScripts.injectPauseScript(frame);
        }
    }

    @Override
    public void onDestroy() {
        // Each frame is removed from its parent view before it is recycled.
        for (CustomWebViewFrame frame : getAllFrames()) {
            ViewGroup parent = (ViewGroup) frame.getParent();

            if (parent != null) {
                parent.removeView(frame);
            }

            getFramePool().recycle(frame);
        }
    }

    public void setCurrentWebViewId(String currentWebViewId) {
        this.currentWebViewId = currentWebViewId;
    }

    @Override
    public void onResume() {
        for (CustomWebViewFrame frame : getAllFrames()) {
            frame.getWebViewCore().resumeWebView();

            PreloadScripts.injectResumeScript(frame);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Copies the keys to a list so that roots can be walked from newest to oldest by index.
        List<CustomWebViewFrame> rootFrames = new ArrayList<CustomWebViewFrame>(childFrames.keySet());

        for (int index = rootFrames.size() - 1; index > -1; index--) {
            CustomWebViewFrame root = rootFrames.get(index);

            // Only attached, visible roots are checked. A root's visible children are checked
            // newest first and the root itself last, and the first one that reports busy consumes
            // the press. If none is busy, the next older root is checked, for example A after B
            // when B, created after A, is idle.
            if (isAttached(root) && isViewVisible(root)) {
                Map<String, CustomWebViewFrame> children = childFrames.get(root);
                // This local list shadows the childFrames field for the rest of the loop.
                List<CustomWebViewFrame> childFrames = new ArrayList<CustomWebViewFrame>(children.values());

                for (int subIndex = childFrames.size() - 1; subIndex > -1; subIndex--) {
                    CustomWebViewFrame target = childFrames.get(subIndex);

                    if (target.getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    if (target.isBusy()) {
                        return true;
                    }
                }

                if (root.isBusy()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onMenuPressed() {
        for (CustomWebViewFrame frame : frames.values()) {
            // Every frame gets the menu key event, and returning false leaves the press
            // unconsumed.
            JsFunc.execJavaScript(frame, "window.plus.key._KeyEventCallback('menubutton')");
        }

        return false;
    }

    @Override
    public WebViewFramePool getFramePool() {
        return this.framePool;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public Collection<CustomWebViewFrame> getAllFrames() {
        return frames.values();
    }
}
