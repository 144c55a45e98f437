/*
 * Calls AndroidWebviewObject the way pages do, through PageBridge.call on a frame, and checks the
 * effects on frames, on the recorded web-view calls and on the scripts sent back. Most tests start
 * from launch(), the frame with id webcontainer, then create and show child web views by id
 * through AndroidWebview before addressing them. Results are read three ways: the string each call
 * returns, the shadowed PageLoadingWebView's recorded loads and invocations, and the scripts each
 * frame has evaluated. The last test sets the shared useInternalWebView switch to run on
 * XWalkView, and the @After method resets it after every test.
 */
package com.talvivex.android.webcontainer.webview.js.object.webview;

import static com.talvivex.android.webcontainer.PageBridge.call;
import static com.talvivex.android.webcontainer.PageBridge.scripts;
import static com.talvivex.android.webcontainer.activity.WebContainerActivityTest.launch;
import static com.talvivex.android.webcontainer.webview.js.plus.manager.WebviewPlusTest.callLate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * AndroidWebviewObject, called by pages as they call it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class JsWebViewObjectTest {

    private static final String OBJECT = "AndroidWebviewObject";

    /** The launch page creates and shows a web view, as a page does before working with it. */
    static CustomWebViewFrame createAndShow(CustomWebViewFrame caller, String id) throws Exception {
        // Create and show are both issued by the caller; the helper returns the new frame from the
        // caller's manager.
        call(caller, "AndroidWebview", "create", "{\"url\":\"" + id + ".html\",\"id\":\"" + id + "\"}");
        call(caller, "AndroidWebview", "show", "{\"id\":\"" + id + "\"}");
        return caller.getWebViewManager().getFrameById(id);
    }

    private static PageLoadingWebView web(CustomWebViewFrame frame) {
        // Shadow.extract returns the PageLoadingWebView shadow, whose recorded loads and
        // invocation counts the tests read.
        return Shadow.extract(frame.getWebView());
    }

    @Test
    public void appendAndRemoveBuildTheTreeOfWebviews() throws Exception {
        CustomWebViewFrame launch = launch();
        CustomWebViewFrame a = createAndShow(launch, "a");
        CustomWebViewFrame b = createAndShow(launch, "b");
        // Before append, a created view's parent is the launch frame's id.
        assertEquals("webcontainer", call(launch, OBJECT, "parent", "a"));

        // append takes the parent's id in id and the child's in wid, so b becomes a child of a
        // while its opener stays the launch frame.
        call(launch, OBJECT, "append", "{\"id\":\"a\",\"wid\":\"b\"}");

        assertSame(a, b.getParent());
        assertEquals("b", call(launch, OBJECT, "children", "a"));
        assertEquals("a", call(b, OBJECT, "parent", "b"));
        // opened lists the views a page opened, not its children, so a has none and webcontainer
        // lists both.
        assertEquals("", call(launch, OBJECT, "opened", "a"));
        assertEquals("webcontainer", call(launch, OBJECT, "opener", "a"));
        assertEquals("a,b", call(launch, OBJECT, "opened", "webcontainer"));

        // A view can detach itself: b calls removeFromParent with its own id.
        call(b, OBJECT, "removeFromParent", "b");
        assertNull(b.getParent());
        assertEquals("", call(launch, OBJECT, "children", "a"));
        // Once detached, parent answers null instead of the launch id it gave before append.
        assertNull(call(launch, OBJECT, "parent", "b"));

        call(launch, OBJECT, "append", "{\"id\":\"a\",\"wid\":\"b\"}");
        call(launch, OBJECT, "remove", "{\"id\":\"a\",\"wid\":\"b\"}");
        assertNull(b.getParent());
        assertEquals("", call(launch, OBJECT, "children", "a"));
        // Issued through callLate with the appendLock name, append still answers empty and
        // attaches b.
        assertEquals("", callLate(launch, OBJECT, "appendLock", "append", "{\"id\":\"a\",\"wid\":\"b\"}"));
        assertSame(a, b.getParent());
        call(launch, OBJECT, "remove", "{\"id\":\"a\",\"wid\":\"b\"}");

        // Closing a drops it from webcontainer's opened list, leaving only b.
        call(launch, "AndroidWebview", "close", "{\"id\":\"a\"}");
        assertEquals("b", call(launch, OBJECT, "opened", "webcontainer"));
    }

    @Test
    public void aPageLoadsRunsAndNavigatesAnotherWebview() throws Exception {
        CustomWebViewFrame launch = launch();
        CustomWebViewFrame a = createAndShow(launch, "a");
        // An absolute URL under the web root, which loadURL hands to the view unchanged.
        String two = JsFunc.rootUrl + "two.html";

        call(launch, OBJECT, "loadURL", "{\"id\":\"a\",\"url\":\"" + two + "\"}");
        assertEquals(two, web(a).getLastLoadedUrl());
        assertEquals(two, call(launch, OBJECT, "getURL", "a"));
        assertEquals("true", call(launch, OBJECT, "isVisible", "a"));
        call(launch, OBJECT, "canBack", "{\"id\":\"a\",\"cb\":\"onCanBack\"}");
        // canBack answers through the named callback on the calling frame, with the id and a
        // quoted boolean string.
        assertTrue(scripts(launch).contains("onCanBack({id:\"a\",canback:'true'});"));

        call(launch, OBJECT, "back", "a");
        assertEquals(1, web(a).getGoBackInvocations());
        call(launch, OBJECT, "canForward", "{\"id\":\"a\",\"cb\":\"onCanForward\"}");
        assertTrue(scripts(launch).contains("onCanForward({id:\"a\",canforward:'true'});"));
        call(launch, OBJECT, "forward", "a");
        assertEquals(1, web(a).getGoForwardInvocations());

        call(launch, OBJECT, "evalJS", "{\"id\":\"a\",\"js\":\"document.title='A'\"}");
        assertTrue(scripts(a).contains("document.title='A'"));
        // A file that is not among the assets adds no script, so the last script is still the
        // evalJS text.
        call(launch, OBJECT, "appendJsFile", "{\"id\":\"a\",\"fi\":\"missing.js\"}");
        assertEquals("document.title='A'", scripts(a).get(scripts(a).size() - 1));
        // The only asset is the bundled web app: its text is the zip's bytes.
        call(launch, OBJECT, "appendJsFile", "{\"id\":\"a\",\"fi\":\"www.zip\"}");
        assertTrue(scripts(a).get(scripts(a).size() - 1).startsWith("PK"));
        // ft set to true reloads the view and also clears its cache.
        call(launch, OBJECT, "reload", "{\"id\":\"a\",\"ft\":\"true\"}");
        assertEquals(1, web(a).getReloadInvocations());
        assertTrue(web(a).wasClearCacheCalled());

        call(launch, OBJECT, "loadData", "{\"id\":\"a\",\"dt\":\"<p>hi</p>\"}");
        assertEquals("<p>hi</p>", web(a).getLastLoadData().data);
        // clear empties the view by loading about:blank.
        call(launch, OBJECT, "clear", "a");
        assertEquals("about:blank", web(a).getLastLoadedUrl());
        assertEquals("", call(launch, OBJECT, "stop", "a"));
        // getTitle for an unknown id answers an empty string.
        assertEquals("", call(launch, OBJECT, "getTitle", "missing"));
    }

    @Test
    public void aWebviewLoadsABlankPage() throws Exception {
        CustomWebViewFrame launch = launch();
        CustomWebViewFrame a = createAndShow(launch, "a");

        // about:blank is passed through as given, not resolved against the web root.
        call(launch, OBJECT, "loadURL", "{\"id\":\"a\",\"url\":\"about:blank\"}");

        assertEquals("about:blank", web(a).getLastLoadedUrl());
        assertEquals("about:blank", call(launch, OBJECT, "getURL", "a"));
    }

    @Test
    public void appendJsFileRunsTheFileLineByLine() throws Exception {
        // A zip holding assets/tools.js becomes the package WebApp is initialised from, so
        // appendJsFile can find tools.js.
        File hybrid = new File(WebApp.sharedInstance().getFilesDir(), "hybrid.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(hybrid))) {
            out.putNextEntry(new ZipEntry("assets/tools.js"));
            out.write("// tools\nwindow.tools={};\n".getBytes(StandardCharsets.UTF_8));
        }
        // The package is registered with WebApp before the frame is launched.
        WebApp.sharedInstance().onCreate(hybrid.getPath());
        CustomWebViewFrame launch = launch();

        call(launch, OBJECT, "appendJsFile", "{\"id\":\"webcontainer\",\"fi\":\"tools.js\"}");

        // The whole file text, comment line included, arrives as one evaluated script.
        assertEquals("// tools\nwindow.tools={};\n", scripts(launch).get(scripts(launch).size() - 1));
    }

    @Test
    public void setStyleSizesMasksAndColoursTheWebview() throws Exception {
        CustomWebViewFrame launch = launch();
        CustomWebViewFrame a = createAndShow(launch, "a");
        // The parent's height is read before setStyle, to compute the expected 50% height.
        int height = ((View) a.getParent()).getHeight();

        // Pixel values are used as given and percentages are taken of the parent: top 10px gives a
        // margin of 10, left 10% gives width/10, and height 50% gives height/2.
        call(launch, OBJECT, "setStyle", "{\"id\":\"a\",\"sty\":{\"top\":\"10px\",\"left\":\"10%\",\"height\":\"50%\","
                + "\"mask\":\"rgba(0,0,255,0.5)\",\"background\":\"#ff336699\"}}");

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) a.getLayoutParams();
        assertEquals(10, params.topMargin);
        assertEquals(((View) a.getParent()).getWidth() / 10, params.leftMargin);
        assertEquals(height / 2, params.height);
        // The eight-digit #ff336699 is read as ARGB, with ff as the alpha.
        assertEquals(0xff336699, ((ColorDrawable) a.getBackground()).getColor());
        // The mask is the frame's last child view, shown while a mask colour is set.
        View mask = a.getChildAt(a.getChildCount() - 1);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // An rgba alpha of 0.5 becomes 127: 0.5 × 255 = 127.5, truncated.
        assertEquals(Color.argb(127, 0, 0, 255), ((ColorDrawable) mask.getBackground()).getColor());
        // getStyle lists the keys that were set in a fixed order, followed by a width value that
        // the test does not pin.
        assertTrue(call(launch, OBJECT, "getStyle", "a").startsWith("left: 10% top: 10px height: 50% mask: rgba(0,0,255,0.5) background: #ff336699 width: "));

        call(launch, OBJECT, "setStyle", "{\"id\":\"a\",\"sty\":{\"mask\":\"none\",\"background\":\"rgba(0,128,0,1)\"}}");
        // mask none hides the same mask view rather than removing it.
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(0xff008000, ((ColorDrawable) a.getBackground()).getColor());
        call(launch, OBJECT, "setStyle", "{\"id\":\"a\",\"sty\":{\"background\":\"rgba(0,128,0,0.25)\"}}");
        // 0.25 × 255 = 63.75, stored as 0x3f, which is 63.
        assertEquals(0x3f008000, ((ColorDrawable) a.getBackground()).getColor());
        call(launch, OBJECT, "setStyle", "{\"id\":\"a\",\"sty\":{\"background\":\"rgb(0,0,255)\"}}");
        // rgb() without an alpha leaves the background as it was.
        assertEquals(0x3f008000, ((ColorDrawable) a.getBackground()).getColor());
        call(launch, OBJECT, "setStyle", "{\"id\":\"a\",\"sty\":{\"background\":\"#336699\"}}");
        // Six-digit hex gets full alpha.
        assertEquals(0xff336699, ((ColorDrawable) a.getBackground()).getColor());
        // Styles that set only the background leave the earlier top margin in place.
        assertEquals(10, ((FrameLayout.LayoutParams) a.getLayoutParams()).topMargin);

        call(launch, OBJECT, "setContentVisible", "{\"id\":\"a\",\"vt\":\"false\"}");
        // Hiding the content adds a child view tagged WhiteViewTag on top, and showing it again
        // removes that view.
        assertEquals("WhiteViewTag", a.getChildAt(a.getChildCount() - 1).getTag());
        call(launch, OBJECT, "setContentVisible", "{\"id\":\"a\",\"vt\":\"true\"}");
        assertNull(a.findViewWithTag("WhiteViewTag"));
    }

    @Test
    public void aPagesStyleReplacesTheOffsetsOfTheCreatedStyle() throws Exception {
        CustomWebViewFrame launch = launch();
        // The view is created with its own top offset and is never shown.
        call(launch, "AndroidWebview", "create", "{\"url\":\"a.html\",\"id\":\"a\",\"sty\":{\"top\":\"20px\"}}");
        CustomWebViewFrame a = launch.getWebViewManager().getFrameById("a");

        call(launch, OBJECT, "setStyle", "{\"id\":\"a\",\"sty\":{\"top\":\"10px\"}}");

        // The later top replaces the created one as a margin, and no top padding is left over from
        // the first style.
        assertEquals(10, ((FrameLayout.LayoutParams) a.getLayoutParams()).topMargin);
        assertEquals(0, a.getPaddingTop());
    }

    @Test
    public void listenersHearTheEventsOfTheirWebview() throws Exception {
        CustomWebViewFrame launch = launch();
        CustomWebViewFrame a = createAndShow(launch, "a");
        // Each supported event gets a listener on a with its own target, and addEventListener
        // answers 1 on success.
        for (String event : new String[]{"show", "hide", "loading", "loaded", "close"}) {
            assertEquals("1", call(launch, OBJECT, "addEventListener",
                    "{\"ev\":\"" + event + "\",\"cb\":\"onEvent\",\"tg\":\"" + event + "Target\",\"id\":\"a\"}"));
        }
        // maskClick is registered from a itself, and its callback runs in a's scripts, not
        // launch's.
        assertEquals("1", call(a, OBJECT, "addEventListener", "{\"ev\":\"maskClick\",\"cb\":\"onMask\",\"tg\":\"maskTarget\",\"id\":\"a\"}"));

        // Hiding, showing, loading and clicking the mask fire hide, show, loading, loaded and
        // maskClick; the show after removal and the close follow.
        call(launch, "AndroidWebview", "hide", "{\"id\":\"a\"}");
        call(launch, "AndroidWebview", "show", "{\"id\":\"a\"}");
        call(launch, OBJECT, "loadURL", "{\"id\":\"a\",\"url\":\"" + JsFunc.rootUrl + "two.html\"}");
        call(launch, OBJECT, "setStyle", "{\"id\":\"a\",\"sty\":{\"mask\":\"rgba(0,0,0,0.5)\"}}");
        a.getChildAt(a.getChildCount() - 1).performClick();
        // removeEventListener matches on event and target, answers empty, and keeps the second
        // show from reaching onEvent.
        assertEquals("", call(launch, OBJECT, "removeEventListener", "{\"ev\":\"show\",\"tg\":\"showTarget\"}"));
        call(launch, "AndroidWebview", "show", "{\"id\":\"a\"}");
        call(launch, "AndroidWebview", "close", "{\"id\":\"a\"}");

        // Exactly one show callback shows that the removal took effect.
        assertEquals(1, scripts(launch).stream().filter(s -> s.equals("onEvent('showTarget','a');")).count());
        for (String event : new String[]{"hide", "loading", "loaded", "close"}) {
            assertTrue(event, scripts(launch).contains("onEvent('" + event + "Target','a');"));
        }
        assertTrue(scripts(a).contains("onMask('maskTarget','a');"));
        // An unsupported event is refused with a message instead of 1.
        assertEquals("addEventListener: not support event:resize yet.",
                call(launch, OBJECT, "addEventListener", "{\"ev\":\"resize\",\"cb\":\"f\",\"tg\":\"t\",\"id\":\"webcontainer\"}"));
        // Without an id the call is refused before anything is registered.
        assertEquals("id is empty.", call(launch, OBJECT, "addEventListener", "{\"ev\":\"show\",\"cb\":\"f\",\"tg\":\"t\"}"));
        assertFalse(scripts(launch).contains("onEvent('showTarget','b');"));
    }

    @After
    public void internalWebViewAgain() {
        // Null resets the static switch so that other tests do not inherit the Crosswalk setting.
        CustomWebViewFrame.useInternalWebView = null;
    }

    @Test
    public void theWebviewJobsRunOnTheCrosswalkStandIn() throws Exception {
        // Set before launch() so that every frame built in this test uses XWalkView.
        CustomWebViewFrame.useInternalWebView = false;
        CustomWebViewFrame launch = launch();
        call(launch, "AndroidWebview", "create", "{\"url\":\"pages/a.html\",\"id\":\"a\"}");
        call(launch, OBJECT, "addEventListener", "{\"ev\":\"loaded\",\"cb\":\"onEvent\",\"tg\":\"loadedTarget\",\"id\":\"a\"}");
        call(launch, "AndroidWebview", "show", "{\"id\":\"a\",\"cb\":\"onShown\"}");
        CustomWebViewFrame a = launch.getWebViewManager().getFrameById("a");
        XWalkView view = (XWalkView) a.getWebView();
        // A relative create URL resolves against JsFunc.rootUrl.
        assertEquals(JsFunc.rootUrl + "pages/a.html", view.getUrl());

        call(launch, OBJECT, "loadURL", "{\"id\":\"a\",\"url\":\"" + JsFunc.rootUrl + "two.html\"}");
        call(launch, OBJECT, "evalJS", "{\"id\":\"a\",\"js\":\"document.title='A'\"}");
        call(launch, OBJECT, "canBack", "{\"id\":\"a\",\"cb\":\"onCanBack\"}");
        call(launch, OBJECT, "back", "a");

        // getURL answers two.html while the view itself reports a.html after back, so getURL does
        // not read the view's current URL.
        assertEquals(JsFunc.rootUrl + "pages/a.html", view.getUrl());
        assertEquals(JsFunc.rootUrl + "two.html", call(launch, OBJECT, "getURL", "a"));
        assertTrue(view.getEvaluatedScripts().contains("document.title='A'"));
        // show with cb reports through that callback with the id.
        assertTrue(scripts(launch).contains("onShown('a');"));
        assertTrue(scripts(launch).contains("onEvent('loadedTarget','a');"));
        assertTrue(scripts(launch).contains("onCanBack({id:\"a\",canback:'true'});"));

        call(launch, "AndroidWebview", "close", "{\"id\":\"a\"}");
        // After the close, all lists only the launch frame.
        assertEquals("[\"webcontainer\"]", call(launch, "AndroidWebview", "all", null));
    }
}
