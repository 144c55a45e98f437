package com.talvivex.android.webcontainer.webview.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

        page.call("AndroidExtra", "webViewRotate", null);
        assertEquals(90f, page.frame.getRotation(), 0f);
        ViewGroup.LayoutParams rotated = page.frame.getLayoutParams();
        assertTrue(rotated.width > 0 && rotated.height > 0 && rotated.width != rotated.height);

        page.call("AndroidExtra", "webViewReleaseBlockResize", null);
        assertEquals(0f, page.frame.getRotation(), 0f);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.frame.getLayoutParams().height);

        page.call("AndroidExtra", "quit", null);
        assertTrue(page.activity.isFinishing());
    }
}
