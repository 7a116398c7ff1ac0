/*
 * Stands in for the app's content server, which can't be had: the template, song, effect and
 * more-apps lists and their media, served on loopback from the sample files in stubs/content.
 * native-lib builds its URLs on the address in CONTENT_SERVER_URL, which points here.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A static HTTP server on the loopback address. A request for /a/b, by GET or by the app's form
 * POSTs, is answered with the file a/b under the content folder (stubs/content, relative to the
 * working directory), or 404. In JSON answers (.json, .php and files without an extension) the
 * text {server} becomes the address the request came to, so the lists can name their media.
 */
public class ContentServer {
    private static final String CONTENT_FOLDER = "stubs/content";

    private static HttpServer server;
    private static ExecutorService executor;

    /**
     * Starts serving on the given loopback port (0 takes a free one) and returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        final Path root = Paths.get(CONTENT_FOLDER).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts serving on the port of CONTENT_SERVER_URL, where native-lib's URLs point, else on
     * native-lib's default port 8931, and returns the port.
     */
    public static int start() throws IOException {
        String url = System.getenv("CONTENT_SERVER_URL");
        return start(url != null && !url.isEmpty() ? URI.create(url).getPort() : 8931);
    }

    /**
     * Stops the server started by start.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, Path root) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = contentType(file.getFileName().toString());
        byte[] bytes = Files.readAllBytes(file);
        if (type.startsWith("application/json")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{server}", "http://" + host)
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private static String contentType(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1);
        switch (extension) {
            case "":
            case "json":
            case "php":
                return "application/json; charset=utf-8";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            default:
                return "application/zip";
        }
    }

    /**
     * Serves until the process ends, on the port given as the argument, else on the port of
     * CONTENT_SERVER_URL, else on native-lib's default port 8931.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + CONTENT_FOLDER);
    }
}
