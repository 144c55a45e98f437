/*
 * Drives the AndroidExtra plugin through a PluginPage. Rotating turns the frame 90 degrees and
 * swaps its size to fit the container; releasing restores rotation zero and match-parent layout at
 * the original measured size; quit leaves the activity finishing. The three calls share one page
 * and run in this order, so each step starts from the state the previous one left.
 */
package com.talvivex.android.webcontainer.webview.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ExtraPluginTest {

    @Test
    public void rotatesThePageAndReleasesItThenQuits() throws Exception {
        PluginPage page = new PluginPage();
        View container = (View) page.frame.getParent();
        int width = page.frame.getWidth();
        int height = page.frame.getHeight();

        page.call("AndroidExtra", "webViewRotate", null);
        assertEquals(90f, page.frame.getRotation(), 0f);
        // Once rotated, the frame's width is bounded by the container's height and its height
        // equals the container's width.
        assertTrue(page.frame.getWidth() <= container.getHeight());
        assertEquals(container.getWidth(), page.frame.getHeight());

        page.call("AndroidExtra", "webViewReleaseBlockResize", null);
        assertEquals(0f, page.frame.getRotation(), 0f);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.frame.getLayoutParams().height);
        assertEquals(width, page.frame.getWidth());
        assertEquals(height, page.frame.getHeight());

        page.call("AndroidExtra", "quit", null);
        assertTrue(page.activity.isFinishing());
    }
}
