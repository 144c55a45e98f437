/*
 * Sends AndroidNetwork.load requests from the launched page to a local AppServer and reads the
 * answers from the scripts the page evaluates. request() builds the page's JSON, waits for the
 * next script, and splits it into the callback name and its payload. answer() and error() then
 * unpack the success echo or the failure's textStatus. With the handshake switched off through the
 * app's resource helper, requests go straight out. With it on, .action requests are preceded by
 * one GET /handshake.action whose result BaseNetworkRequest.handshakes keeps across requests.
 */
package com.talvivex.android.webcontainer.webview.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.ResourceHelper;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.activity.WebContainerActivityTest;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/**
 * The page's AndroidNetwork.load against the stand-in of the app's server on a free 127.0.0.1
 * port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class NetworkPluginTest {

    /**
     * Per test: the server, the launched page's evaluated scripts, and the plugin registered as
     * AndroidNetwork.
     */
    private AppServer server;
    private List<String> scripts;
    private JsExecuteImpl network;

    /**
     * A fresh server and container per test. scripts is the shadow's own list, so it grows as
     * callbacks run.
     */
    @Before
    public void openPage() throws Exception {
        server = new AppServer();
        CustomWebViewFrame frame = WebContainerActivityTest.launch();
        PageLoadingWebView view = Shadow.extract(frame.getWebView());
        scripts = view.scripts;
        network = (JsExecuteImpl) view.getJavascriptInterface("AndroidNetwork");
    }

    @After
    public void stopServer() {
        server.stop();
        // Handshakes are kept across requests in this map, so it is cleared to let each test start
        // with none.
        BaseNetworkRequest.handshakes.clear();
    }

    /** Turns the handshake off where the code reads it, the app's resources. */
    private static void handshakeOff() {
        // Replaces the app's resFuncHolder with a helper that answers false for
        // network_plugin_handshake_enable and reads every other boolean as before.
        final WebApp app = WebApp.sharedInstance();
        ReflectionHelpers.setField(app, "resFuncHolder", new ResourceHelper(app) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.network_plugin_handshake_enable && super.getBoolean(id);
            }
        });
    }

    /** Sends a request as a page does; gives the callback's arguments, led by the callback's name. */
    private JSONArray request(String type, String url, String data) throws Exception {
        // Index of the first script this request can add; the callback is read from there.
        int before = scripts.size();
        // to is the timeout in milliseconds as a string, s and f are the callback names, and k is
        // a value the callback passes back first.
        JSONObject page = new JSONObject().put("action", "httpRequestAsync").put("url", url).put("type", type)
                .put("data", data).put("to", "30000").put("s", "ok").put("f", "fail").put("k", "7");
        // load returns empty at once and answers later through a script.
        assertEquals("", network.call("load", page.toString()));
        // Polls up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so the
        // callback script gets evaluated. If none arrives, scripts.get below fails.
        for (int i = 0; i < 1000 && scripts.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String script = scripts.get(before);
        int open = script.indexOf('(');
        assertTrue(script, script.endsWith(");"));
        // The script has the form name(args); the text between the first ( and the closing ); is
        // wrapped in brackets and parsed, giving k first and the payload second.
        JSONArray args = new JSONArray("[" + script.substring(open + 1, script.length() - 2) + "]");
        assertEquals("7", args.getString(0));
        // Gives [callback name, payload]: the payload is a JSON array for ok and a JSON string for
        // fail.
        return new JSONArray().put(script.substring(0, open)).put(args.get(1));
    }

    /** The server's echo that the success callback got, wrapped in an array. */
    private static JSONObject answer(JSONArray callback) throws Exception {
        assertEquals(callback.toString(), "ok", callback.getString(0));
        // The echo comes as a JSON string in the array's first element and holds the server's
        // method, path and params.
        return new JSONObject(callback.getJSONArray(1).getString(0));
    }

    private static String error(JSONArray callback) throws Exception {
        assertEquals(callback.toString(), "fail", callback.getString(0));
        JSONObject error = new JSONObject(callback.getString(1));
        // Every failure here has status 2, so the textStatus is what tells the cases apart.
        assertEquals("2", error.getString("status"));
        return error.getString("textStatus");
    }

    @Test
    public void requestsWithoutHandshakeReachTheServer() throws Exception {
        handshakeOff();

        JSONObject get = answer(request("get", server.url("/api/quote?symbol=USD"), ""));
        JSONObject post = answer(request("POST", server.url("/api/order"), "amount=5&note=a%20b"));

        // A GET's query string and a POST's form body both reach the server as params; a%20b is
        // decoded to a b, and the lowercase get type is accepted.
        assertEquals("GET /api/quote {\"symbol\":\"USD\"}", get.getString("method") + " " + get.getString("path") + " " + get.get("params"));
        assertEquals("POST /api/order {\"amount\":\"5\",\"note\":\"a b\"}", post.getString("method") + " " + post.getString("path") + " " + post.get("params"));
        // server.requests logs method and path, without the query, in arrival order.
        assertEquals(Arrays.asList("GET /api/quote", "POST /api/order"), server.requests);
    }

    @Test
    public void failuresWithoutHandshakeReachTheErrorCallback() throws Exception {
        handshakeOff();

        // A path the server does not serve and a stopped server reach f with the same textStatus.
        assertEquals("-102", error(request("GET", server.url("/missing"), "")));
        server.stop();
        assertEquals("-102", error(request("GET", server.url("/api/quote"), "")));
    }

    @Test
    public void handshakeEncryptsActionRequestsAndIsReused() throws Exception {
        JSONObject first = answer(request("POST", server.url("/api/order.action"), "amount=5&side=buy"));
        JSONObject second = answer(request("POST", server.url("/api/order.action"), "amount=6"));
        JSONObject quote = answer(request("GET", server.url("/api/quote.action?pair=USDCHF&side=buy"), ""));

        // The echoed params equal what was sent, so the server reads the encrypted bodies and
        // queries as the page wrote them.
        assertEquals("{\"amount\":\"5\",\"side\":\"buy\"}", first.get("params").toString());
        assertEquals("{\"amount\":\"6\"}", second.get("params").toString());
        assertEquals("{\"pair\":\"USDCHF\",\"side\":\"buy\"}", quote.get("params").toString());
        // Only the first .action request makes a handshake; the second POST and the GET reuse it.
        assertEquals(Arrays.asList("GET /handshake.action", "POST /api/order.action", "POST /api/order.action",
                "GET /api/quote.action"), server.requests);
    }

    @Test
    public void forceRsaPathIsRsaEncryptedBothWays() throws Exception {
        JSONObject login = answer(request("POST", server.url("/api/login.action"), "user=ann&password=s%26cret"));

        // s%26cret is decoded to s&cret, so the & inside the value does not split the pair.
        assertEquals("{\"user\":\"ann\",\"password\":\"s&cret\"}", login.get("params").toString());
        assertEquals(Arrays.asList("GET /handshake.action", "POST /api/login.action"), server.requests);
    }

    @Test
    public void aNameWithoutValueIsSentEmpty() throws Exception {
        // A name without = is sent with an empty value on both .action paths, order and login.
        JSONObject order = answer(request("POST", server.url("/api/order.action"), "amount=5&flag"));
        JSONObject login = answer(request("POST", server.url("/api/login.action"), "user=ann&remember"));

        assertEquals("{\"amount\":\"5\",\"flag\":\"\"}", order.get("params").toString());
        assertEquals("{\"user\":\"ann\",\"remember\":\"\"}", login.get("params").toString());
    }

    @Test
    public void failedHandshakeReachesTheErrorCallback() throws Exception {
        // Serves a plain HTML page for every path on a free port, so the handshake gets an answer
        // it cannot use.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        try {
            String url = "http://127.0.0.1:" + portal.getAddress().getPort() + "/api/order.action";
            // With that answer the request fails with textStatus -1381 and never reaches the
            // endpoint.
            assertEquals("-1381", error(request("POST", url, "amount=5")));
        } finally {
            portal.stop(0);
        }

        server.stop();
        // With the handshake's server unreachable, the failure has the same textStatus as a plain
        // request to a stopped server.
        assertEquals("-102", error(request("POST", server.url("/api/order.action"), "amount=5")));
    }

    @Test
    public void badRequestsAnswerThePage() throws Exception {
        int before = scripts.size();
        // An unknown action returns empty and only logs to the page console; an empty url or a
        // type other than GET or POST is refused in the return value.
        assertEquals("", network.call("load", "{\"action\":\"upload\"}"));
        assertEquals("url is empty.", network.call("load", "{\"action\":\"httpRequestAsync\",\"type\":\"GET\",\"url\":\"\"}"));
        assertEquals("type must be GET or POST.",
                network.call("load", "{\"action\":\"httpRequestAsync\",\"type\":\"PUT\",\"url\":\"" + server.url("/api/x") + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the unknown action writes a script, and no request reaches the server.
        assertEquals(Arrays.asList("console.log('原生网络请求插件: 没有找到Action.');"), scripts.subList(before, scripts.size()));
        assertTrue(server.requests.isEmpty());
    }
}
