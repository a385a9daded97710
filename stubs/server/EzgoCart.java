/*
 * Stand-in (not the cart system): the other end of the app's cart link (com.taldatra.ezgo.
 * EzgoSocketClient), a WebSocket server on this machine (Java-WebSocket). StubServer.start opens
 * it beside the HTTP server; the app reaches it through the system property taldatra.ezgo
 * ("ws://127.0.0.1:PORT"). It plays the cart system's side of the client's protocol: the client's
 * Auth gets a Session and a MobileInfo request ("?"), the client's MobileInfo a welcome Message,
 * each Position an acknowledgement (a text frame naming Position), and the first position away
 * from where the link started also the food-ordering page (FBInfo). Server messages go as binary
 * frames, as the client reads them. What it receives is appended to ezgo.log in the data folder,
 * each place once.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

class EzgoCart extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private int sessions;
    /** The links that were sent the food-ordering page. */
    private final Set<WebSocket> ordering = ConcurrentHashMap.newKeySet();

    private EzgoCart() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts the cart end on a free port of 127.0.0.1; returns its address for taldatra.ezgo. */
    static String open() throws IOException {
        EzgoCart cart = new EzgoCart();
        cart.setDaemon(true);
        cart.start();
        try {
            cart.started.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return "ws://127.0.0.1:" + cart.getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        log("open " + handshake.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (message.contains("Auth")) {
            log("received " + message);
            send(conn, "{\"Session\":\"cart-session-" + (++sessions) + "\"}");
            send(conn, "{\"MobileInfo\":\"?\"}");
        } else if (message.contains("MobileInfo")) {
            log("received " + message);
            send(conn, "{\"Message\":\"Welcome to Corbel Cove: your cart is linked to your round.\"}");
        } else if (message.contains("Position")) {
            conn.send("[{\"Position\":\"received\"}]");
            // The position, without its time stamp; each new one is logged once.
            String where = message.replaceAll(",\"TimestampUTC\":\"[0-9]*\"", "");
            if (!where.equals(conn.getAttachment())) {
                log("received " + where);
                // Once the player has moved from where the link started: the food-ordering page.
                if (conn.getAttachment() != null && ordering.add(conn))
                    send(conn, "{\"FBInfo\":{\"URL\":\"https://cart.example/glapp/fb/menu\",\"Status\":1}}");
                conn.setAttachment(where);
            }
        }
    }

    private static void send(WebSocket conn, String json) {
        conn.send(json.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void log(String line) {
        try {
            Files.write(new File(StubServer.data, "ezgo.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        log("closed " + code);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
