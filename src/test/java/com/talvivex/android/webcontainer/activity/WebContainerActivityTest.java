/*
 * Starts the real container activity under Robolectric with the recording WebView shadow and
 * checks what its launch leaves behind: the web app unpacked, the launch page loaded with
 * restricted file access, the start scripts in their order, plugins reachable by name, and the
 * pool's teardown. launch() is shared by other test classes as their way to get a started frame.
 * Because the web view choice and the preloaded interfaces are static, resetProcessState clears
 * them after each test so one test's setup does not reach the next.
 */
package com.talvivex.android.webcontainer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.PlusJsBridge;
import com.talvivex.android.webcontainer.webview.func.ResourceLoader;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;
import com.talvivex.android.webcontainer.webview.js.JsInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class WebContainerActivityTest {

    /**
     * Starts the launcher and waits, as a person does, until its launch page shows.
     */
    public static CustomWebViewFrame launch() throws InterruptedException {
        // setupActivity drives the activity through create, start and resume, but the frame is
        // added to the layout later, so the loop below polls for it.
        WebContainerActivity activity = Robolectric.setupActivity(WebContainerActivity.class);
        ViewGroup root = activity.findViewById(R.id.fl_content_root);
        // Up to 500 rounds of 10 ms, about five seconds; if no frame appears, getChildAt(0)
        // returns null and launch returns null.
        for (int i = 0; i < 500 && root.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs work posted while the frame was being added, such as the start
        // scripts.
        shadowOf(Looper.getMainLooper()).idle();
        return (CustomWebViewFrame) root.getChildAt(0);
    }

    private static PageLoadingWebView internalView(CustomWebViewFrame frame) {
        return Shadow.extract(frame.getWebView());
    }

    @After
    public void resetProcessState() {
        CustomWebViewFrame.useInternalWebView = null;
        // Preloading with an empty map replaces the interfaces a test registered, so later
        // launches get only the built-in plugins.
        new ResourceLoader(null, null).preloadJsExternalInterfaceText(Collections.<String, Class>emptyMap());
    }

    private static void assertStartScripts(List<String> scripts) {
        // The first script sets the device preload variables and the launcher name, then come the
        // app id and the bridge script; plusready is always last, with anything injected between
        // them.
        assertTrue(scripts.get(0), scripts.get(0).startsWith("var AndroidPreload_Device_ResolutionWidth="));
        assertTrue(scripts.get(0).contains("AndroidPreload_Launcher='default'"));
        assertEquals("var AndroidPreload_AppId='com.talvivex.android.webcontainer';", scripts.get(1));
        assertEquals(PlusJsBridge.script, scripts.get(2));
        assertEquals("document.dispatchEvent(new Event(\"plusready\"));", scripts.get(scripts.size() - 1));
    }

    @Test
    public void startUnpacksTheWebAppAndPreparesItsLaunchPage() throws Exception {
        CustomWebViewFrame frame = launch();

        assertTrue(new File(JsFunc.rootPath, "manifest.json").isFile());
        assertEquals(JsFunc.rootUrl + "index.html", internalView(frame).getLastLoadedUrl());
        assertEquals("webcontainer", frame.getJavaScriptWebViewObject().getObjectId());
        assertStartScripts(internalView(frame).scripts);
    }

    @Test
    public void theLaunchPageReadsNoOtherLocalFilesNorOrigins() throws Exception {
        WebSettings settings = ((WebView) launch().getWebView()).getSettings();

        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void clearingThePoolAtTeardownDestroysItsWebViews() throws Exception {
        CustomWebViewFrame frame = launch();

        frame.getWebViewManager().getFramePool().clear();

        assertTrue(internalView(frame).wasDestroyCalled());
    }

    @Test
    public void pageCallsAPluginThroughTheBridge() throws Exception {
        CustomWebViewFrame frame = launch();
        JsExecuteImpl webviews = (JsExecuteImpl) internalView(frame).getJavascriptInterface("AndroidWebview");

        // A known id echoes back, an unknown id gives the empty string, an unknown method gives
        // null, and all lists the ids as a JSON array.
        assertEquals("webcontainer", webviews.call("getWebviewById", "webcontainer"));
        assertEquals("", webviews.call("getWebviewById", "missing"));
        assertEquals("webcontainer", webviews.call("currentWebview", ""));
        assertNull(webviews.call("noSuchMethod", "webcontainer"));
        assertEquals("[\"webcontainer\"]", webviews.call("all", null));
    }

    /** A host's plugin, exposed under the key it is handed with. */
    public static class EchoPlugin extends JsExecuteImpl {
        @Override
        public String obj() {
            return "Echo";
        }

        @com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall
        public String echo(String text) {
            // mWebView is the frame the plugin is attached to, so the answer names that frame's
            // object id, "webcontainer" for the launch frame.
            return text + " from " + mWebView.getJavaScriptWebViewObject().getObjectId();
        }
    }

    /** A host's plain object, exposed as it is. */
    public static class HostObject {
    }

    @Test
    public void extraInterfacesAndAPageScriptReachTheNextFramesPage() throws Exception {
        // The page script is an asset of a package the app loads (WebApp.onCreate(path)).
        WebApp app = WebApp.sharedInstance();
        File hybrid = new File(app.getFilesDir(), "hybrid.apk");
        // Writes a one-entry package holding assets/page.js, which the app then loads through
        // onCreate.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(hybrid))) {
            out.putNextEntry(new ZipEntry("assets/page.js"));
            out.write("window.page=1;".getBytes(StandardCharsets.UTF_8));
        }
        app.onCreate(hybrid.getPath());
        Map<String, Class> extra = new HashMap<>();
        extra.put("Echo", EchoPlugin.class);
        extra.put("Host", HostObject.class);
        // Registered before launch so the frame built by launch picks up both the page script and
        // the extra interfaces.
        new ResourceLoader(null, null).preloadJsExternalInterfaceText("page.js", extra);

        CustomWebViewFrame frame = launch();

        List<String> scripts = internalView(frame).scripts;
        // The page script lands just before the final plusready event.
        assertEquals("window.page=1;", scripts.get(scripts.size() - 2));

        JsExecuteImpl echo = (JsExecuteImpl) internalView(frame).getJavascriptInterface("Echo");
        assertEquals("hi from webcontainer", echo.call("echo", "hi"));
        // The plain object is added to the page as it is, while the JsExecuteImpl subclass answers
        // through call.
        assertTrue(internalView(frame).getJavascriptInterface("Host") instanceof HostObject);
    }

    @Test
    public void startsWithTheCrosswalkStandIn() throws Exception {
        // false selects the XWalkView path, and the same launch checks run against its own
        // recorded URL and scripts.
        CustomWebViewFrame.useInternalWebView = false;

        CustomWebViewFrame frame = launch();

        XWalkView view = (XWalkView) frame.getWebView();
        assertEquals(JsFunc.rootUrl + "index.html", view.getUrl());
        assertStartScripts(view.getEvaluatedScripts());
        assertTrue(view.getJavascriptInterface("AndroidWebview") instanceof JsInterface);
    }
}
