/*
 * Downloads over HTTP through the AndroidDownloader plugin against a local server that answers
 * each path with the path itself as the body, so a saved file's text shows which URL it came from.
 * A download is created with a URL and a callback name, then started with a key. The result comes
 * back as a callback script carrying JSON with status, url and filename. The server holds /app.zip
 * until the latch opens, which lets the first test start a second download while the first is
 * still waiting.
 */
package com.talvivex.android.webcontainer.webview.js.plus.downloader;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class DownloadInterfaceTest {

    private HttpServer server;
    private String base;
    /**
     * Opened once both downloads have started; until then, requests for /app.zip wait for up to
     * five seconds.
     */
    private final CountDownLatch hold = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.getBytes(StandardCharsets.UTF_8);
            try {
                hold.await(path.equals("/app.zip") ? 5 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // /missing answers 404 and every other path answers 200, always with the path as the
            // body.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static JSONObject result(PluginPage page, String callback) throws Exception {
        String script = page.awaitScript(callback + "(");
        // Cuts the callback name and its opening bracket from the front and ); from the end,
        // leaving the JSON object.
        return new JSONObject(script.substring(callback.length() + 1, script.length() - 2));
    }

    private static String read(JSONObject result) throws Exception {
        return new String(Files.readAllBytes(new File(result.getString("filename")).toPath()), StandardCharsets.UTF_8);
    }

    /** The second download starts while the first one is still on its way. */
    @Test
    public void fetchesEachUrlIntoItsOwnFileForItsOwnCallback() throws Exception {
        PluginPage page = new PluginPage();

        page.call("AndroidDownloader", "createDownload", "{\"url\":\"" + base + "/app.zip\",\"s\":\"onDownload\"}");
        page.call("AndroidDownloader", "start", "k");
        page.call("AndroidDownloader", "createDownload", "{\"url\":\"" + base + "/v2.zip\",\"s\":\"onSecond\"}");
        page.call("AndroidDownloader", "start", "k2");
        hold.countDown();

        JSONObject result = result(page, "onDownload");
        // Each callback gets its own URL and file, and awaitScript waits because the answers
        // arrive after start returns.
        JSONObject second = result(page, "onSecond");
        assertEquals(200, result.getInt("status"));
        assertEquals(base + "/app.zip", result.getString("url"));
        assertEquals("/app.zip", read(result));
        assertEquals(base + "/v2.zip", second.getString("url"));
        assertEquals("/v2.zip", read(second));
    }

    @Test
    public void aFailureAnswersStatus201() throws Exception {
        PluginPage page = new PluginPage();

        page.call("AndroidDownloader", "createDownload", "{\"url\":\"" + base + "/missing\",\"s\":\"onDownload\"}");
        page.call("AndroidDownloader", "start", "k");

        // A 404 is reported as status 201, with no url or filename.
        assertEquals("onDownload({'status': 201});", page.awaitScript("onDownload("));
    }
}
