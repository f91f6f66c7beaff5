// Stand-in for the company's catalogue server, which can't be had here: a small program on the JDK's HTTP server
// that answers the app's auth, list and log requests and serves the content files, computing every answer from the
// request and the files of one data folder (stubs/data: users.txt, and content/ with the lists' scripts and images).
// Start: java -cp target/classes:target/test-classes com.brarito.natcofarma.server.CatalogServer [port] [data folder]
package com.brarito.natcofarma.server;

import com.brarito.natcofarma.network.Hashing;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalogServer {

    private final HttpServer server;
    private final File data;
    /** Every log entry received, as "action: message". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public CatalogServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth", exchange -> answer(exchange, auth(query(exchange))));
        server.createContext("/list", exchange -> answer(exchange, list(query(exchange))));
        server.createContext("/log", exchange -> answer(exchange, log(query(exchange))));
        server.createContext("/contents/", this::content);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user's fields (email, password, name, list), or null when no user has that email. */
    private String[] user(String email) throws IOException {
        for (String line : Files.readAllLines(new File(data, "users.txt").toPath())) {
            String[] fields = line.split(";");
            if (!line.startsWith("#") && fields.length == 4 && fields[0].equals(email)) return fields;
        }
        return null;
    }

    private String auth(Map<String, String> query) throws IOException {
        String[] user = user(query.get("login_auth"));
        String wrapped = query.getOrDefault("pass_auth", "");
        // The app wraps the password in three random characters on each side.
        String password = wrapped.length() >= 6 ? wrapped.substring(3, wrapped.length() - 3) : null;
        if (user == null || !user[1].equals(password)) return json("status", "INVALID");
        return json("status", "SUCCESS", "name", user[2], "email", user[0], "list", user[3]);
    }

    /** The key of the list's current script: the name, less ".sql", of its content file with the highest version. */
    private String list(Map<String, String> query) throws IOException {
        String[] user = user(query.get("login_auth"));
        String list = query.get("list_group_auth");
        if (user == null || !user[3].equals(list)) return json("status", "INVALID");
        String key = null;
        int version = -1;
        for (String name : new File(data, "content").list()) {
            if (name.startsWith(list + "-") && name.endsWith(".sql")) {
                String candidate = name.substring(0, name.length() - 4);
                int candidateVersion = Integer.parseInt(candidate.substring(list.length() + 1));
                if (candidateVersion > version) {
                    version = candidateVersion;
                    key = candidate;
                }
            }
        }
        return key == null ? json("status", "NO_LIST") : json("status", "SUCCESS", "key", key);
    }

    private String log(Map<String, String> query) {
        String action = query.get("action_log");
        String message = query.get("message_log");
        if (query.get("login_auth") == null || action == null || message == null) return json("status", "INSUFFICIENT_DATA");
        log.add(action + ": " + message);
        System.out.println("LOG " + query.get("login_auth") + " " + action + ": " + message);
        return json("status", "SUCCESS");
    }

    /** Serves the content file whose name hashes to the one asked: md5WithSalt of the part before the first dot,
     * then the extension; a script by the hash alone. */
    private void content(HttpExchange exchange) throws IOException {
        String asked = exchange.getRequestURI().getPath().substring("/contents/".length());
        for (File file : new File(data, "content").listFiles()) {
            String[] parts = file.getName().split("\\.");
            String hashed = Hashing.md5WithSalt(parts[0]);
            if (parts.length > 1 && asked.equals(parts[1].equals("sql") ? hashed : hashed + "." + parts[1])) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(exchange, 404, new byte[0]);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String json(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) out.append(',');
            out.append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        new CatalogServer(port, data);
        System.out.println("Catalogue server stand-in on http://127.0.0.1:" + port + "/ serving " + data);
    }
}
