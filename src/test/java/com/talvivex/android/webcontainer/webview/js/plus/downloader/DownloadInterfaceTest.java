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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class DownloadInterfaceTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "payload".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/app.zip") ? 200 : 404, body.length);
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

    @Test
    public void fetchesTheUrlIntoTheAppsFiles() throws Exception {
        PluginPage page = new PluginPage();

        page.call("AndroidDownloader", "createDownload", "{\"url\":\"" + base + "/app.zip\",\"s\":\"onDownload\"}");
        page.call("AndroidDownloader", "start", "k");

        String script = page.awaitScript("onDownload(");
        JSONObject result = new JSONObject(script.substring("onDownload(".length(), script.length() - 2));
        assertEquals(200, result.getInt("status"));
        assertEquals(base + "/app.zip", result.getString("url"));
        assertEquals("payload", new String(Files.readAllBytes(new File(result.getString("filename")).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailureAnswersStatus201() throws Exception {
        PluginPage page = new PluginPage();

        page.call("AndroidDownloader", "createDownload", "{\"url\":\"" + base + "/missing\",\"s\":\"onDownload\"}");
        page.call("AndroidDownloader", "start", "k");

        assertEquals("onDownload({'status': 201});", page.awaitScript("onDownload("));
    }
}
