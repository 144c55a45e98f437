/*
 * Covers what DeviceInfo returns to its callers, and FileUtils copying a stream to a file,
 * unzipping an archive and deleting a directory tree, all under the app's files directory.
 */
package com.talvivex.android.libtc.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvivex.android.libtc.WebApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoFileUtilsTest {

    @Test
    public void deviceInfoAsItsCallersUseIt() {
        // The user agent always ends with the ";android_id" suffix.
        assertTrue(DeviceInfo.getUserAgent().endsWith(";android_id"));
        // assets_in_apk is on: the web app's assets are read from the APK.
        assertEquals("/android_asset/", DeviceInfo.getAssetRoot());
        assertEquals("file:///android_asset/index.html", DeviceInfo.getFileUrl("index.html"));
        // An empty file name resolves to None.file under the asset root.
        assertEquals("file:///android_asset/None.file", DeviceInfo.getFileUrl(""));
        assertEquals("1.0", DeviceInfo.getAppVersion());
    }

    @Test
    public void copyUnzipAndDeleteATree() throws Exception {
        File root = new File(WebApp.sharedInstance().getFilesDir(), "work");
        assertTrue(root.mkdirs());
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);

        // copyStreamToFile returns the file it wrote, named by the last argument inside the given
        // directory.
        File copied = FileUtils.copyStreamToFile(new ByteArrayInputStream(data), root.getPath(), "a.bin");
        assertArrayEquals(data, Files.readAllBytes(copied.toPath()));
        // An existing file is replaced.
        copied = FileUtils.copyStreamToFile(new ByteArrayInputStream(new byte[] {1}), root.getPath(), "a.bin");
        // Writing a one-byte stream over the file leaves it one byte long.
        assertEquals(1, copied.length());

        File zip = new File(root, "app.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive holds a directory entry, a nested file, and an entry whose name uses ..
            // to climb above the destination.
            out.putNextEntry(new ZipEntry("www/"));
            out.putNextEntry(new ZipEntry("www/js/app.js"));
            out.write(data);
            out.putNextEntry(new ZipEntry("../escape.txt"));
            out.write(data);
        }
        File dst = new File(root, "unzipped");
        // unzip returns false while the destination directory does not exist, and true once it
        // does.
        assertFalse(FileUtils.unzip(zip, dst));
        assertTrue(dst.mkdirs());
        assertTrue(FileUtils.unzip(zip, dst));
        assertArrayEquals(data, Files.readAllBytes(new File(dst, "www/js/app.js").toPath()));
        // The .. entry is not written into root beside the destination.
        assertFalse(new File(root, "escape.txt").exists());

        // Removes root and everything under it.
        FileUtils.deleteRecursively(root);
        assertFalse(root.exists());
    }
}
