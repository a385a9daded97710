package app.util;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The other end of the app's requests in tests: with the taldatra.server setting pointing here,
 * SecureUrlConnector sends every https request to this server (host as first path segment). The
 * replies function gets "/host/path?query" and the request body and gives the reply text, or null
 * for a 404. The requests are kept in order as "path body".
 */
public class LocalServer {

    public interface Replies {
        String reply(String path, String body);
    }

    public final List<String> requests = new ArrayList<String>();
    private final HttpServer server;

    public LocalServer(final Replies replies) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            String body = read(exchange.getRequestBody());
            synchronized (requests) {
                requests.add(path + " " + body);
            }
            String reply = replies.reply(path, body);
            byte[] data = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : data.length);
            if (reply != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
            exchange.close();
        });
        server.start();
        System.setProperty("taldatra.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty("taldatra.server");
        server.stop(0);
    }

    /**
     * A SOAP reply whose action Result holds the inner XML as text, as the .asmx services send it.
     */
    public static String soapResult(String action, String innerXml) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + action + "Response xmlns=\"https://www.company.example/\"><" + action + "Result>"
                + innerXml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>";
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
