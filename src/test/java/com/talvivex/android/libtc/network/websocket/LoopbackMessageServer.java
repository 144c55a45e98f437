/*
 * The constructor registers a handler for every path under /ws/ and binds straight away, so
 * address is valid as soon as construction returns. Tests take items from the three queues with
 * timeouts. close ends the sockets and the listener, while the reactor keeps running until stop is
 * called.
 */
package com.talvivex.android.libtc.network.websocket;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The tests' message server: AndroidAsync's server side on a free 127.0.0.1 port, on its own
 * reactor. It records the path of each connect, each socket and the text the sockets receive.
 */
public class LoopbackMessageServer {

    public final BlockingQueue<String> connectedPaths = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    public final BlockingQueue<WebSocket> sockets = new LinkedBlockingQueue<>();

    private final AsyncServer reactor = new AsyncServer();
    private final AsyncServerSocket listener;

    public LoopbackMessageServer() throws UnknownHostException {
        AsyncHttpServer server = new AsyncHttpServer();
        // Each socket gets its string callback before it is queued, so no text is missed once a
        // test takes it. The path is queued last, so a path that has arrived means its socket is
        // already in sockets.
        server.websocket("/ws/.*", (webSocket, request) -> {
            webSocket.setStringCallback(received::add);
            sockets.add(webSocket);
            connectedPaths.add(request.getPath());
        });
        // Port 0 picks a free port, which address reads back.
        listener = reactor.listen(InetAddress.getByName("127.0.0.1"), 0, server.getListenCallback());
    }

    public String address() {
        return "ws://127.0.0.1:" + listener.getLocalPort();
    }

    /** Closes the sockets and stops listening. */
    public void close() {
        for (WebSocket socket : sockets) {
            socket.close();
        }
        listener.stop();
    }

    public void stop() {
        reactor.stop();
    }
}
