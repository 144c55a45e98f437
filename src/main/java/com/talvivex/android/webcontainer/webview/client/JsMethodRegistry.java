/*
 * Looks up, by interface name, the Java methods exposed to a JavaScript object.
 */
package com.talvivex.android.webcontainer.webview.client;

import java.lang.reflect.Method;
import java.util.Map;

/**
 *  管理AndroidWebViewCall注解
 */
public interface JsMethodRegistry {
    Map<String, Method> getJsMethods(final String jsInterfaceName);
}
