/*
 * Stand-in for the portal's site (portal.example, app.example), which can't be had here: the two
 * APIs of the app's request interfaces, answered from a small data file of users and courses.
 * The app reaches it through the http.proxyHost/http.proxyPort setting, so its request lines carry
 * the whole URL. Each request is printed with its answer.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class PortalSite {

    public static HttpServer start(int port, String dataFile) throws IOException {
        final Properties data = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String answer = answer(data, params(exchange.getRequestURI().getRawQuery()).get("do"), form);
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form + " -> " + answer);
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static String answer(Properties data, String action, Map<String, String> form) {
        if ("login".equals(action)) {
            String password = data.getProperty("user." + form.get("mobile"));
            if (password != null && password.equals(form.get("password"))) {
                return "{\"status\":1,\"data\":\"" + UUID.randomUUID() + "\"}";
            }
        } else if ("courseDetail".equals(action)) {
            String type = data.getProperty("course." + form.get("id"));
            if (type != null) {
                return "{\"status\":1,\"data\":{\"info\":{\"type\":" + Integer.parseInt(type) + "}}}";
            }
        }
        return "{\"status\":0}";
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
