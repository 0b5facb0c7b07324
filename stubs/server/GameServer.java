package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the game's server, on this machine: POST /log keeps and prints each step log,
 * POST /login gives each device its own account and the game page's URL, GET /game is that page.
 * Run: java stubs/server/GameServer.java [port], the port of R.string.server_url (8765).
 */
public class GameServer {
    public final List<String> logs = new CopyOnWriteArrayList<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final HttpServer http;

    public GameServer(int port) throws IOException {
        String base = "http://localhost:" + port;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/log", exchange -> {
            String body = read(exchange);
            logs.add(body);
            System.out.println("log: " + body);
            answer(exchange, "{\"ret\":0}");
        });
        http.createContext("/login", exchange -> {
            String device = "";
            for (String pair : read(exchange).split("&")) {
                if (pair.startsWith("device_id=")) {
                    device = URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8);
                }
            }
            if (device.isEmpty()) {
                answer(exchange, "{\"ret\":1,\"data\":null}");
                return;
            }
            String account = accounts.computeIfAbsent(device, d -> "player" + (accounts.size() + 1));
            answer(exchange, "{\"ret\":0,\"data\":{\"account_name\":\"" + account + "\",\"url\":\""
                    + base + "/game?account=" + account + "\"}}");
        });
        http.createContext("/game", exchange -> answer(exchange, "<html><body>game</body></html>"));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new GameServer(port);
        System.out.println("game server on port " + port);
    }
}
