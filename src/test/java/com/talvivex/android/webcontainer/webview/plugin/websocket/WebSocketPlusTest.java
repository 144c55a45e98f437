/*
 * Exercises the page's AndroidWebSocket plugin against a LoopbackMessageServer listening on
 * 127.0.0.1. A plugin call asks for a service start. deliverStarts pulls each recorded start from
 * the shadow application and runs it on the one MessageService built in setUp. The server then
 * reports connected paths, sockets and received frames through blocking queues. Scripts the plugin
 * sends back to the page collect in the shadow web view's list, which awaitScript polls. Every
 * call that starts the service must be followed by deliverStarts, or the service never sees it.
 */
package com.talvivex.android.webcontainer.webview.plugin.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talvivex.android.libtc.network.websocket.LoopbackMessageServer;
import com.talvivex.android.libtc.network.websocket.MessageAction;
import com.talvivex.android.libtc.network.websocket.MessageService;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.activity.WebContainerActivityTest;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The page's AndroidWebSocket, called through the bridge, against a message server on
 * 127.0.0.1. Service starts are handed to MessageService as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class WebSocketPlusTest {

    /**
     * The script the page gets on each successful connect; tests count its copies to know how many
     * connects have finished.
     */
    private static final String CONNECTED = "window.plus.WebSocket._connect_success('');";

    private Application app;
    private ServiceController<MessageService> service;
    private LoopbackMessageServer server;
    private JsExecuteImpl plugin;
    private List<String> scripts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LoopbackMessageServer();
        service = Robolectric.buildService(MessageService.class).create();

        CustomWebViewFrame frame = WebContainerActivityTest.launch();
        PageLoadingWebView view = Shadow.extract(frame.getWebView());
        // The object the launched page registered under that bridge name; tests drive it with
        // call(method, json) as the page would.
        plugin = (JsExecuteImpl) view.getJavascriptInterface("AndroidWebSocket");
        scripts = view.scripts;
    }

    @After
    public void tearDown() {
        // As when the frame is destroyed, so that this page's receiver does not outlive the test.
        plugin.clean();
        // The close goes to the service as a start and is delivered before the server is closed
        // and stopped, so the service handles it while the server is still up.
        Intent close = new Intent(app, MessageService.class);
        close.putExtra("MessageAction", MessageAction.ACTION_CLOSE);
        app.startService(close);
        deliverStarts();
        server.close();
        server.stop();
    }

    /** Runs the main looper and hands each started service intent to the service. */
    private void deliverStarts() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.get().onStartCommand(intent, 0, 1);
            // A service that stopped itself during the command is destroyed; any later start in
            // the loop still goes to service.get().
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
            }
        }
    }

    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        // Waits at most 10 seconds; on a timeout the null check fails the test instead of letting
        // it hang.
        T item = queue.poll(10, TimeUnit.SECONDS);
        assertNotNull("timed out", item);
        return item;
    }

    /** Waits until the page has been given script times times, and tells how often it was. */
    private int awaitScript(String script, int times) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about 5 seconds, and each round idles the main looper so
        // scripts posted to it reach the list.
        for (int i = 0; i < 500 && Collections.frequency(scripts, script) < times; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 100 ms and idle let late duplicates arrive, so a caller that asserts an exact
        // count of 1 also catches a second copy.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return Collections.frequency(scripts, script);
    }

    private String connect(String subjects) throws InterruptedException {
        // Builds, for example, {"server":"<address>","subjects":["fx","gold"]}; subjects is
        // inserted as raw JSON, not as a quoted string.
        plugin.call("connect", "{\"server\":\"" + server.address()
                + "\",\"subjects\":" + subjects + "}");
        deliverStarts();
        return await(server.connectedPaths);
    }

    @Test
    public void connectSubscribesToTheSubjectsAndTellsThePage() throws Exception {
        // The path joins the subjects with "/" under /ws, in the order given.
        assertEquals("/ws/fx/gold", connect("[\"fx\",\"gold\"]"));

        assertEquals(1, awaitScript(CONNECTED, 1));
    }

    @Test
    public void eachPushedMessageReachesTheRegisteredPageOnce() throws Exception {
        connect("[\"fx\"]");
        awaitScript(CONNECTED, 1);
        // A second connect on the same page; the assertion below requires the pushed message to
        // reach the page only once even so.
        connect("[\"fx\"]");
        awaitScript(CONNECTED, 2);
        plugin.call("register", "");

        // The first socket taken from the queue is skipped, so the message goes out on the second
        // socket the server accepted.
        await(server.sockets);
        await(server.sockets).send("{\"fx\":7.12}");

        assertEquals(1, awaitScript("window.plus.WebSocket._receive_func('{\"fx\":7.12}');", 1));
    }

    @Test
    public void aPushedMessageReachesThePageAsItWasSent() throws Exception {
        connect("[\"news\"]");
        awaitScript(CONNECTED, 1);
        plugin.call("register", "");

        await(server.sockets).send("{\"text\":\"it's up\",\n\"at\":9}");

        // In the expected script the single quote is escaped as \' and the newline as the two
        // characters \n, while double quotes are left as they are.
        assertEquals(1, awaitScript("window.plus.WebSocket._receive_func('{\"text\":\"it\\'s up\",\\n\"at\":9}');", 1));
    }

    @Test
    public void subscribeAndUnsubscribeSendTheSubjectsLeft() throws Exception {
        connect("[\"fx\"]");
        awaitScript(CONNECTED, 1);

        plugin.call("subscribe", "[\"gold\"]");
        deliverStarts();
        // The frame lists the subjects after ":#A:", joined by "/" with the newest first.
        assertEquals(":#A:gold/fx", await(server.received));

        plugin.call("unsubscribe", "[\"gold\",\"fx\"]");
        deliverStarts();
        // With no subject left, the test expects "ch0" after the prefix.
        assertEquals(":#A:ch0", await(server.received));
    }

    @Test
    public void connectWithoutSubjectsKeepsNoneForLaterSubscribes() throws Exception {
        connect("[\"fx\"]");
        awaitScript(CONNECTED, 1);

        // This connect has no subjects and returns an empty string. The later subscribe sends only
        // "gold", so "fx" from the first connect was not kept.
        assertEquals("", plugin.call("connect", "{\"server\":\"" + server.address() + "\"}"));
        deliverStarts();
        plugin.call("subscribe", "[\"gold\"]");
        deliverStarts();
        assertEquals(":#A:gold", await(server.received));
    }
}
