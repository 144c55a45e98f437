/*
 * Checks the AndroidNavigator plugin against a PluginPage's activity window: status bar colour,
 * the fullscreen flag, and closing the splash page, plus the messages returned for bad colours.
 */
package com.talvivex.android.webcontainer.webview.js.plus.navigator;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class NavigatorPlusTest {

    @Test
    public void coloursTheStatusBarGoesFullScreenAndClosesTheSplash() throws Exception {
        PluginPage page = new PluginPage();

        // A successful call returns the empty string; #336699 becomes the opaque 0xFF336699, with
        // full alpha added.
        assertEquals("", page.call("AndroidNavigator", "setStatusBarBackground", "#336699"));
        assertEquals(0xFF336699, page.activity.getWindow().getStatusBarColor());

        page.call("AndroidNavigator", "setFullscreen", "true");
        // Only the FLAG_FULLSCREEN bit is compared, and setFullscreen takes the strings true and
        // false.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        page.call("AndroidNavigator", "setFullscreen", "false");
        assertEquals(0, page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewGroup content = page.activity.findViewById(android.R.id.content);
        // showLoadingPage adds a second child to android.R.id.content; closeSplash removes it and
        // leaves the single content view.
        page.activity.showLoadingPage("");
        assertEquals(2, content.getChildCount());
        page.call("AndroidNavigator", "closeSplash", null);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void emptyOrMalformedColourReturnsItsMessage() throws Exception {
        PluginPage page = new PluginPage();
        int colour = page.activity.getWindow().getStatusBarColor();

        assertEquals("setStatusBarBackground(): rgb is empty.", page.call("AndroidNavigator", "setStatusBarBackground", ""));
        // A colour without the leading # is refused with its message, and like the empty one it
        // leaves the status bar colour as it was.
        assertEquals("setStatusBarBackground(): rgb is illegal.", page.call("AndroidNavigator", "setStatusBarBackground", "336699"));
        assertEquals(colour, page.activity.getWindow().getStatusBarColor());
    }
}
