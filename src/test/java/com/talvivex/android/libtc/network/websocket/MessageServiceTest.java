/*
 * Each test resets MessageService's static state, starts a LoopbackMessageServer, stores its
 * address in the MessageLocalStore preferences and creates the service through a Robolectric
 * controller. Calls such as subscribe and send only queue service starts. deliverStarts hands
 * those starts to onStartCommand and destroys the service when it stops itself. Connecting happens
 * on AndroidAsync's default reactor, so tests wait on the server's queues and on local broadcasts,
 * idling the main looper while they poll.
 */
package com.talvivex.android.libtc.network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.WebSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs MessageService over AndroidAsync against a WebSocket server that the test starts on
 * 127.0.0.1. Service starts are handed to the service as the system would hand them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    private static final long WAIT_MS = 10000;

    private Application app;
    private ServiceController<MessageService> controller;
    /**
     * Grows with every delivered start, so each onStartCommand call gets a new id, as the system
     * would give.
     */
    private int startId;

    private LoopbackMessageServer server;

    private final BlockingQueue<Intent> broadcasts = new LinkedBlockingQueue<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive a test, so each test clears the closing flag, the socket and
        // any pending handler messages.
        MessageService.closing = false;
        MessageService.webSocket = null;
        MessageService.mainHandler.removeCallbacksAndMessages(null);

        server = new LoopbackMessageServer();
        // The service reads the server address from these preferences.
        storeServer(server.address());

        IntentFilter filter = new IntentFilter("WConnectAction");
        filter.addAction("MessageHandleAction");
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);
        // The service is only created here. Starts reach it through deliverStarts.
        controller = Robolectric.buildService(MessageService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // A socket closed from here on must not reconnect into the next test.
        MessageService.closing = true;
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        if (MessageService.webSocket != null) {
            MessageService.webSocket.close();
        }
        server.close();
        // Waits for the default reactor to finish the closes before the server's own reactor
        // stops.
        flush(AsyncServer.getDefault());
        server.stop();
    }

    private void storeServer(String address) {
        app.getSharedPreferences("MessageLocalStore", Context.MODE_PRIVATE).edit()
                .putString("MessageServer", address).commit();
    }

    /** Waits until the reactor has run everything posted to it so far. */
    private static void flush(AsyncServer server) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        server.post(latch::countDown);
        // A timeout is not reported, and the method returns after WAIT_MS either way.
        latch.await(WAIT_MS, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper and hands each started service intent to the service. */
    private int deliverStarts() {
        int result = -1;
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Handling one start can queue another, so the loop runs until none is left. The result is
        // the last start's return value, or -1 when nothing was started.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(MessageService.class.getName(), intent.getComponent().getClassName());
            result = controller.get().onStartCommand(intent, 0, ++startId);
            // A service that stopped itself is destroyed here, as the system would do.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
            }
        }
        return result;
    }

    private Intent awaitBroadcast(String action) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short poll keeps the main looper idling. Broadcasts of any other action are
            // taken and dropped.
            Intent intent = broadcasts.poll(20, TimeUnit.MILLISECONDS);
            if (intent != null && action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T item = queue.poll(WAIT_MS, TimeUnit.MILLISECONDS);
        assertNotNull("timed out", item);
        return item;
    }

    private void subscribeAB() throws InterruptedException {
        MessageService.subscribe(app, new ArrayList<>(Arrays.asList("a", "b")));
        deliverStarts();
        // Subjects a and b become the path /ws/a/b.
        assertEquals("/ws/a/b", await(server.connectedPaths));
        // The connect broadcast is awaited before the test continues.
        awaitBroadcast("WConnectAction");
    }

    @Test
    public void subscribeConnectsToSubjectsPathAndBroadcastsReceivedText() throws Exception {
        subscribeAB();
        // The subjects are stored as an unordered set under Subject.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), app.getSharedPreferences(
                "MessageLocalStore", Context.MODE_PRIVATE).getStringSet("Subject", null));

        await(server.sockets).send("{\"price\":1}");
        // Text from the server comes back as a MessageHandleAction broadcast, carrying the text
        // under MessageHandleStr.
        assertEquals("{\"price\":1}", awaitBroadcast("MessageHandleAction").getStringExtra("MessageHandleStr"));
    }

    @Test
    public void sendReachesServerAsTopicColonPayloadAndIsDroppedWithoutSocket() throws Exception {
        // Sent before any socket exists, this message never reaches the server. The empty queue at
        // the end shows it was not held back and sent later.
        MessageService.send(app, new Message("early", "lost"));
        deliverStarts();

        subscribeAB();
        MessageService.send(app, new Message("#A", "fx/gold"));
        deliverStarts();
        // Topic and payload arrive joined by a colon.
        assertEquals("#A:fx/gold", await(server.received));
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void serverDropReconnectsWithStoredSubjects() throws Exception {
        subscribeAB();
        // A close from the server side makes the service connect again with the stored subjects.
        await(server.sockets).close();
        assertEquals("/ws/a/b", await(server.connectedPaths));
        awaitBroadcast("WConnectAction");
    }

    @Test
    public void failedConnectRetriesAfterThreeSeconds() throws Exception {
        int port;
        // The port is freed when this socket closes and nothing listens on it afterwards, so the
        // first connect fails.
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = unused.getLocalPort();
        }
        String reachable = server.address();
        storeServer("ws://127.0.0.1:" + port);
        MessageService.subscribe(app, new ArrayList<>(Arrays.asList("a", "b")));
        deliverStarts();

        long end = System.currentTimeMillis() + WAIT_MS;
        // Polls until the failed connect has posted its retry to the main handler as message 0.
        while (!MessageService.mainHandler.hasMessages(0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The retry reads the stored address again, so it now reaches the real server.
        storeServer(reachable);
        // After 2.9 s of looper time no retry has run yet. The next 100 ms reaches 3 s and the
        // retry fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(server.connectedPaths.poll(200, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("/ws/a/b", await(server.connectedPaths));
    }

    @Test
    public void closeActionStopsWithoutReconnectUntilSubscribedAgain() throws Exception {
        subscribeAB();
        WebSocket serverSide = await(server.sockets);
        Intent close = new Intent(app, MessageService.class);
        close.putExtra("MessageAction", MessageAction.ACTION_CLOSE);
        app.startService(close);
        // The close start returns START_NOT_STICKY and clears the static socket.
        assertEquals(Service.START_NOT_STICKY, deliverStarts());
        assertNull(MessageService.webSocket);

        long end = System.currentTimeMillis() + WAIT_MS;
        while (serverSide.isOpen() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        flush(AsyncServer.getDefault());
        // The connectivity change still starts the service, but while closed that start returns
        // START_NOT_STICKY and connects nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A new instance takes the next start, in case the last one was destroyed after stopping
        // itself.
        controller = Robolectric.buildService(MessageService.class).create();
        assertEquals(Service.START_NOT_STICKY, deliverStarts());
        assertNull(server.connectedPaths.poll(300, TimeUnit.MILLISECONDS));

        // Subscribing again lifts the closed state, so a server drop reconnects once more.
        subscribeAB();
        await(server.sockets).close();
        assertEquals("/ws/a/b", await(server.connectedPaths));
    }

    @Test
    public void networkChangeResubscribesOnlyWithNetworkUp() throws Exception {
        // After a network change the service resubscribes from the stored subjects alone.
        app.getSharedPreferences("MessageLocalStore", Context.MODE_PRIVATE).edit()
                .putStringSet("Subject", new HashSet<>(Arrays.asList("fx"))).commit();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        // With no active network, the broadcast starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(connectivity).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once the network is back, the start returns START_STICKY and connects with the stored
        // subject.
        assertEquals(Service.START_STICKY, deliverStarts());
        assertEquals("/ws/fx", await(server.connectedPaths));
    }

    @Test
    public void subscribingWhileConnectedReplacesTheSocket() throws Exception {
        subscribeAB();
        WebSocket old = await(server.sockets);
        MessageService.subscribe(app, new ArrayList<>(Arrays.asList("c")));
        deliverStarts();
        assertEquals("/ws/c", await(server.connectedPaths));
        // The new subjects cause only one connect within 500 ms, and the old socket ends up closed
        // while the new one is open.
        assertNull(server.connectedPaths.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(!old.isOpen() && await(server.sockets).isOpen());
    }

    @Test
    public void emptySubjectsConnectNothingAndKeepTheOpenSocket() throws Exception {
        subscribeAB();
        WebSocket open = MessageService.webSocket;
        MessageService.subscribe(app, new ArrayList<>());
        deliverStarts();
        // An empty subject list connects nothing and leaves the existing socket in place.
        assertNull(server.connectedPaths.poll(300, TimeUnit.MILLISECONDS));
        assertTrue(open.isOpen());
        assertEquals(open, MessageService.webSocket);
    }
}
