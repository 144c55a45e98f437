/*
 * Checks the AndroidRuntime plugin: restart and quit, opening URLs in another app, installing a
 * web app from a zip into JsFunc.rootPath, and reading the installed manifest back through
 * getProperty. Each test works on a PluginPage and the app-wide WebConfig, and the installed
 * directory is deleted after each test.
 */
package com.talvivex.android.webcontainer.webview.js.plus.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvivex.android.libtc.b.FileUtils;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.activity.WebConfig;
import com.talvivex.android.webcontainer.webview.PluginPage;
import com.talvivex.android.webcontainer.webview.func.JsFunc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class RuntimePlusTest {

    /** The next test's container starts with the bundled web app again. */
    @After
    public void removeTheInstalledApp() {
        FileUtils.deleteRecursively(new File(JsFunc.rootPath));
    }

    @Test
    public void restartResetsTheLauncherAndQuitCloses() throws Exception {
        PluginPage page = new PluginPage();
        // These attributes belong to the app-wide WebConfig instance, so the values set here are
        // the ones restart sees.
        WebConfig.ExtraJsAttrs attrs = WebConfig.webAppSharedInstance().extraJsAttrs();
        attrs.runtimeLauncher = "chart";
        attrs.runtimeArguments = "BTC";

        // restart resets the launcher to default and the arguments to empty and destroys this
        // activity; quit only finishes it.
        page.call("AndroidRuntime", "restart", null);
        assertEquals("default", attrs.runtimeLauncher);
        assertEquals("", attrs.runtimeArguments);
        assertTrue(page.activity.isDestroyed());

        page = new PluginPage();
        page.call("AndroidRuntime", "quit", null);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void opensUrlsInstallsAZipAndAnswersTheManifestsProperties() throws Exception {
        PluginPage page = new PluginPage();

        // openURL hands the url to another app through an ACTION_VIEW intent; with Robolectric's
        // activity check off, the intent counts as started.
        page.call("AndroidRuntime", "openURL", "{\"url\":\"https://example.org/news\",\"f\":\"onFail\"}");
        Intent viewer = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.org/news", viewer.getDataString());

        // The zip holds a manifest.json naming board.html as launch_path, plus that page, written
        // into the cache dir.
        File zip = new File(page.activity.getCacheDir(), "update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write(("{\"id\":\"ratesapp\",\"name\":\"Rates\",\"version\":{\"name\":\"2.0\",\"code\":\"2\"},\"launch_path\":\"board.html\","
                    + "\"plus\":{\"splashscreen\":{\"autoclose\":true}}}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("board.html"));
            out.write("<p>v2</p>".getBytes(StandardCharsets.UTF_8));
        }
        // install calls s with no arguments. The zip's files replace the installed app, so the
        // bundled index.html is gone, and the zip itself is deleted.
        page.call("AndroidRuntime", "install", "{\"file\":\"" + zip + "\",\"s\":\"onInstalled\",\"f\":\"onFail\"}");
        assertEquals("onInstalled();", page.lastScript());
        assertEquals("<p>v2</p>", new String(Files.readAllBytes(new File(JsFunc.rootPath, "board.html").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(JsFunc.rootPath, "index.html").exists());
        assertFalse(zip.exists());

        // After restart, a new page loads the manifest's launch_path under rootUrl instead of the
        // bundled start page.
        page.call("AndroidRuntime", "restart", null);
        page = new PluginPage();
        assertEquals(JsFunc.rootUrl + "board.html", Shadow.<PageLoadingWebView>extract(page.frame.getWebView()).getLastLoadedUrl());
        // getProperty answers c with appid taken from the manifest's id, plus its version object
        // and its name; launch_path and plus are left out.
        page.call("AndroidRuntime", "getProperty", "{\"c\":\"onProperty\"}");
        assertEquals("onProperty({\"appid\":\"ratesapp\",\"version\":{\"name\":\"2.0\",\"code\":\"2\"},\"name\":\"Rates\"});",
                page.lastScript());
    }

    @Test
    public void failuresReachTheFailCallback() throws Exception {
        PluginPage page = new PluginPage();

        // With activity checks on, no app takes the VIEW intent, so openURL calls f with its
        // message.
        shadowOf(page.activity.getApplication()).checkActivities(true);
        page.call("AndroidRuntime", "openURL", "{\"url\":\"https://example.org/news\",\"f\":\"onFail\"}");
        assertEquals("onFail('未找到应用.');", page.lastScript());

        File missing = new File(page.activity.getCacheDir(), "missing.zip");
        // A missing zip reaches f with a message naming the file, and the installed app's
        // index.html is left in place.
        page.call("AndroidRuntime", "install", "{\"file\":\"" + missing + "\",\"s\":\"onInstalled\",\"f\":\"onFail\"}");
        assertTrue(page.lastScript(), page.lastScript().startsWith("onFail('") && page.lastScript().contains("missing.zip"));
        assertTrue(new File(JsFunc.rootPath, "index.html").isFile());
        // A file that is not a zip also fails through f and leaves the app unchanged.
        Files.write(missing.toPath(), "text".getBytes(StandardCharsets.UTF_8));
        page.call("AndroidRuntime", "install", "{\"file\":\"" + missing + "\",\"s\":\"onInstalled\",\"f\":\"onFail\"}");
        assertTrue(page.lastScript(), page.lastScript().startsWith("onFail('"));
        assertTrue(new File(JsFunc.rootPath, "index.html").isFile());
    }
}
