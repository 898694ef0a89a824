/*
 * Stand-in for the translation proxy behind NetworkClient's base URL, which can't be reached from
 * here: a small HTTP server on this machine. GET /proxy?url=.../language/translate/v2/languages/?target=XX answers
 * {"data":{"languages":[{"language":"fr","name":"..."},...]}}, each ISO language named in the
 * target language XX by java.util.Locale; any other url gets 404.
 * Start it with: java stubs/proxy/ProxyServer.java 8080
 */
package proxy;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class ProxyServer {
    private static final String LANGUAGES = "/language/translate/v2/languages/?target=";

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/proxy", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String url = query != null && query.startsWith("url=")
                    ? URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8) : "";
            int at = url.indexOf(LANGUAGES);
            int status = 404;
            StringBuilder body = new StringBuilder("{\"error\":\"not served\"}");
            if (at >= 0) {
                Locale target = Locale.forLanguageTag(url.substring(at + LANGUAGES.length()));
                status = 200;
                body.setLength(0);
                for (String code : Locale.getISOLanguages()) {
                    body.append(body.length() == 0 ? "{\"data\":{\"languages\":[" : ",")
                            .append("{\"language\":\"").append(code).append("\",\"name\":\"")
                            .append(new Locale(code).getDisplayLanguage(target).replace("\"", "\\\"")).append("\"}");
                }
                body.append("]}}");
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("translation proxy stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
