/*
 * Stand-in server (not the product's backend): a small working replacement for the services the
 * app talks to, on the JDK's own HTTP server, for running the app here. The app's
 * SecureUrlConnector sends each https request to the server named by the system property
 * taldatra.server, the original host kept as the first path segment; this program is that server.
 * It routes by host and path, SOAP calls also by their SOAPAction, stores what the app sends in
 * plain files under its data folder and answers from what it stored. A request it does not know
 * gets a 404 and a line on the console.
 *
 * Run on its own (after run/run.sh has built once):
 * java -cp "target/classes:$(cat target/run.classpath)" server.StubServer [port] [data folder]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Answers one request; null for a request it does not know (404). */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> routes = new HashMap<String, Handler>();

    /** The data folder: what the server stores lasts across restarts here. */
    public static File data = new File("target/stub-server-data");

    /** The cart end's address (EzgoCart), for the app's setting taldatra.ezgo; started once. */
    public static String ezgo;

    /** A SOAP action of a service, for example soap("service.example/MemberService.asmx", "ValidateDevice", h). */
    public static void soap(String service, String action, Handler handler) {
        routes.put(service + "#" + action, handler);
    }

    /** A handler at "host/path" (any method), on each of the hosts and paths given. */
    public static void get(Handler handler, String... hostPaths) {
        for (String hostPath : hostPaths)
            routes.put(hostPath, handler);
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 1)
            data = new File(args[1]);
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + ", cart link on " + ezgo
                + ", data in " + data);
    }

    /** Starts the server on that port of 127.0.0.1 (0 for a free one), storing under the data folder. */
    public static synchronized HttpServer start(int port) throws IOException {
        data.mkdirs();
        if (routes.isEmpty()) {
            MemberServices.register();
            CourseServices.register();
        }
        if (ezgo == null)
            ezgo = EzgoCart.open();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = new Request(exchange);
            Handler handler = routes.get(request.soapAction != null
                    ? request.host + "/" + request.path + "#" + request.soapAction : request.host + "/" + request.path);
            reply = handler == null ? null : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            System.out.println("404 " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + (request != null && request.soapAction != null ? " SOAPAction " + request.soapAction : ""));
            reply = new Reply(404, "text/plain", new byte[0]);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
        if (reply.data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.data);
            out.close();
        }
        exchange.close();
    }

    /** One request: the original host, the path after it, the query, the body and the SOAP action. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final byte[] bytes;
        public final String body;
        /** The SOAPAction's action name (the part after the namespace), or null for a plain request. */
        public final String soapAction;

        Request(HttpExchange exchange) throws IOException {
            String full = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
            int slash = full.indexOf('/');
            host = slash < 0 ? full : full.substring(0, slash);
            path = slash < 0 ? "" : full.substring(slash + 1);
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            bytes = read(exchange.getRequestBody());
            body = new String(bytes, StandardCharsets.UTF_8);
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (action != null) {
                action = action.replace("\"", "");
                action = action.substring(action.lastIndexOf('/') + 1);
            }
            soapAction = action;
        }

        /** The unescaped text of the first element of that name in the body, or "" when there is none. */
        public String arg(String name) {
            return unescape(raw(name));
        }

        /** The content of the first element of that name in the body as it was sent, or "". */
        public String raw(String name) {
            Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?(/>|>(.*?)</" + name + ">)", Pattern.DOTALL).matcher(body);
            return m.find() && m.group(3) != null ? m.group(3) : "";
        }

        /** The query parameter of that name, or "". */
        public String param(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] data;

        public Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] data) {
            return new Reply(200, type, data);
        }

        /** A SOAP reply whose action Result holds the text given (itself XML or a plain value). */
        public static Reply soap(String action, String resultText) {
            return new Reply(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                    + action + "Response xmlns=\"https://www.company.example/\"><" + action + "Result>" + escape(resultText)
                    + "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Plain-file storage under the data folder

    public static synchronized String readText(String name) {
        byte[] bytes = readBytes(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static synchronized byte[] readBytes(String name) {
        try {
            File file = new File(data, name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void write(String name, byte[] bytes) throws IOException {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    public static void writeText(String name, String text) throws IOException {
        write(name, text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------
    // Text helpers

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
