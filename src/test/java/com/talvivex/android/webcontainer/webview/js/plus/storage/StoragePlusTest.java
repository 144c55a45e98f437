/*
 * Checks the AndroidStorage plugin, which keeps a page's key-value items in preferences. Each test
 * clears them first, so items from another test do not count.
 */
package com.talvivex.android.webcontainer.webview.js.plus.storage;

import static org.junit.Assert.assertEquals;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class StoragePlusTest {

    @Test
    public void keepsThePagesItemsInThePreferences() throws Exception {
        PluginPage page = new PluginPage();
        page.call("AndroidStorage", "clear", null);

        // setItem returns empty on success; key takes its index as a string, so 0 is the first and
        // only key.
        assertEquals("", page.call("AndroidStorage", "setItem", "{\"k\":\"color\",\"v\":\"red\"}"));
        assertEquals("red", page.call("AndroidStorage", "getItem", "color"));
        assertEquals("color", page.call("AndroidStorage", "key", "0"));
        page.call("AndroidStorage", "setItem", "{\"k\":\"size\",\"v\":\"9\"}");
        assertEquals("2", page.call("AndroidStorage", "getLength", null));

        page.call("AndroidStorage", "removeItem", "color");
        // A removed item reads back as an empty string, not null, and counts also come back as
        // strings.
        assertEquals("", page.call("AndroidStorage", "getItem", "color"));
        assertEquals("1", page.call("AndroidStorage", "getLength", null));
        page.call("AndroidStorage", "clear", null);
        assertEquals("0", page.call("AndroidStorage", "getLength", null));
    }

    @Test
    public void emptyKeyReturnsItsMessage() throws Exception {
        PluginPage page = new PluginPage();
        page.call("AndroidStorage", "clear", null);

        // An empty key is refused with a message, and nothing is stored.
        assertEquals("key不能为空.", page.call("AndroidStorage", "setItem", "{\"k\":\"\",\"v\":\"red\"}"));
        assertEquals("0", page.call("AndroidStorage", "getLength", null));
    }
}
