/*
 * Stand-in for the game's server, on 127.0.0.1. Every request is a POST. Login (body
 * cmd=login&name=N) is answered with player N's farm as field=value lines; a new player's farm is
 * read from the starter farm file at the first login. A photo (query cmd=photo&name=N, the picture
 * as the body) is saved as N.png in the photo folder and answered with the farm too. On the
 * gateway route the real host comes in X-Online-Host: this server serves it as that host when it
 * is the host it stands for, and answers 502 for any other.
 */
package farmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class GameServer implements HttpHandler {
    private final Path starterFarm;
    private final Path photos;
    private final Map<String, String> farms = new HashMap<>();

    public GameServer(Path starterFarm, Path photos) {
        this.starterFarm = starterFarm;
        this.photos = photos;
    }

    /**
     * Listens on 127.0.0.1 at port (0 takes a free one) until stopped.
     */
    public static HttpServer start(int port, Path starterFarm, Path photos) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new GameServer(starterFarm, photos));
        server.start();
        return server;
    }

    /**
     * Starts the server on the port of the JAD's Server-URL, then the emulator with these
     * arguments; the server ends with the emulator.
     */
    public static void main(String[] args) throws Exception {
        Path photos = Paths.get("target", "photos");
        start(8080, Paths.get("stubs", "starter-farm.txt"), photos);
        System.out.println("Game server stand-in on 127.0.0.1; photos are saved in " + photos.toAbsolutePath());
        org.microemu.app.Main.main(args);
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst("X-Online-Host");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String answer;
        if (host != null && !host.equals(exchange.getLocalAddress().getAddress().getHostAddress())) {
            status = 502;
            answer = "no route to " + host;
        } else if ("photo".equals(query.get("cmd"))) {
            Files.createDirectories(photos);
            Files.write(photos.resolve(query.get("name") + ".png"), body);
            answer = farm(query.get("name"));
        } else {
            Map<String, String> login = form(new String(body, StandardCharsets.UTF_8));
            if ("login".equals(login.get("cmd"))) {
                answer = farm(login.get("name"));
            } else {
                status = 400;
                answer = "unknown command";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private synchronized String farm(String name) {
        return farms.computeIfAbsent(name, player -> {
            try {
                return new String(Files.readAllBytes(starterFarm), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
