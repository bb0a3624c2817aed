/*
 * Stand-in for the app's content server (cdn.example and apps.example, which resolve nowhere here).
 * GET answers the file under the folder at the request's path, or 404; POST .../postGamename.json?gamename=X
 * counts the posts for each name and answers that name's count. The app reaches it through the JVM's
 * proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT), which send it the whole URL.
 * Run: java stubs/server/contentserver/ContentServer.java PORT FOLDER
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts listening on the loopback address as soon as it is built, so each instance needs stop();
 * port 0 takes a free port, which port() reports. Post counts sit in one concurrent map shared by
 * all requests and read back by count(), and a GET path whose canonical form leaves the folder
 * gets 404.
 */
public class ContentServer {
    private final Map<String, Integer> gameCounts = new ConcurrentHashMap<>();
    private final File folder;
    private final HttpServer server;

    public ContentServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int count(String gamename) {
        return gameCounts.getOrDefault(gamename, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/postGamename.json")) {
            String name = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("gamename=")) {
                    name = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
            int count = gameCounts.merge(name, 1, Integer::sum);
            answer(exchange, 200, ("{\"gamename\":\"" + name + "\",\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, path);
        boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
            answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Content server on 127.0.0.1:" + server.port() + " serving " + args[1]);
    }
}
