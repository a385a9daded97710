/*
 * Stand-in (not the cart system): the other end of the app's cart link (com.taldatra.ezgo.
 * EzgoSocketClient), a WebSocket server on this machine (Java-WebSocket). StubServer.start opens
 * it beside the HTTP server; the app reaches it through the system property taldatra.ezgo
 * ("ws://127.0.0.1:PORT"). It plays the cart system's side of the client's protocol: the client's
 * Auth gets a Session and a MobileInfo request ("?"), the client's MobileInfo a welcome Message,
 * each Position an acknowledgement (a text frame naming Position), the first one also the
 * food-ordering page (FBInfo). Server messages go as binary frames, as the client reads them.
 * Everything received is appended to ezgo.log in the data folder.
 */
package server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

class EzgoCart extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private int sessions;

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
        conn.setAttachment(Boolean.FALSE);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        log("received " + message);
        if (message.contains("Auth")) {
            send(conn, "{\"Session\":\"cart-session-" + (++sessions) + "\"}");
            send(conn, "{\"MobileInfo\":\"?\"}");
        } else if (message.contains("MobileInfo")) {
            send(conn, "{\"Message\":\"Welcome to Corbel Cove: your cart is linked to your round.\"}");
        } else if (message.contains("Position")) {
            conn.send("[{\"Position\":\"received\"}]");
            if (!(Boolean) conn.getAttachment()) {
                conn.setAttachment(Boolean.TRUE);
                send(conn, "{\"FBInfo\":{\"URL\":\"https://cart.example/glapp/fb/menu\",\"Status\":1}}");
            }
        }
    }

    private static void send(WebSocket conn, String json) {
        conn.send(json.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void log(String line) {
        String old = StubServer.readText("ezgo.log");
        try {
            StubServer.writeText("ezgo.log", (old == null ? "" : old) + line + "\n");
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
