/*
 * Checks the AndroidScreen plugin on a PluginPage. Each named orientation locks the activity to
 * the matching ActivityInfo constant, and unlock returns it to unspecified. Brightness is written
 * to and read from the window attributes.
 */
package com.talvivex.android.webcontainer.webview.js.plus.device;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ScreenInterfaceTest {

    @Test
    public void locksOrientationAndSetsBrightness() throws Exception {
        PluginPage page = new PluginPage();
        // names and orientations are parallel arrays, so index i of one must match index i of the
        // other.
        String[] names = {"portrait-primary", "portrait-secondary", "landscape-primary", "landscape-secondary", "portrait", "landscape"};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE};
        for (int i = 0; i < names.length; i++) {
            page.call("AndroidScreen", "lockOrientation", names[i]);
            assertEquals(names[i], orientations[i], page.activity.getRequestedOrientation());
        }
        // An unknown name changes nothing, so the last lock, landscape, stays in force.
        page.call("AndroidScreen", "lockOrientation", "sideways");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.activity.getRequestedOrientation());
        page.call("AndroidScreen", "unlockOrientation", null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.activity.getRequestedOrientation());

        // The text 0.3 is parsed to a float for the window's screenBrightness, and getBrightness
        // returns it as the same text.
        page.call("AndroidScreen", "setBrightness", "0.3");
        assertEquals(0.3f, page.activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("0.3", page.call("AndroidScreen", "getBrightness", null));
        // Text that does not parse as a number leaves the brightness at 0.3.
        page.call("AndroidScreen", "setBrightness", "bright");
        assertEquals(0.3f, page.activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
