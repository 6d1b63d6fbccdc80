/*
 * Runs the farm client in the emulator against local HTTP servers that fail on purpose. It checks
 * how a login falls back from the direct route to the gateway route, and how TimeoutThread ends a
 * request that hangs. brokenServer makes either a server that answers 500 and counts each request,
 * or one that never answers. The class setup passes the failing server as the first address and a
 * working game server as the second.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A failed login is tried three times, told, and tried again on the gateway route; the
 * timeout ends a request that gets no answer.
 */
public class NetworkTest {
    /**
     * Server threads and NoRouteTest both use this counter, so it is static and atomic; it is
     * never reset.
     */
    static final AtomicInteger attempts = new AtomicInteger();
    private static FarmCanvas canvas;

    /**
     * A server that answers every request with 500, or never answers when silent.
     */
    static String brokenServer(boolean silent) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A silent server leaves the exchange open with no reply, so the client blocks until
            // something closes the connection.
            if (!silent) {
                attempts.incrementAndGet();
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @BeforeClass
    public static void start() throws Exception {
        canvas = Emulator.start(brokenServer(false), Emulator.startServer());
    }

    @Test
    public void failedLoginIsTriedThreeTimesThenBackTriesTheGatewayRoute() throws Exception {
        Emulator.submitName(canvas, "Lan");
        Emulator.waitFor(() -> canvas.errorMessage != null);
        // Three counted 500 answers show the direct route was tried exactly three times before the
        // error appeared.
        assertEquals(3, attempts.get());
        assertEquals(1, canvas.screenState);
        assertTrue(canvas.errorMessage.endsWith("ho\u1eb7c ch\u1ecdn m\u1ed9t \u0111i\u1ec3m truy c\u1eadp."));
        assertTrue(HttpRequestThread.useDirectConnection);

        // Confirming the error switches to the gateway route; the count staying at 3 shows the
        // broken server was not asked again.
        canvas.keyPressed(-5);
        Emulator.waitFor(() -> canvas.screenState == 6);
        assertFalse(HttpRequestThread.useDirectConnection);
        assertEquals(3, attempts.get());
        assertEquals(500, canvas.farm.coins);
        assertNull(canvas.errorMessage);

        // A server address with no path after its host and port goes through the gateway too.
        canvas.farm = null;
        canvas.request.url = "http://127.0.0.1:8080";
        canvas.request.start();
        Emulator.waitFor(() -> canvas.farm != null);
    }

    @Test(timeout = 20000)
    public void timeoutClosesTheConnectionAndTellsTheUserUnlessCancelled() throws Exception {
        FarmCanvas owner = new FarmCanvas();
        HttpRequestThread request = new HttpRequestThread(owner, brokenServer(true));
        request.connection = (HttpConnection) Connector.open(request.url, Connector.READ_WRITE);
        // Because cancelled is already set, this timer runs out without closing the connection or
        // setting an error message.
        TimeoutThread cancelled = new TimeoutThread(request, 100, owner);
        cancelled.running = true;
        cancelled.cancelled = true;
        cancelled.start();
        cancelled.join();
        assertNull(owner.errorMessage);

        TimeoutThread timer = new TimeoutThread(request, 300, owner);
        timer.running = true;
        timer.start();
        try {
            // The silent server never replies, so this call can only end in an IOException once
            // the 300 ms timer closes the connection.
            request.connection.getResponseCode();
            fail("the silent server answered");
        } catch (IOException expected) {
        }
        Emulator.waitFor(() -> owner.errorMessage != null);
        assertTrue(owner.errorMessage.startsWith("Hi\u1ec7n nay t\u00ecnh tr\u1ea1ng m\u1ea1ng"));
    }
}
