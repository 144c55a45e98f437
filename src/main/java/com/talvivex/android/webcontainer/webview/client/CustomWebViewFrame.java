/*
 * Hosts one web view inside a FrameLayout and wires it to the native plugins. Each constructor
 * builds the JavaScript object holder, the control object and the options object. attachPlugins
 * then creates the plugins in PluginHolder and registers each one on whichever web view field the
 * shared static flag selects. Once addLayoutListener runs, a layout listener pushes parent size
 * changes into the options, and onSizeChanged reports a keyboard show to the page. destroy unlinks
 * the frame from its opener and parent frames through the manager and clears ids, delegates and
 * plugin state, while release frees the plugins and the web view.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.activity.WebContainerActivity;
import com.talvivex.android.webcontainer.webview.func.JsEvent;
import com.talvivex.android.webcontainer.webview.func.PreloadJsText;
import com.talvivex.android.webcontainer.webview.func.PreloadScripts;
import com.talvivex.android.webcontainer.webview.js.JsInterface;
import com.talvivex.android.webcontainer.webview.js.object.webview.JsWebViewObjectHolder;
import com.talvivex.android.webcontainer.webview.js.plus.Availability;
import com.talvivex.android.webcontainer.webview.js.plus.OrientationController;
import com.talvivex.android.webcontainer.webview.js.plus.device.DeviceInterface;
import com.talvivex.android.webcontainer.webview.js.plus.device.ScreenInterface;
import com.talvivex.android.webcontainer.webview.js.plus.downloader.DownloadInterface;
import com.talvivex.android.webcontainer.webview.js.plus.io.FileInterface;
import com.talvivex.android.webcontainer.webview.js.plus.key.KeyPlus;
import com.talvivex.android.webcontainer.webview.js.plus.nativeui.NativeUi;
import com.talvivex.android.webcontainer.webview.js.plus.manager.WebViewManager;
import com.talvivex.android.webcontainer.webview.js.plus.manager.WebviewPlus;
import com.talvivex.android.webcontainer.webview.js.plus.navigator.NavigatorPlus;
import com.talvivex.android.webcontainer.webview.js.plus.runtime.RuntimePlus;
import com.talvivex.android.webcontainer.webview.js.plus.speech.SpeechPlus;
import com.talvivex.android.webcontainer.webview.js.plus.storage.StoragePlus;
import com.talvivex.android.webcontainer.webview.chart.ChartPlugin;
import com.talvivex.android.webcontainer.webview.extra.ExtraPlugin;
import com.talvivex.android.webcontainer.webview.imagepicker.ImagePickerPlugin;
import com.talvivex.android.webcontainer.webview.network.NetworkPlugin;
import com.talvivex.android.webcontainer.webview.plugin.sort.SortPlus;
import com.talvivex.android.webcontainer.webview.plugin.websocket.WebSocketPlus;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CustomWebViewFrame extends FrameLayout {

    /**
     * Set by skipNextLayout and consumed by the next onSizeChanged, which then fires no keyboard
     * event and clears the flag.
     */
    private boolean skipNextSizeChange;

    private JsWebViewObjectHolder jsWebViewObject;
    private WebViewControl webViewCore;
    private WebViewOptions webViewOptions;

    private WebViewManager webViewManager;

    /**
     * Stays empty until attachPlugins runs, so before that release, destroy and the delegate
     * setters do nothing to plugins, and isBusy returns false.
     */
    private PluginHolder plugins = new PluginHolder();

    private boolean visible;

    /**
     * Only one of these two is used, chosen by useInternalWebView(). Neither is assigned in this
     * class, so the selected one must be set before any bridge call.
     */
    XWalkJsBridgeView xwalkWebView;
    SystemJsBridgeView internalWebView;
    /**
     * Shared by all frames: null until first read, then cached from the wc_use_internal_webview
     * boolean resource, so every frame in the process uses the same kind of web view.
     */
    public static Boolean useInternalWebView = null;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        /**
         * Callback method to be invoked when the global layout state or the visibility of views
         * within the view tree changes
         */
        @Override
        public void onGlobalLayout() {

            // Layout callbacks can arrive while the frame has no parent, and updateSize casts the
            // parent, so it runs only when a parent exists.
            if (getParent() != null) {
                updateSize();
            }
        }
    };

    public CustomWebViewFrame(Context context) {
        super(context);
        initViews();
    }

    public CustomWebViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomWebViewFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called by every constructor. The options object gets the same JS object holder, so both work
     * against this frame.
     */
    private void initViews() {
        jsWebViewObject = new JsWebViewObjectHolder(this);
        webViewCore = new DefaultWebViewControl(this);
        webViewOptions = new WebViewOverlay(this, jsWebViewObject);
    }

    /**
     * Example: a parent of 1080x1920 with 1080x1920 already stored leaves the options untouched.
     * After a rotation to 1920x1080, the new pair is stored and the style is reapplied.
     */
    private void updateSize() {
        View parent = (View) getParent();
        int w = parent.getWidth();
        int h = parent.getHeight();

        int[] original = webViewOptions.getSizes();
        // Only a real change in parent size stores the new size and reapplies the style against it
        // ("AndroidSizeChanged", not animated). Repeated layouts at the same size do nothing.
        if (original[0] != w || original[1] != h) {
            webViewOptions.setSizes(new int[]{w, h});
            webViewOptions.setOption("AndroidSizeChanged", false);
        }
    }

    /**
     * Frees the frame for good: each core plugin is cleaned and the web view is destroyed through
     * the control object. Unlike destroy, it neither detaches the frame from its parent nor clears
     * ids.
     */
    public void release() {
        layoutListener = null;
        plugins.releaseAll();
        webViewCore.destroyWebView();
    }

    public void onLayoutHint(int height) {
    }

    /**
     * A null parent is ignored.
     */
    public void attachTo(ViewGroup parent) {

        if (parent != null) {
            parent.addView(this);
        }
    }

    /**
     * Routes the plugin to the web view that useInternalWebView() selects. The matching field must
     * already be set.
     */
    public void addJsInterface(JsInterface plugin) {

        if (!useInternalWebView()) {
            xwalkWebView.addJsInterface(plugin);
        } else {
            internalWebView.addJsInterface(plugin);
        }
    }

    /**
     * Exposes a plain Java object under the given name on the selected web view, without the
     * JsInterface plugin handling.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptObject(String name, Object object) {

        if (!useInternalWebView()) {
            xwalkWebView.addJavascriptInterface(object, name);
        } else {
            internalWebView.addJavascriptInterface(object, name);
        }
    }

    public void destroy() {

        // removeOnGlobalLayoutListener exists only from API 16. On older versions the listener
        // stays registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        // Detaching from the parent comes first, so the frame leaves the screen before its page
        // and links are cleared.
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            group.removeView(this);
        }

        CustomWebViewFrame frame;

        // Needs a manager to be set. It must run before setOpenerId(null) and
        // setJavaScriptObjectId(null) below, because the lookup keys and the removed id come from
        // them.
        frame = webViewManager.getFrameById(webViewCore.getOpenerId());
        if (null != frame) {
            frame.getWebViewCore().removeOpenedId(jsWebViewObject.getObjectId());
        }

        frame = webViewManager.getFrameById(webViewCore.getParentId());
        if (null != frame) {
            frame.getWebViewCore().removeChildId(jsWebViewObject.getObjectId());
        }
        // The page is blanked and its history marked for clearing before every opener, opened,
        // parent and child link is dropped.
        webViewCore.loadBlankPage();
        webViewCore.markHistoryForClear();
        webViewCore.setOpenerId(null);
        webViewCore.clearOpenedIds();
        webViewCore.setParentId(null);
        webViewCore.clearChildIds();
        // Clearing the manager also clears it on the manager plugin. The null delegates reach the
        // screen plugin and replace the web view clients with ones carrying no delegate.
        setWebViewManager(null);
        setActivityActionDelegate(null);
        setWebViewLoadDelegate(null);
        setJavaScriptObjectId(null);
        jsWebViewObject.getWebViewObject().clearListeners();
        // resetState runs on the core interfaces array only, not on the additional or external
        // plugins.
        plugins.resetAll();
    }

    /**
     * True when either pending plugin (the NativeUi or KeyPlus instance) reports isAvailable().
     */
    public boolean isBusy() {
        return plugins.hasBusyPlugin();
    }

    public WebViewControl getWebViewCore() {
        return webViewCore;
    }

    public WebViewOptions getWebViewOptions() {
        return webViewOptions;
    }

    /**
     * Makes the next onSizeChanged skip keyboard detection, for a resize the caller triggers
     * itself.
     */
    public void skipNextLayout() {
        skipNextSizeChange = true;
    }

    /**
     * No constructor calls this. Until it runs, parent size changes are not passed to the options.
     */
    public void addLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Each plugin is added to the selected web view, so the web view fields must be set first.
     * Calling this again replaces the holder's core array and the two directly held plugins.
     */
    public void attachPlugins() {
        plugins.installPlugins(this);
    }

    /**
     * Null when no manager is set. Otherwise the manager's context must be a WebContainerActivity,
     * or the cast throws ClassCastException.
     */
    public WebContainerActivity getActivity() {

        return webViewManager != null ? (WebContainerActivity) webViewManager.getContext() : null;
    }

    public JsWebViewObjectHolder getJavaScriptWebViewObject() {
        return jsWebViewObject;
    }

    public JsMethodRegistry getJsMethodInterface() {

        // Casts whichever web view is selected, so that view must implement JsMethodRegistry.
        return (JsMethodRegistry) (!useInternalWebView() ? xwalkWebView : internalWebView);
    }

    public View getWebView() {

        return !useInternalWebView() ? xwalkWebView : internalWebView;
    }

    public WebViewManager getWebViewManager() {
        return webViewManager;
    }

    /**
     * Also forwarded to the manager plugin. Before attachPlugins that step is skipped, so the
     * plugin does not see a manager set earlier.
     */
    public void setWebViewManager(WebViewManager webViewManager) {
        this.webViewManager = webViewManager;
        plugins.setViewManager(webViewManager);
    }

    public boolean useInternalWebView() {

        if (useInternalWebView == null) {
            useInternalWebView = this.getContext().getResources().getBoolean(R.bool.wc_use_internal_webview);
        }

        return useInternalWebView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: width stays 1080 while height drops from 1920 to 1100, so oldw == w and oldh >
        // h, and the page gets KeyboardDidShow. A change in width, or a growth in height, fires
        // nothing.
        if (!skipNextSizeChange) {
            // has keyboard popup
            if (oldw == w && oldh > h) {
                PreloadScripts.fireEvent(this, JsEvent.KeyboardDidShow);
            }
        } else {
            // The skip covers exactly one size change.
            skipNextSizeChange = false;
        }
    }

    /**
     * Forwarded to the ScreenInterface plugin, and ignored before attachPlugins.
     */
    public void setActivityActionDelegate(OrientationController actionDelegate) {
        plugins.setActionDelegate(actionDelegate);
    }

    public void setJavaScriptObjectId(String javaScriptObjectId) {
        jsWebViewObject.setObjectId(javaScriptObjectId);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only View.VISIBLE counts as visible; INVISIBLE and GONE both set false.
        this.visible = visibility == View.VISIBLE;
    }

    /**
     * Installs new clients carrying the delegate on the selected web view, and the XWalk branch
     * also reapplies its settings. destroy passes null here.
     */
    public void setWebViewLoadDelegate(final WebViewFrameDelegate webViewFrameDelegate) {

        if (!useInternalWebView()) {
            xwalkWebView.setResourceClient(new WebViewLoadClient(xwalkWebView, webViewFrameDelegate));
            WebViewSettings.applyXWalkSettings(xwalkWebView);
        } else {
            internalWebView.setWebViewClient(new InternalWebViewClient(webViewFrameDelegate));
            internalWebView.setWebChromeClient(new CustomWebChromeClient(this, webViewFrameDelegate));
        }
    }

    /**
     * Holds one frame's plugins: the two that the setters reach directly, the pending set read by
     * isBusy, and the core array used by releaseAll and resetAll.
     */
    static class PluginHolder {
        WebviewPlus managerPlugin;
        ScreenInterface actionDelegatePlugin;
        Set<Availability> pendingPlugins = new HashSet<>();
        JsInterface[] interfaces;

        void releaseAll() {
            if (interfaces != null) {
                for (JsInterface jsInterface : interfaces) {
                    jsInterface.clean();
                }
            }
        }

        /**
         * Registration order is the core array, then the additional plugins, then the classes from
         * PreloadJsText.getExternalInterfaces(). A null frame does nothing.
         */
        void installPlugins(CustomWebViewFrame frame) {
            if (frame != null) {
                NativeUi nativeUi = new NativeUi(frame);
                KeyPlus keyPlus = new KeyPlus(frame);

                // hasBusyPlugin checks only these two. The set is not cleared in this class, so
                // each call adds new instances.
                pendingPlugins.add(nativeUi);
                pendingPlugins.add(keyPlus);

                managerPlugin = new WebviewPlus(frame);
                actionDelegatePlugin = new ScreenInterface(frame);
                interfaces = new JsInterface[]{
                        managerPlugin,
                        actionDelegatePlugin,
                        frame.getJavaScriptWebViewObject().getWebViewObject(),
                        nativeUi,
                        keyPlus,
                        new RuntimePlus(frame),
                        new DeviceInterface(frame),
                        new FileInterface(frame),
                        new NavigatorPlus(frame),
                        new StoragePlus(frame),
                        new SpeechPlus(frame),
                        new DownloadInterface(frame),
                };

                // additional plugins can be added below
                final JsInterface[] additionalPlugins = new JsInterface[]{
                        new NetworkPlugin(frame),
                        new ImagePickerPlugin(frame),
                        new ChartPlugin(frame),
                        new WebSocketPlus(frame),
                        new SortPlus(frame),
                        new ExtraPlugin(frame),
                };

                for (JsInterface jsInterface : interfaces) {
                    frame.addJsInterface(jsInterface);
                }

                for (JsInterface jsInterface : additionalPlugins) {
                    frame.addJsInterface(jsInterface);
                }


                Map<String, Class> extraInterfaces = PreloadJsText.getExternalInterfaces();

                for (String key : extraInterfaces.keySet()) {
                    Class iv = extraInterfaces.get(key);
                    Object instance;
                    try {
                        // A class that cannot be created with a no-argument constructor is
                        // skipped.
                        instance = iv.newInstance();
                    } catch (Exception e) {
                        continue;
                    }

                    // A class that is not a JsInterface is exposed as a plain object under its map
                    // key. A JsInterface instance is first given the frame, then added like the
                    // built-in plugins.
                    if (!JsInterface.class.isAssignableFrom(iv)) {
                        // add java script interface
                        frame.addJavascriptObject(key, instance);
                        continue;
                    }
                    JsInterface jsInterface = (JsInterface) instance;

                    jsInterface.attachWebViewFrame(frame);

                    frame.addJsInterface(jsInterface);
                }

            }
        }

        void setActionDelegate(OrientationController delegate) {
            if (actionDelegatePlugin != null) {
                actionDelegatePlugin.setListener(delegate);
            }
        }

        void setViewManager(WebViewManager manager) {
            if (managerPlugin != null) {
                managerPlugin.setManager(manager);
            }
        }

        void resetAll() {
            if (interfaces != null) {
                for (JsInterface jsInterface : interfaces) {
                    jsInterface.resetState();
                }
            }
        }

        /**
         * Stops at the first available entry. An empty set gives false.
         */
        boolean hasBusyPlugin() {
            boolean has = false;
            for (Availability availability : pendingPlugins) {
                if (availability.isAvailable()) {
                    has = true;
                    break;
                }
            }

            return has;
        }
    }


}
