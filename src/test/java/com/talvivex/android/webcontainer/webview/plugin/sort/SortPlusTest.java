/*
 * Calls the page's AndroidSort plugin through PluginPage with a JSON array of a callback name and
 * an object of currency lists. It then checks the Intent recorded for CurrencyListActivity and the
 * script the page gets back. The first test runs the whole round trip: the editor is built from
 * the recorded intent and closed with back, and the page's last script is read only after
 * PluginPage.idle(). The second test checks the two malformed calls and a call with no favourites.
 */
package com.talvivex.android.webcontainer.webview.plugin.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvivex.android.currencylist.fav.CurrencyListActivity;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class SortPlusTest {

    @Test
    public void theEditorsListComesBackToThePage() throws Exception {
        PluginPage page = new PluginPage();
        // Element 0 of the array names the page callback. Element 1 holds "interest" and "all",
        // which reach the intent as string_array and string_array2.
        page.call("AndroidSort", "currency", "[\"onSorted\", {\"interest\":[\"BTC\",\"ETH\"],\"all\":[\"BTC\",\"ETH\",\"LTC\"]}]");

        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(CurrencyListActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals(Arrays.asList("BTC", "ETH"), intent.getStringArrayListExtra("string_array"));
        assertEquals(Arrays.asList("BTC", "ETH", "LTC"), intent.getStringArrayListExtra("string_array2"));

        CurrencyListActivity editor = Robolectric.buildActivity(CurrencyListActivity.class, intent).setup().get();
        editor.onBackPressed();
        PluginPage.idle();

        // Only the interest list comes back, wrapped as a call to the callback named in the
        // request; the "all" list is not returned.
        assertEquals("onSorted({\"interest\":[\"BTC\",\"ETH\"]});", page.lastScript());
    }

    @Test
    public void aMissingAllListLogsAndMissingFavouritesAreNone() throws Exception {
        PluginPage page = new PluginPage();

        page.call("AndroidSort", "currency", "[\"onSorted\", {\"interest\":[\"BTC\"]}]");
        assertEquals("console.log('JSON格式异常');", page.lastScript());
        page.call("AndroidSort", "currency", "[\"onSorted\"]");
        assertEquals("console.log('参数异常.');", page.lastScript());

        // Neither malformed call started an activity; each one only logged a message to the page
        // console.
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        page.call("AndroidSort", "currency", "[\"onSorted\", {\"all\":[\"BTC\"]}]");
        Intent noFavourites = shadowOf(page.activity).getNextStartedActivity();
        // A missing "interest" key gives an empty list extra, not a null one.
        assertEquals(0, noFavourites.getStringArrayListExtra("string_array").size());
        assertEquals(Arrays.asList("BTC"), noFavourites.getStringArrayListExtra("string_array2"));
    }
}
