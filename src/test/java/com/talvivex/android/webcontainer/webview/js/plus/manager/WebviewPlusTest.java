/*
 * Exercises the AndroidWebview plugin from the launch page and from the webviews it creates,
 * checking the frame tree the plugin's manager keeps. Each test starts the container with launch()
 * and sends JSON arguments through PageBridge.call the way a page would. It then looks frames up
 * by id through the shared manager and checks URLs, view parents, visibility and the scripts
 * evaluated in the calling page. callLate replays one call on its own bridge thread, arranged so
 * the main thread runs the task it was handed before that thread reaches its wait.
 */
package com.talvivex.android.webcontainer.webview.js.plus.manager;

import static com.talvivex.android.webcontainer.PageBridge.call;
import static com.talvivex.android.webcontainer.PageBridge.scripts;
import static com.talvivex.android.webcontainer.activity.WebContainerActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.activity.WebContainerActivity;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * AndroidWebview, called by the launch page as a page calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class WebviewPlusTest {

    /**
     * Name the plugin is registered under as a JavaScript interface; every call below goes through
     * it.
     */
    private static final String WEBVIEWS = "AndroidWebview";

    /**
     * Any frame's manager finds every webview, so lookups made from launch also see webviews
     * created by a child.
     */
    static CustomWebViewFrame frame(CustomWebViewFrame any, String id) {
        return any.getWebViewManager().getFrameById(id);
    }

    @Test
    public void createResolvesTheUrlAgainstTheCallerAndFindsTheNewWebview() throws Exception {
        CustomWebViewFrame launch = launch();

        // create answers with the new webview's id; ext is kept as that webview's extras and read
        // back later by webViewExtras.
        assertEquals("child", call(launch, WEBVIEWS, "create", "{\"url\":\"pages/child.html\",\"id\":\"child\",\"ext\":{\"from\":\"launch\"}}"));
        CustomWebViewFrame child = frame(launch, "child");
        assertEquals(JsFunc.rootUrl + "pages/child.html", child.getWebViewCore().getCurrentUrl());
        // From child at pages/child.html, ../grand.html climbs one directory to rootUrl +
        // grand.html.
        assertEquals("grand", call(child, WEBVIEWS, "create", "{\"url\":\"../grand.html\",\"id\":\"grand\"}"));
        assertEquals(JsFunc.rootUrl + "grand.html", frame(launch, "grand").getWebViewCore().getCurrentUrl());
        // Without an id, the url as written becomes the id, and ./same.html resolves beside the
        // caller to pages/same.html.
        assertEquals("./same.html", call(child, WEBVIEWS, "create", "{\"url\":\"./same.html\"}"));
        assertEquals(JsFunc.rootUrl + "pages/same.html", frame(launch, "./same.html").getWebViewCore().getCurrentUrl());

        // all lists the ids in creation order after the launch webview's id, webcontainer; the
        // slash in ./same.html comes back escaped as \/.
        assertEquals("[\"webcontainer\",\"child\",\"grand\",\".\\/same.html\"]", call(launch, WEBVIEWS, "all", null));
        assertEquals("child", call(launch, WEBVIEWS, "getWebviewById", "child"));
        assertEquals("{\"from\":\"launch\"}", call(launch, WEBVIEWS, "webViewExtras", "child"));
        // grand was created without ext, so webViewExtras gives null for it.
        assertNull(call(launch, WEBVIEWS, "webViewExtras", "grand"));
        // currentWebview answers with the caller's own id, while getLaunchWebview gives the launch
        // id whoever calls it.
        assertEquals("child", call(child, WEBVIEWS, "currentWebview", null));
        assertEquals("webcontainer", call(child, WEBVIEWS, "getLaunchWebview", null));
    }

    @Test
    public void createLoadsAnAbsoluteUrlAsGiven() throws Exception {
        CustomWebViewFrame launch = launch();

        // A url with a scheme is loaded unchanged instead of being joined to rootUrl.
        call(launch, WEBVIEWS, "create", "{\"url\":\"https://example.org/news.html\",\"id\":\"news\"}");

        assertEquals("https://example.org/news.html", frame(launch, "news").getWebViewCore().getCurrentUrl());
    }

    @Test
    public void aSecondCreateWithTheSameIdKeepsTheFirstWebview() throws Exception {
        CustomWebViewFrame launch = launch();
        call(launch, WEBVIEWS, "create", "{\"url\":\"one.html\",\"id\":\"child\"}");
        CustomWebViewFrame child = frame(launch, "child");

        // The duplicate create still answers with the id, but the manager keeps the first frame
        // and its one.html page; two.html is not loaded.
        assertEquals("child", call(launch, WEBVIEWS, "create", "{\"url\":\"two.html\",\"id\":\"child\"}"));

        assertSame(child, frame(launch, "child"));
        assertEquals(JsFunc.rootUrl + "one.html", child.getWebViewCore().getCurrentUrl());
    }

    @Test
    public void showAttachesAndRaisesTheWebviewAndHideHidesIt() throws Exception {
        CustomWebViewFrame launch = launch();
        call(launch, WEBVIEWS, "create", "{\"url\":\"child.html\",\"id\":\"child\"}");
        CustomWebViewFrame child = frame(launch, "child");
        // create builds the frame without giving it a view parent; show is what attaches it.
        assertNull(child.getParent());

        call(launch, WEBVIEWS, "show", "{\"id\":\"child\",\"cb\":\"onShown\"}");

        ViewGroup root = launch.getActivity().findViewById(R.id.fl_content_root);
        // show puts the frame as the last, top-most child of fl_content_root and calls cb with the
        // id.
        assertSame(child, root.getChildAt(root.getChildCount() - 1));
        assertTrue(scripts(launch).contains("onShown('child');"));

        call(launch, WEBVIEWS, "hide", "{\"id\":\"child\"}");
        // hide only sets the frame GONE, and a later show on the already attached frame makes it
        // VISIBLE again.
        assertEquals(View.GONE, child.getVisibility());
        call(launch, WEBVIEWS, "show", "{\"id\":\"child\"}");
        assertEquals(View.VISIBLE, child.getVisibility());
    }

    @Test
    public void closeClosesTheChildrenFirstAndTellsTheCaller() throws Exception {
        CustomWebViewFrame launch = launch();
        call(launch, WEBVIEWS, "create", "{\"url\":\"child.html\",\"id\":\"child\"}");
        CustomWebViewFrame child = frame(launch, "child");
        call(child, WEBVIEWS, "create", "{\"url\":\"grand.html\",\"id\":\"grand\"}");
        call(launch, WEBVIEWS, "show", "{\"id\":\"child\"}");

        // Closing child must also close grand, which child created, before child itself.
        call(launch, WEBVIEWS, "close", "{\"id\":\"child\"}");

        // After close only the launch id remains, the frame is detached, its object id is cleared,
        // and the launch webview lists no children; children gives an empty string rather than an
        // empty JSON array.
        assertEquals("[\"webcontainer\"]", call(launch, WEBVIEWS, "all", null));
        assertNull(child.getParent());
        assertNull(child.getJavaScriptWebViewObject().getObjectId());
        assertEquals("", call(launch, "AndroidWebviewObject", "children", "webcontainer"));
        // The launch page is told through its close listener with child's id, and no script in it
        // mentions grand, so the grandchild's close is not announced there.
        assertTrue(scripts(launch).contains("window.webviewObject&&window.webviewObject._eventOncloseListener('child');"));
        for (String script : scripts(launch)) {
            assertFalse(script, script.contains("grand"));
        }
    }

    @Test
    public void closeEndsWhenAChildMovedAwayWasClosedBefore() throws Exception {
        CustomWebViewFrame launch = launch();
        call(launch, WEBVIEWS, "create", "{\"url\":\"a.html\",\"id\":\"a\"}");
        call(frame(launch, "a"), WEBVIEWS, "create", "{\"url\":\"c.html\",\"id\":\"c\"}");
        // append moves c, created by a, under the launch webview; c is then closed before a.
        call(launch, "AndroidWebviewObject", "append", "{\"id\":\"webcontainer\",\"wid\":\"c\"}");
        call(launch, WEBVIEWS, "close", "{\"id\":\"c\"}");

        // Closing a must still return and leave only webcontainer, even though c, once a's child,
        // is already gone.
        call(launch, WEBVIEWS, "close", "{\"id\":\"a\"}");

        assertEquals("[\"webcontainer\"]", call(launch, WEBVIEWS, "all", null));
    }

    /**
     * Calls the plugin as PageBridge does, but the bridge thread comes late to its wait: the main
     * thread has run the task it was handed first.
     */
    public static String callLate(CustomWebViewFrame frame, String plugin, String lock, String method, String json) throws Exception {
        // Takes the plugin object the frame registered under the given name from the
        // PageLoadingWebView shadow, as the page side reaches it.
        JsExecuteImpl target = (JsExecuteImpl) Shadow.<PageLoadingWebView>extract(frame.getWebView()).getJavascriptInterface(plugin);
        // The call runs off the main thread inside a FutureTask, so its answer or its exception
        // comes back through get.
        FutureTask<String> call = new FutureTask<>(() -> target.call(method, json));
        Thread bridge = new Thread(call, "JavaBridge");
        // The plugin's own monitor, the field named by lock, is held here. The bridge thread hands
        // its task to the main thread and then sits BLOCKED at that monitor. Idling the main
        // looper for 100 ms runs the task before the monitor is released, so the bridge thread
        // reaches its wait late.
        synchronized (ReflectionHelpers.getField(target, lock)) {
            bridge.start();
            // Polls in 1 ms steps until the bridge thread is BLOCKED on the held monitor.
            while (bridge.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Once the monitor is released, the answer is awaited for at most five seconds; a hang
        // fails with TimeoutException.
        return call.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void createAnswersWhenTheWebviewWasMadeBeforeTheBridgeWaits() throws Exception {
        CustomWebViewFrame launch = launch();

        // create must still answer with the id although the webview was already made when the
        // bridge thread began to wait.
        assertEquals("late", callLate(launch, WEBVIEWS, "lock", "create", "{\"url\":\"late.html\",\"id\":\"late\"}"));
        assertEquals(JsFunc.rootUrl + "late.html", frame(launch, "late").getWebViewCore().getCurrentUrl());
    }

    @Test
    public void openShowsThePageInANewWindowAndAnswersTheOpener() throws Exception {
        CustomWebViewFrame launch = launch();
        // open adds no frame to this activity; it starts another WebContainerActivity whose intent
        // carries the page.
        call(launch, WEBVIEWS, "open", "{\"url\":\"win.html\",\"id\":\"win\",\"cb\":\"onOpened\"}");

        Intent started = shadowOf(launch.getActivity()).getNextStartedActivity();
        // Builds the started activity from the captured intent, then idles the main looper so its
        // first frame is in place.
        WebContainerActivity window = Robolectric.buildActivity(WebContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = window.findViewById(R.id.fl_content_root);
        CustomWebViewFrame shown = (CustomWebViewFrame) root.getChildAt(0);
        // The new window's first content child is the opened page, with the requested id as its
        // object id and win.html resolved against rootUrl; the opener still gets cb with that id.
        assertEquals("win", shown.getJavaScriptWebViewObject().getObjectId());
        assertEquals(JsFunc.rootUrl + "win.html", shown.getWebViewCore().getCurrentUrl());
        assertTrue(scripts(launch).contains("onOpened('win');"));
    }
}
