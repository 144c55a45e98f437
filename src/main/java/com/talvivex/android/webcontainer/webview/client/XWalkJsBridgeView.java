/*
 * A Crosswalk view tied to one CustomWebViewFrame. It injects JsInterface objects into page
 * scripts and records, for each interface name, the methods marked with AndroidWebViewCall so
 * getJsMethods can look them up. Unlike SystemJsBridgeView, the record belongs to each instance,
 * and a repeated registration rescans the class and merges into the existing map. The other
 * overrides call straight through to XWalkView, so Crosswalk's behavior is kept; reset has no
 * body.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;

import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.JsInterface;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XWalkJsBridgeView extends XWalkView implements JsMethodRegistry {
    /**
     * Maps interface name to method name to Method. It belongs to this instance, so two views may
     * hold different methods for the same name.
     */
    private Map<String, Map<String, Method>> jsMethodMap = new ConcurrentHashMap<>();
    private CustomWebViewFrame webFrame;

    public XWalkJsBridgeView(CustomWebViewFrame webFrame) {
        // The null is cast to AttributeSet to select XWalkView's (Context, AttributeSet)
        // constructor.
        super(webFrame.getContext(), (AttributeSet) null);
        this.webFrame = webFrame;
    }

    /**
     * Records the methods annotated with AndroidWebViewCall of the given js interface class.
     */
    private void registerJsMethods(String objectName, Class jsInterfaceObjectClazz) {
        // An existing map for the name is reused, so methods recorded from earlier classes under
        // that name stay unless a new method has the same name.
        Map<String, Method> methodMap = jsMethodMap.get(objectName);
        if (methodMap == null) {
            methodMap = new ConcurrentHashMap<>();
            jsMethodMap.put(objectName, methodMap);
        }

        // Only methods declared on the class itself are scanned, and an overload with the same
        // name replaces one recorded earlier.
        Method[] methods = jsInterfaceObjectClazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(AndroidWebViewCall.class)) {
                methodMap.put(method.getName(), method);
            }
        }
    }

    @Override
    public Map<String, Method> getJsMethods(String jsInterfaceName) {
        Map<String, Method> ret = jsMethodMap.get(jsInterfaceName);
        // A name that was never registered gives an immutable empty map; a registered name gives
        // the live map.
        return ret == null ? Collections.<String, Method>emptyMap() : ret;
    }

    /**
     * The body is empty, so calling reset has no effect.
     */
    public void reset() {
    }

    public void addJsInterface(JsInterface jsInterfaceObject) {
        if (jsInterfaceObject != null) {
            String objectName = jsInterfaceObject.obj();
            // A null object is ignored. Otherwise the object is injected under the name from
            // obj(), and then its annotated methods are recorded.
            addJavascriptInterface(jsInterfaceObject, objectName);
            registerJsMethods(objectName, jsInterfaceObject.getClass());
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Overrides in this class that only call super keep XWalkView's behavior.
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        super.clearCache(includeDiskFiles);
    }

    @Override
    public void evaluateJavascript(String scriptCode, ValueCallback<String> callback) {
        super.evaluateJavascript(scriptCode, callback);
    }

    @Override
    public String getAPIVersion() {
        return super.getAPIVersion();
    }

    public CustomWebViewFrame getCustomWebViewFrame() {
        return webFrame;
    }

    @Override
    public XWalkNavigationHistory getNavigationHistory() {
        return super.getNavigationHistory();
    }

    @Override
    public String getOriginalUrl() {
        return super.getOriginalUrl();
    }

    @Override
    public Uri getRemoteDebuggingUrl() {
        return super.getRemoteDebuggingUrl();
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public String getXWalkVersion() {
        return super.getXWalkVersion();
    }

    @Override
    public boolean hasEnteredFullscreen() {
        return super.hasEnteredFullscreen();
    }

    @Override
    public void leaveFullscreen() {
        super.leaveFullscreen();
    }

    @Override
    public void load(String url, String content) {
        // DefaultWebViewControl calls load in two forms: a URL with empty content, or an empty URL
        // with HTML content.
        super.load(url, content);
    }

    @Override
    public void loadAppFromManifest(String baseUrl, String manifest) {
        super.loadAppFromManifest(baseUrl, manifest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Returns Crosswalk's result; DefaultWebViewControl.onNewIntent does not use it.
        return super.onNewIntent(intent);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void pauseTimers() {
        // DefaultWebViewControl.pauseWebView calls the Crosswalk view's pauseTimers and then
        // onHide; resumeWebView calls resumeTimers and then onShow.
        super.pauseTimers();
    }

    @Override
    public void reload(int mode) {
        // DefaultWebViewControl.reloadPage passes 1 when it ignores the cache and 0 otherwise.
        super.reload(mode);
    }

    @Override
    public boolean restoreState(Bundle inState) {
        return super.restoreState(inState);
    }

    @Override
    public void resumeTimers() {
        super.resumeTimers();
    }

    @Override
    public boolean saveState(Bundle outState) {
        return super.saveState(outState);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        super.setNetworkAvailable(networkUp);
    }

    @Override
    public void setResourceClient(XWalkResourceClient client) {
        super.setResourceClient(client);
    }

    @Override
    public void setUIClient(XWalkUIClient client) {
        super.setUIClient(client);
    }

    @Override
    public void setUserAgentString(String userAgent) {
        super.setUserAgentString(userAgent);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }
}
