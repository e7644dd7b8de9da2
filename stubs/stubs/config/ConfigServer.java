package stubs.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's remote config server (the hosts written in MyApplication and
 * SplashActivity, which cannot be reached here). A small HTTP server on 127.0.0.1 only that
 * serves the config file kept in stubs/ (default {@value #DEFAULT_FILE}, resolved from the working
 * directory, or the file named by the system property {@value #FILE_PROPERTY}).
 *
 * The file is one JSON object; each key starting with "/" is a request path:
 * an object or array value is served as JSON, a string as HTML, and a string "@name" as the file
 * "name" next to the config file. "${base}" in any text body becomes {@link #getBaseUrl()}, so the
 * links in the config point back at this server. The two config shapes are told apart by the path
 * of the URL each fetch uses in the code:
 * <ul>
 * <li>{@value #NESTED_PATH}: nested shape (ads_settings, privacy_policy, version{...}, link{...}),
 * fetched by SplashActivity.fetchCallback ("https://config.example/cast/android/v1.json");</li>
 * <li>{@value #FLAT_PATH}: flat shape (adAppId, appPrivacyUrl, adBanner[{adId}], versionCheck...),
 * fetched by MyApplication.remoteConfigCallback
 * ("https://endpoint.vendor.example/mirror/android/v1.json");</li>
 * <li>/custom/ads.json: the custom ad ids that both configs name as externalThirdAPI.</li>
 * </ul>
 * Tests can serve another body on a path with {@link #serve(String, String)} (for instance a
 * config that demands a forced update) and count requests with {@link #hits(String)}.
 */
public final class ConfigServer {
    public static final String NESTED_PATH = "/cast/android/v1.json";
    public static final String FLAT_PATH = "/mirror/android/v1.json";
    public static final String DEFAULT_FILE = "stubs/config/remote_config.json";
    public static final String FILE_PROPERTY = "config.server.file";

    private static final String BASE_TOKEN = "${base}";

    private final int requestedPort;
    private final Path file;
    private final Map<String, Body> bodies = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** Serves the file named by {@value #FILE_PROPERTY}, else {@value #DEFAULT_FILE}. */
    public ConfigServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty(FILE_PROPERTY, DEFAULT_FILE)));
    }

    /** @param port the port to listen on, 0 for any free one */
    public ConfigServer(int port, Path file) throws IOException {
        this.requestedPort = port;
        this.file = file.toAbsolutePath();
        reload();
    }

    /** Reads the config file again, dropping bodies set with {@link #serve}. */
    public synchronized void reload() throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        bodies.clear();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            String path = entry.getKey();
            if (!path.startsWith("/")) {
                continue;
            }
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsString().startsWith("@")) {
                Path data = file.resolveSibling(value.getAsString().substring(1));
                bodies.put(path, new Body(fileType(path), Files.readAllBytes(data), null));
            } else if (value.isJsonPrimitive()) {
                bodies.put(path, new Body("text/html; charset=utf-8", null, value.getAsString()));
            } else {
                bodies.put(path, new Body("application/json; charset=utf-8", null, value.toString()));
            }
        }
    }

    /**
     * Serves body on path from now on instead of what the file holds; "${base}" is expanded. A
     * body starting with '{' or '[' is served as JSON, any other as HTML.
     */
    public void serve(String path, String body) {
        String trimmed = body.trim();
        boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
        bodies.put(path, new Body(json ? "application/json; charset=utf-8" : "text/html; charset=utf-8", null, body));
    }

    /** Starts listening on 127.0.0.1; returns this. */
    public synchronized ConfigServer start() throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "config-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The bound port (the chosen one when started with port 0). */
    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("ConfigServer is not started");
        }
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", without a trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** How many requests reached path so far (served or not). */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
            Body body = bodies.get(path);
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            if (body == null || !("GET".equalsIgnoreCase(exchange.getRequestMethod()) || head)) {
                byte[] message = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(body == null ? 404 : 405, message.length);
                exchange.getResponseBody().write(message);
                return;
            }
            byte[] bytes = body.bytes != null ? body.bytes
                    : body.text.replace(BASE_TOKEN, getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", body.contentType);
            exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
            if (!head) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String fileType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static final class Body {
        final String contentType;
        final byte[] bytes;
        final String text;

        Body(String contentType, byte[] bytes, String text) {
            this.contentType = contentType;
            this.bytes = bytes;
            this.text = text;
        }
    }
}
