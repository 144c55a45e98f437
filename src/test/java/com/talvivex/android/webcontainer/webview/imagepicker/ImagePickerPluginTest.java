/*
 * Exercises the AndroidImagePicker plugin end to end. A page call starts an intent, the test
 * builds the picker activity from that intent and clicks list rows, then it reads the script the
 * plugin sends back to the page. Each test seeds the app's external pictures folder with two 80×60
 * PNGs and a text file, and the picker lists only the two images. Results come back through the
 * page's success callback, with the caller's key and a JSON array of paths, or as a console.log
 * line when nothing was picked.
 */
package com.talvivex.android.webcontainer.webview.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ListView;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ImagePickerPluginTest {

    /**
     * Pictures folder of the current page's activity; page() sets it and the tests use it to build
     * the expected paths.
     */
    private File pictures;

    /** Puts two pictures and a note in the app's pictures folder. */
    private PluginPage page() throws Exception {
        PluginPage page = new PluginPage();
        pictures = page.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (String name : new String[]{"a.png", "b.png"}) {
            try (OutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The non-image file checks that the list count stays at 2.
        new File(pictures, "notes.txt").createNewFile();
        return page;
    }

    /** Opens the picker the plugin asked for, as the system would. */
    private static ImagePickerActivity picker(PluginPage page) {
        // The resolve check fails the test if the started intent does not point at
        // ImagePickerActivity.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
    }

    @Test
    public void severalPickedPicturesComeBackWithTheKey() throws Exception {
        PluginPage page = page();
        page.call("AndroidImagePicker", "multiplePick", "{\"s\":\"onPicked\",\"k\":\"K\"}");
        ImagePickerActivity picker = picker(page);

        ListView list = picker.getListView();
        assertEquals(2, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Menu item 0 confirms a multiple pick, and idle() then lets the result reach the page.
        assertTrue(shadowOf(picker).clickMenuItem(0));
        PluginPage.idle();

        // The paths follow row order: a, then b.
        String paths = new JSONArray(Arrays.asList(pictures + "/a.png", pictures + "/b.png")).toString();
        assertEquals("onPicked(\"K\", " + paths + ");", page.lastScript());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aCroppedPickSendsAScaledCopy() throws Exception {
        PluginPage page = page();
        page.call("AndroidImagePicker", "singlePick", "{\"c\":true,\"w\":40,\"h\":30,\"s\":\"onPicked\",\"k\":\"K\"}");
        ImagePickerActivity picker = picker(page);

        ListView list = picker.getListView();
        // In single-pick mode one row click ends the choice, with no menu confirmation.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        PluginPage.idle();

        // Strips the onPicked("K", prefix and the trailing ); to leave only the JSON array.
        JSONArray paths = new JSONArray(page.lastScript().substring("onPicked(\"K\", ".length(), page.lastScript().length() - 2));
        assertEquals(1, paths.length());
        Bitmap scaled = BitmapFactory.decodeFile(paths.getString(0));
        // The sent copy is scaled from the 80×60 source to the requested 40×30, and the source
        // file stays in place.
        assertEquals(40, scaled.getWidth());
        assertEquals(30, scaled.getHeight());
        assertTrue(new File(pictures, "b.png").isFile());
    }

    @Test
    public void anEmptyChoiceLogsToThePagesConsole() throws Exception {
        PluginPage page = page();
        page.call("AndroidImagePicker", "multiplePick", "{\"s\":\"onPicked\",\"k\":\"K\"}");
        ImagePickerActivity picker = picker(page);

        // Backing out without a pick yields the console message instead of the callback.
        picker.onBackPressed();
        PluginPage.idle();

        assertEquals("console.log('本地获取图片列表是空的.');", page.lastScript());
        assertTrue(picker.isFinishing());
    }
}
