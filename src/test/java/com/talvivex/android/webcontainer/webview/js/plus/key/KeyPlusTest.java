/*
 * Drives the AndroidKey plugin through a PluginPage. The page registers key listeners, the
 * activity then receives the key, and the test reads the script the page evaluated afterwards.
 */
package com.talvivex.android.webcontainer.webview.js.plus.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class KeyPlusTest {

    @Test
    public void pageListenersTakeBackAndMenuKeys() throws Exception {
        PluginPage page = new PluginPage();
        page.call("AndroidKey", "addEventListener", "{\"type\":\"menubutton\",\"cb\":\"onMenu\",\"cbid\":\"1\"}");
        page.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PluginPage.idle();
        // A menubutton listener is answered through the fixed window.plus.key dispatcher with the
        // key type, not through its own cb name.
        assertEquals("window.plus.key._KeyEventCallback('menubutton')", page.lastScript());

        page.call("AndroidKey", "addEventListener", "{\"type\":\"backbutton\",\"cb\":\"onBack\",\"cbid\":\"2\",\"cp\":\"7\"}");
        page.activity.onBackPressed();
        PluginPage.idle();
        // The back listener calls its own cb with cp quoted, and the activity stays open because a
        // listener took the key.
        assertEquals("onBack('7');", page.lastScript());
        assertFalse(page.activity.isFinishing());

        // Removing by the cbid given at registration leaves no back listener, so the next back
        // press finishes the activity.
        page.call("AndroidKey", "removeEventListener", "{\"type\":\"backbutton\",\"cbid\":\"2\"}");
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }
}
