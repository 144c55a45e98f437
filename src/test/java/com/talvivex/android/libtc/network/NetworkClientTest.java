package com.talvivex.android.libtc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.network.filter.text.StringNetworkFilter;
import com.talvivex.android.libtc.network.listener.LoadListener;
import com.talvivex.android.libtc.network.listener.NetworkBody;
import com.talvivex.android.libtc.network.security.CertificateTrustProvider;
import com.talvivex.android.libtc.network.task.NetworkTask;
import com.talvivex.android.libtc.network.task.TextNetworkTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private HttpServer server;
    private String base;
    /**
     * The server's handler thread fills this list, and the test reads it only after the futures
     * have completed.
     */
    private final List<String> seen = new ArrayList<>();

    /** Records each callback, with the thread it came on. */
    private class Recorder implements LoadListener {
        final List<String> events = new ArrayList<>();

        private void record(String event) {
            // An empty suffix marks a main-thread callback, so the expected lists hold bare event
            // names only when delivery happens on the main thread.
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
            // The length is the UTF-8 byte count, not the character count.
            @Override public long dataLength() { return bytes.length; }
            @Override public void write(NetworkTask network, OutputStream output) throws IOException { output.write(bytes); }
        };
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.add(exchange.getRequestMethod() + " " + path + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            // The whole body is read before replying, so the echo contains all of it. A GET sends
            // no body and gets plain "echo:".
            byte[] in = exchange.getRequestBody().readAllBytes();
            int status = 200;
            byte[] out = ("echo:" + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/login"))
                exchange.getResponseHeaders().add("Set-Cookie", "sid=42");
            if (path.equals("/broken"))
                status = 500;
            if (path.equals("/slow")) {
                try {
                    // 1.5 s is well past the 300 ms read timeout that one test sets.
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            // The content length has to be sent before the body is written.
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
        // When the future completes, the work off the main thread is finished. Callbacks posted to
        // the main looper only run during the idle that follows.
        future.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.events;
    }

    @Test
    public void getAndPostDeliverTheTextOnTheMainThreadAndKeepCookies() throws Exception {
        Recorder get = new Recorder();
        // /login sets sid=42, which the client has to keep for the next request.
        assertEquals(List.of("load echo:", "done"), run(new TextNetworkTask<>(base + "/login", get), get));

        Recorder post = new Recorder();
        TextNetworkTask<Recorder> task = new TextNetworkTask<>(base + "/form", post);
        task.addBody(body("a=1&b=2"));
        assertEquals(List.of("load echo:a=1&b=2", "done"), run(task, post));

        assertEquals("GET /login cookie=null", seen.get(0));
        // The second request carries the cookie from the first, and its body makes it a POST.
        assertEquals("POST /form cookie=sid=42", seen.get(1));
    }

    @Test
    public void errorsReachNetworkFailedWithTheirCodes() throws Exception {
        Recorder broken = new Recorder();
        assertEquals(List.of("failed -102", "done"), run(new TextNetworkTask<>(base + "/broken", broken), broken));

        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening, so the connect
        // is refused. That gives -102, the same code as the 500 status.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Recorder refused = new Recorder();
        assertEquals(List.of("failed -102", "done"),
                run(new TextNetworkTask<>("http://127.0.0.1:" + closedPort + "/", refused), refused));

        Recorder slow = new Recorder();
        NetworkTask<Recorder> timed = new TextNetworkTask<Recorder>(base + "/slow", slow) {
            {
                // An instance initializer sets the protected read timeout before the task runs.
                // 300 ms is shorter than the 1500 ms stall, so the read fails with -104.
                mReadTimeout = 300;
            }
        };
        assertEquals(List.of("failed -104", "done"), run(timed, slow));

        ConnectivityManager connectivity = (ConnectivityManager) WebApp.sharedInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task fails with -99.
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
            // Cancelling while the body is being written makes the client report only canceled,
            // with no load and no done.
            @Override public void write(NetworkTask network, OutputStream output) { task.cancel(); }
        });
        assertEquals(List.of("canceled"), run(task, recorder));
    }

    @Test
    public void aMatchingRequestHandlerKeepsTheResultFromTheListener() throws Exception {
        // This filter matches any request whose text contains the marker word, and it stays
        // registered on the shared client.
        WebApp.sharedInstance().networkClient().getRequestHandlers().add(new StringNetworkFilter() {
            @Override
            protected boolean matchString(String text) {
                return text.contains("secret");
            }
        });
        Recorder kept = new Recorder();
        TextNetworkTask<Recorder> task = new TextNetworkTask<>(base + "/x", kept);
        task.addBody(body("secret"));
        // The matching request ends with done but never reaches networkDidLoad.
        assertEquals(List.of("done"), run(task, kept));

        Recorder passed = new Recorder();
        assertEquals(List.of("load echo:", "done"), run(new TextNetworkTask<>(base + "/y", passed), passed));
        assertSame(1, WebApp.sharedInstance().networkClient().getRequestHandlers().size());
    }

    @Test
    public void requestsWaitingForAThreadRunNewestFirst() throws Exception {
        Semaphore held = new Semaphore(0);
        NetworkClient client = WebApp.sharedInstance().networkClient();
        try {
            // Each of these ten tasks blocks in write until a permit is released. The order check
            // below needs every worker held this way so that the next two tasks have to wait.
            for (int i = 0; i < 10; i++) {
                TextNetworkTask<Recorder> busy = new TextNetworkTask<>(base + "/busy", new Recorder());
                busy.addBody(new NetworkBody() {
                    @Override public String contentType() { return "text/plain"; }
                    @Override public long dataLength() { return 0; }
                    @Override public void write(NetworkTask network, OutputStream output) { held.acquireUninterruptibly(); }
                });
                client.execute(busy);
            }
            Future<?> older = client.execute(new TextNetworkTask<>(base + "/older", new Recorder()));
            Future<?> newer = client.execute(new TextNetworkTask<>(base + "/newer", new Recorder()));
            // One permit frees one blocked task. seen index 0 is that busy request, so indices 1
            // and 2 show the order in which the waiting tasks ran.
            held.release();
            older.get(10, TimeUnit.SECONDS);
            newer.get(10, TimeUnit.SECONDS);

            // The 10-character prefix is exactly the method and path, without the cookie part.
            assertEquals("GET /newer", seen.get(1).substring(0, 10));
            assertEquals("GET /older", seen.get(2).substring(0, 10));
        } finally {
            // Releases enough permits for every blocked task, so no worker stays blocked after the
            // test, even when an assert fails.
            held.release(10);
        }
    }

    /** Keeps a key pair and its certificate for 127.0.0.1, made by the JDK's keytool. */
    private static KeyStore keyStore(File dir, String name) throws Exception {
        File file = new File(dir, name + ".p12");
        new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "k", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storepass", "secret", "-keystore", file.getPath()).inheritIO().start().waitFor();
        return KeyStore.getInstance(file, "secret".toCharArray());
    }

    private static CertificateTrustProvider trusting(KeyStore store) throws Exception {
        // Only the encoded certificate bytes are kept, and each call to openCertificateStream
        // serves them afresh.
        final byte[] certificate = store.getCertificate("k").getEncoded();
        return new CertificateTrustProvider() {
            @Override protected InputStream openCertificateStream() { return new ByteArrayInputStream(certificate); }
            // Host verification accepts only the literal address 127.0.0.1.
            @Override public boolean verify(String hostname, SSLSession session) { return "127.0.0.1".equals(hostname); }
        };
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void eachTrustProviderTrustsItsOwnCertificate() throws Exception {
        File dir = Files.createTempDirectory("certificates").toFile();
        KeyStore serverKeys = keyStore(dir, "server");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKeys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only the server presents keys. Null trust managers and a null random mean the defaults
        // are used.
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        https.start();
        String url = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        try {
            // This provider trusts a different, freshly made certificate, so the handshake with
            // the server's certificate fails with -102.
            WebApp.sharedInstance().networkClient().getSslConfig().setTrustProvider(trusting(keyStore(dir, "other")));
            Recorder other = new Recorder();
            assertEquals(List.of("failed -102", "done"), run(new TextNetworkTask<>(url, other), other));

            // Trusting the server's own certificate lets the same request load.
            WebApp.sharedInstance().networkClient().getSslConfig().setTrustProvider(trusting(serverKeys));
            Recorder server = new Recorder();
            assertEquals(List.of("load ok", "done"), run(new TextNetworkTask<>(url, server), server));
        } finally {
            https.stop(0);
        }
    }
}
