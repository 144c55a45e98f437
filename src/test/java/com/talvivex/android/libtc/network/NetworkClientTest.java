package com.talvivex.android.libtc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.network.filter.text.StringNetworkFilter;
import com.talvivex.android.libtc.network.listener.LoadListener;
import com.talvivex.android.libtc.network.listener.NetworkBody;
import com.talvivex.android.libtc.network.task.NetworkTask;
import com.talvivex.android.libtc.network.task.TextNetworkTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private HttpServer server;
    private String base;
    private final List<String> seen = new ArrayList<>();

    /** Records each callback, with the thread it came on. */
    private class Recorder implements LoadListener {
        final List<String> events = new ArrayList<>();

        private void record(String event) {
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        @Override public boolean networkWillStart(NetworkTask task) { return true; }
        @Override public boolean networkInProgress(NetworkTask task) { return true; }
        @Override public void networkCanceled(NetworkTask task) { record("canceled"); }
        @Override public void networkDone(NetworkTask task) { record("done"); }
        @Override public void networkFailed(NetworkTask task) { record("failed " + task.getErrorCode()); }
        @Override public void networkDidLoad(NetworkTask task, String body) { record("load " + body); }
    }

    private static NetworkBody body(final String text) {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return new NetworkBody() {
            @Override public String contentType() { return "text/plain"; }
            @Override public long dataLength() { return bytes.length; }
            @Override public void write(NetworkTask network, OutputStream output) throws IOException { output.write(bytes); }
        };
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.add(exchange.getRequestMethod() + " " + path + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] in = exchange.getRequestBody().readAllBytes();
            int status = 200;
            byte[] out = ("echo:" + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/login"))
                exchange.getResponseHeaders().add("Set-Cookie", "sid=42");
            if (path.equals("/broken"))
                status = 500;
            if (path.equals("/slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<String> run(NetworkTask task, Recorder recorder) throws Exception {
        Future<?> future = WebApp.sharedInstance().networkClient().execute(task);
        future.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.events;
    }

    @Test
    public void getAndPostDeliverTheTextOnTheMainThreadAndKeepCookies() throws Exception {
        Recorder get = new Recorder();
        assertEquals(List.of("load echo:", "done"), run(new TextNetworkTask<>(base + "/login", get), get));

        Recorder post = new Recorder();
        TextNetworkTask<Recorder> task = new TextNetworkTask<>(base + "/form", post);
        task.addBody(body("a=1&b=2"));
        assertEquals(List.of("load echo:a=1&b=2", "done"), run(task, post));

        assertEquals("GET /login cookie=null", seen.get(0));
        assertEquals("POST /form cookie=sid=42", seen.get(1));
    }

    @Test
    public void errorsReachNetworkFailedWithTheirCodes() throws Exception {
        Recorder broken = new Recorder();
        assertEquals(List.of("failed -102", "done"), run(new TextNetworkTask<>(base + "/broken", broken), broken));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Recorder refused = new Recorder();
        assertEquals(List.of("failed -102", "done"),
                run(new TextNetworkTask<>("http://127.0.0.1:" + closedPort + "/", refused), refused));

        Recorder slow = new Recorder();
        NetworkTask<Recorder> timed = new TextNetworkTask<Recorder>(base + "/slow", slow) {
            {
                mReadTimeout = 300;
            }
        };
        assertEquals(List.of("failed -104", "done"), run(timed, slow));

        ConnectivityManager connectivity = (ConnectivityManager) WebApp.sharedInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        assertEquals(List.of("failed -99", "done"), run(new TextNetworkTask<>(base + "/x", offline), offline));
    }

    @Test
    public void aCanceledTaskPostsOnlyCanceled() throws Exception {
        Recorder recorder = new Recorder();
        final TextNetworkTask<Recorder> task = new TextNetworkTask<>(base + "/form", recorder);
        task.addBody(new NetworkBody() {
            @Override public String contentType() { return "text/plain"; }
            @Override public long dataLength() { return 0; }
            @Override public void write(NetworkTask network, OutputStream output) { task.cancel(); }
        });
        assertEquals(List.of("canceled"), run(task, recorder));
    }

    @Test
    public void aMatchingRequestHandlerKeepsTheResultFromTheListener() throws Exception {
        WebApp.sharedInstance().networkClient().getRequestHandlers().add(new StringNetworkFilter() {
            @Override
            protected boolean matchString(String text) {
                return text.contains("secret");
            }
        });
        Recorder kept = new Recorder();
        TextNetworkTask<Recorder> task = new TextNetworkTask<>(base + "/x", kept);
        task.addBody(body("secret"));
        assertEquals(List.of("done"), run(task, kept));

        Recorder passed = new Recorder();
        assertEquals(List.of("load echo:", "done"), run(new TextNetworkTask<>(base + "/y", passed), passed));
        assertSame(1, WebApp.sharedInstance().networkClient().getRequestHandlers().size());
    }
}
