/*
 * Plays the system's part for Robolectric tests. deliver takes each service-start intent the
 * shadow application recorded and runs onStartCommand on a ServiceController kept per class name.
 * await repeats delivery and main-looper idling until a condition holds or ten seconds pass. sent
 * filters the recorded broadcasts by action, and serve starts a JDK HttpServer on a free loopback
 * port. Tests call serve during setup and await after each action.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the system's part for the tests: runs started services, serves files on 127.0.0.1. */
final class Services {
    /**
     * Keyed by service class name. A controller is created once, reused for every later intent to
     * that class, and never destroyed.
     */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * Incremented before each start, so the first start id is 1.
     */
    private int startId;

    /** Hands each intent that was started to its service, one instance for each class. */
    @SuppressWarnings("unchecked")
    void deliver() throws Exception {
        // Each call consumes one queued intent, so the loop ends once all have been handed on, and
        // none is delivered twice.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                // create() runs onCreate once, before the first start command.
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                running.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Lets the main looper and the started services run until the condition holds. */
    void await(BooleanSupplier condition) throws Exception {
        // The condition is checked before each round, so await returns at once if it already
        // holds. The 10 ms sleep lets other threads, such as the server's, make progress.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            deliver();
            // Runs tasks posted to the main thread, including any that background work posted
            // back.
            ShadowLooper.idleMainLooper();
        }
    }

    static List<Intent> sent(String action) {
        // All broadcasts sent so far are recorded, so counts grow over a test; toList returns an
        // unmodifiable list.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).toList();
    }

    /** /a.mp3 and /b.mp3 as audio, /page as HTML, /slow.mp3 held open until release. */
    static HttpServer serve(CountDownLatch release) throws Exception {
        // Port 0 asks for any free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /page is HTML; every other path, /missing included, gets the audio/mpeg header.
            boolean html = path.equals("/page");
            exchange.getResponseHeaders().set("Content-Type", html ? "text/html" : "audio/mpeg");
            // For /a.mp3 the body is "ID3 audio /a.mp3".
            byte[] body = (html ? "<html></html>" : "ID3 audio " + path).getBytes();
            if (path.equals("/missing")) {
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(404, -1);
            } else if (path.equals("/slow.mp3")) {
                // A length of 0 means chunked output of unknown length. The first 64 KiB is
                // flushed so the client sees data, then the handler waits on the latch before
                // sending more.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[65536]);
                exchange.getResponseBody().flush();
                try {
                    release.await();
                    exchange.getResponseBody().write(new byte[65536]);
                } catch (Exception ignored) {
                }
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
