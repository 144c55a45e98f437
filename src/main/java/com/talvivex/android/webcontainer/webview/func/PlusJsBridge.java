package com.talvivex.android.webcontainer.webview.func;

import org.json.JSONObject;

/**
 * The base script, injected first into every page: window.plus.bridge.call(plugin, method, arg)
 * reaches a plugin, and the names that Java calls hand on to the handler the page sets (for
 * example webviewObject.onloaded, plus.key.onkey, plus.WebSocket.onmessage).
 */
public class PlusJsBridge {

    public static final String script = "(function(w){"
            + "var plus=w.plus=w.plus||{};"
            + "plus.bridge={call:function(plugin,method,arg){"
            + "var p=w[plugin];if(!p)return undefined;"
            + "return p.call(method,arg==null?'':(typeof arg==='string'?arg:JSON.stringify(arg)));}};"
            + "function handOn(o,name){return function(){var h=o[name];"
            + "if(typeof h==='function')return h.apply(o,arguments);};}"
            + "var wo=w.webviewObject=w.webviewObject||{};"
            + "wo._eventOnLoadingListener=handOn(wo,'onloading');"
            + "wo._eventOnErrorListener=handOn(wo,'onerror');"
            + "wo._eventOnLoadedListener=handOn(wo,'onloaded');"
            + "wo._eventOncloseListener=handOn(wo,'onclose');"
            + "var key=plus.key=plus.key||{};"
            + "key._KeyEventCallback=handOn(key,'onkey');"
            + "var ws=plus.WebSocket=plus.WebSocket||{};"
            + "ws._receive_func=handOn(ws,'onmessage');"
            + "ws._connect_success=handOn(ws,'onconnect');"
            + "})(window);";

    /**
     * A script that fires the event name on the page's document.
     */
    public static String buildDispatchEventScript(String name) {
        return "document.dispatchEvent(new Event(" + JSONObject.quote(name) + "));";
    }
}
