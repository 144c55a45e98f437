/*
 * Bundles a launched container's frame and activity with shortcuts for calling its plugins through
 * PageBridge and reading the scripts it was given. Constructing one launches a fresh activity, so
 * instances must be made inside a Robolectric test. awaitScript covers results that background
 * work delivers after a call has returned.
 */
package com.talvivex.android.webcontainer.webview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvivex.android.webcontainer.PageBridge;
import com.talvivex.android.webcontainer.activity.WebContainerActivity;
import com.talvivex.android.webcontainer.activity.WebContainerActivityTest;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;

import java.util.List;

/**
 * The launch page of a started container, calling plugins through PageBridge as a page does.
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

    public String call(String plugin, String method, String argument) throws Exception {
        return PageBridge.call(frame, plugin, method, argument);
    }

    public List<String> scripts() {
        return PageBridge.scripts(frame);
    }

    public String lastScript() {
        // Throws IndexOutOfBoundsException when no script has been given yet.
        return scripts().get(scripts().size() - 1);
    }

    /**
     * Waits for work in the background to give the page a script that starts with prefix.
     */
    public String awaitScript(String prefix) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper first so
        // posted scripts arrive, then scans from the earliest script, so an earlier match wins
        // over a later one.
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
