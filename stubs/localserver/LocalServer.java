/*
 * Stand-in for the two outside servers the app asks (not the real services), one small HTTP server
 * on this machine:
 * - the location service (GET /json/): answers as that service does, JSON with "city" and
 *   "regionName" for the asking address, taken from the table below; an address not in the table
 *   gets {"status":"fail"};
 * - the config server (GET /m4399/<file>): serves the remote settings files from a folder.
 * Run alone: java -cp target/classes localserver.LocalServer [port] [settings folder]
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LocalServer {
    public static final int PORT = 18080;

    /** Asking address -> {city, regionName}. */
    private static final Map<String, String[]> LOCATIONS = new HashMap<>();

    static {
        LOCATIONS.put("127.0.0.1", new String[]{"Hangzhou", "Zhejiang"});
        LOCATIONS.put("0:0:0:0:0:0:0:1", new String[]{"Hangzhou", "Zhejiang"});
    }

    private final HttpServer server;

    private LocalServer(int port, final File settingsDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/json/", exchange -> {
            String[] location = LOCATIONS.get(exchange.getRemoteAddress().getAddress().getHostAddress());
            if (location == null) {
                send(exchange, 200, "{\"status\":\"fail\",\"message\":\"unknown address\"}");
            } else {
                send(exchange, 200, "{\"status\":\"success\",\"city\":\"" + location[0]
                        + "\",\"regionName\":\"" + location[1] + "\"}");
            }
        });
        server.createContext("/m4399/", exchange -> {
            File file = new File(settingsDir, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "not found");
            }
        });
        server.start();
    }

    public static LocalServer start(int port, File settingsDir) throws IOException {
        return new LocalServer(port, settingsDir);
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File dir = new File(args.length > 1 ? args[1] : ".");
        start(port, dir);
        System.out.println("LocalServer on 127.0.0.1:" + port + ", settings from " + dir.getAbsolutePath());
    }
}
