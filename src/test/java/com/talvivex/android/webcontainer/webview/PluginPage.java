package com.talvivex.android.webcontainer.webview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.activity.WebContainerActivity;
import com.talvivex.android.webcontainer.activity.WebContainerActivityTest;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

import org.robolectric.shadow.api.Shadow;

import java.util.List;

/**
 * The launch page of a started container, calling plugins through the bridge as a page does.
 */
public class PluginPage {

    public final CustomWebViewFrame frame;
    public final WebContainerActivity activity;

    public PluginPage() throws InterruptedException {
        frame = WebContainerActivityTest.launch();
        activity = frame.getActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String call(String plugin, String method, String argument) {
        JsExecuteImpl target = (JsExecuteImpl) ((PageLoadingWebView) Shadow.extract(frame.getWebView())).getJavascriptInterface(plugin);
        String result = target.call(method, argument);
        idle();
        return result;
    }

    public List<String> scripts() {
        return ((PageLoadingWebView) Shadow.extract(frame.getWebView())).scripts;
    }

    public String lastScript() {
        return scripts().get(scripts().size() - 1);
    }

    /**
     * Waits for work in the background to give the page a script that starts with prefix.
     */
    public String awaitScript(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            for (String script : scripts()) {
                if (script.startsWith(prefix)) {
                    return script;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no script " + prefix + " in " + scripts());
    }
}
