/*
 * Stand-in for the app's push server (CommonUtilities.SERVER_URL, not reachable here), on loopback:
 * run as `java stubs/push/PushServer.java PORT`, and point the app at it with the JVM's proxy setting.
 */
package push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    /** The (app id, registration id) pairs, each recorded once. */
    public final Set<List<String>> devices = ConcurrentHashMap.newKeySet();
    public final HttpServer server;

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 404;
        if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/index.php")
                && "r=api/createifnotexist&model=gcm".equals(exchange.getRequestURI().getRawQuery())
                && body.containsKey("appId") && body.containsKey("regId")) {
            List<String> device = Arrays.asList(body.get("appId"), body.get("regId"));
            System.out.println((devices.add(device) ? "created " : "exists ") + device);
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        new PushServer(Integer.parseInt(args[0]));
    }
}
