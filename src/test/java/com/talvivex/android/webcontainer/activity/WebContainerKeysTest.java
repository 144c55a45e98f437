/*
 * Drives key presses, pause and resume, and a keyboard-sized layout change through the launched
 * container's activity, and checks from the scripts handed to the web view that the pages are told
 * of each. Back follows a fixed order: a registered backbutton listener first, then history in the
 * web view, then finishing the activity. Plugin calls go through PageBridge so that calls which
 * wait on the main thread can complete.
 */
package com.talvivex.android.webcontainer.activity;

import static com.talvivex.android.webcontainer.PageBridge.call;
import static com.talvivex.android.webcontainer.PageBridge.scripts;
import static com.talvivex.android.webcontainer.activity.WebContainerActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.PlusJsBridge;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * The container's keys and lifecycle, as the pages see them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class WebContainerKeysTest {

    @Test
    public void backGoesToTheListenerElseBackInThePageElseCloses() throws Exception {
        CustomWebViewFrame launch = launch();
        WebContainerActivity activity = launch.getActivity();
        // Registers onBack as the page's backbutton listener with callback id 1.
        call(launch, "AndroidKey", "addEventListener", "{\"type\":\"backbutton\",\"cb\":\"onBack\",\"cbid\":\"1\",\"cp\":\"1\"}");

        // With the listener set, back is expected to call onBack('1') with the cbid instead of
        // navigating.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts(launch).contains("onBack('1');"));

        call(launch, "AndroidKey", "removeEventListener", "{\"type\":\"backbutton\",\"cbid\":\"1\"}");
        // Loading a second page puts an entry in history, so the next back goes back in the page
        // rather than closing.
        call(launch, "AndroidWebviewObject", "loadURL", "{\"id\":\"webcontainer\",\"url\":\"" + JsFunc.rootUrl + "two.html\"}");
        activity.onBackPressed();
        PageLoadingWebView web = Shadow.extract(launch.getWebView());
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Back on the first page with no listener finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyPauseResumeAndKeyboardReachThePages() throws Exception {
        CustomWebViewFrame launch = launch();
        WebContainerActivity activity = launch.getActivity();

        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts(launch).contains("window.plus.key._KeyEventCallback('menubutton')"));

        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        shadowOf(Looper.getMainLooper()).idle();
        PageLoadingWebView web = Shadow.extract(launch.getWebView());
        assertTrue(web.wasOnPauseCalled());
        // Pausing the activity pauses the web view and then dispatches a pause event as the latest
        // script; resume mirrors it.
        assertEquals(PlusJsBridge.buildDispatchEventScript("pause"), scripts(launch).get(scripts(launch).size() - 1));
        system.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.wasOnResumeCalled());
        assertEquals(PlusJsBridge.buildDispatchEventScript("resume"), scripts(launch).get(scripts(launch).size() - 1));

        // Shrinking the frame's height by 200 px is read as the soft keyboard opening.
        launch.layout(0, 0, launch.getWidth(), launch.getHeight() - 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlusJsBridge.buildDispatchEventScript("KeyboardDidShow"), scripts(launch).get(scripts(launch).size() - 1));
    }
}
