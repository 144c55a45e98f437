/*
 * Runs a plugin method the way a page's script reaches it: on a separate thread named like the
 * engine's bridge thread, while the test advances the main looper so that work the plugin posts to
 * the main thread, and may wait on, can finish. The plugin is looked up from whichever of the two
 * web view kinds the frame holds, and the same two-way lookup reads back the scripts that web view
 * was asked to evaluate.
 */
package com.talvivex.android.webcontainer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

import org.robolectric.shadow.api.Shadow;
import org.xwalk.core.XWalkView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Calls a frame's plugins as its page does: from the bridge's own thread, while the main thread
 * runs what the plugin hands it.
 */
public final class PageBridge {

    private PageBridge() {
    }

    public static String call(CustomWebViewFrame frame, String plugin, final String method, final String argument) throws Exception {
        final JsExecuteImpl target = (JsExecuteImpl) (frame.getWebView() instanceof XWalkView
                ? ((XWalkView) frame.getWebView()).getJavascriptInterface(plugin)
                : Shadow.<PageLoadingWebView>extract(frame.getWebView()).getJavascriptInterface(plugin));
        FutureTask<String> call = new FutureTask<>(() -> target.call(method, argument));
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        while (!call.isDone()) {
            // A WAITING bridge thread is treated as blocked on main-thread work, so the looper is
            // idled for 100 ms to run that work and let delayed posts come due; otherwise a 1 ms
            // sleep gives the thread time without spinning.
            if (bridge.getState() == Thread.State.WAITING) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                Thread.sleep(1);
            }
        }
        // Runs what the plugin posted just before returning, so callers see its scripts and view
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        // Any exception the plugin threw comes back wrapped in an ExecutionException.
        return call.get();
    }

    /** The scripts the frame's web view has been given. */
    public static List<String> scripts(CustomWebViewFrame frame) {
        return frame.getWebView() instanceof XWalkView
                ? ((XWalkView) frame.getWebView()).getEvaluatedScripts()
                : Shadow.<PageLoadingWebView>extract(frame.getWebView()).scripts;
    }
}
