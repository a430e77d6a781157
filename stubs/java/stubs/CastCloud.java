/*
 * Stand-in for the cast cloud (the licence host and the report host that the app names): one small
 * HTTP server on 127.0.0.1, reached through the JVM's proxy settings so that the app's host names stay.
 * The licence path always refuses; the report path keeps each form it receives; any other path is 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CastCloud {

    public final HttpServer server;

    // the report forms received, in order
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    // the licence requests received, by their query
    public final List<String> licenceQueries = new CopyOnWriteArrayList<>();

    public CastCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    // starts the server and points the JVM's http proxy at it
    public CastCloud start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/cast/auth")) {
            licenceQueries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            answer(exchange, 200, "{\"result\":false,\"msg\":\"license refused\"}");
        } else if (path.endsWith("/cast/record")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int separator = pair.indexOf('=');
                if (separator > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, separator), "UTF-8"),
                            URLDecoder.decode(pair.substring(separator + 1), "UTF-8"));
                }
            }
            reports.add(form);
            answer(exchange, 200, "OK");
        } else {
            answer(exchange, 404, "not found");
        }
    }

    public static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
