/*
 * A system WebView that exposes JsInterface objects to page scripts. For each interface name it
 * records the methods carrying AndroidWebViewCall, so callers can look them up by method name. The
 * record is a static map shared by every instance, so each interface name is scanned once per
 * process, and later registrations under the same name keep the first scan.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.graphics.Canvas;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.JsInterface;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemJsBridgeView extends WebView implements JsMethodRegistry {
    /**
     * Keyed by interface name, then by method name. Methods with the same name overwrite one
     * another, so only one overload is kept.
     */
    private static final Map<String, Map<String, Method>> jsMethodCache = new ConcurrentHashMap<>();
    private CustomWebViewFrame webFrame;

    public SystemJsBridgeView(CustomWebViewFrame webFrame) {
        super(webFrame.getContext());
        this.webFrame = webFrame;
        // below KitKat, render in software
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void registerJsMethods(String objectName, Class jsInterfaceObjectClazz) {
        Map<String, Method> methodMap = jsMethodCache.get(objectName);
        if (methodMap == null) {
            methodMap = new ConcurrentHashMap<>();
            jsMethodCache.put(objectName, methodMap);

            // getDeclaredMethods covers only the class's own methods, not inherited ones.
            Method[] methods = jsInterfaceObjectClazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(AndroidWebViewCall.class)) {
                    methodMap.put(method.getName(), method);
                }
            }
        }
    }

    @Override
    public Map<String, Method> getJsMethods(String jsInterfaceName) {
        Map<String, Method> ret = jsMethodCache.get(jsInterfaceName);
        // An unknown name gives an immutable empty map rather than null; a known name gives the
        // live map.
        return ret == null ? Collections.<String, Method>emptyMap() : ret;
    }

    public void addJsInterface(JsInterface jsInterfaceObject) {
        if (jsInterfaceObject != null) {
            String objectName = jsInterfaceObject.obj();

            // The object is injected under the name from obj() before its methods are recorded.
            addJavascriptInterface(jsInterfaceObject, objectName);
            registerJsMethods(objectName, jsInterfaceObject.getClass());
        }
    }

    public CustomWebViewFrame getCustomWebViewFrame() {
        return webFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
