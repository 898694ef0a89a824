/*
 * Stand-in for the translation proxy behind NetworkClient's base URL, which can't be reached from
 * here: a small HTTP server on this machine. GET /proxy?url=.../language/translate/v2/languages/?target=XX answers
 * {"data":{"languages":[{"language":"fr","name":"..."},...]}}, each ISO language named in the
 * target language XX by java.util.Locale; an unknown XX gets 400, any other url 404.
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
import java.util.Arrays;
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
            String target = at < 0 ? "" : url.substring(at + LANGUAGES.length());
            int status = at < 0 ? 404 : 400;
            StringBuilder body = new StringBuilder("{\"error\":\"not served\"}");
            if (Arrays.asList(Locale.getISOLanguages()).contains(target)) {
                status = 200;
                body.setLength(0);
                for (String code : Locale.getISOLanguages()) {
                    body.append(body.length() == 0 ? "{\"data\":{\"languages\":[" : ",")
                            .append("{\"language\":\"").append(code).append("\",\"name\":\"")
                            .append(new Locale(code).getDisplayLanguage(new Locale(target)).replace("\"", "\\\"")).append("\"}");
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
