// Stand-in for the app's content server and its push registration server (the real ones can't be
// had): a small JDK-only HTTP server that serves the pictures of its data folder and prints the
// device registrations posted to it. Every answer is built from the files present, with URLs
// pointing back at this server's own address (http://127.0.0.1:<port>/).
//
// Run:   java stubs/content-server/ContentServer.java [port] [dataDir]
//        (defaults: port 8089, data dir stubs/content-server/data relative to the working directory)
// Tests: HttpServer server = contentserver.ContentServer.start(port, dataDir); ... server.stop(0);
//        (port 0 picks a free port; read it back with server.getAddress().getPort())
//
// Data folder layout:
//   <id>-<Name>/            one category per sub-folder, e.g. 1-Animals
//     <name>.png            one picture; <name> is its name in the API
//     <name>.zip            optional frame zip (makes the picture animated: gifUrl is given)
//     <name>.flags          optional side file with words among: new vip video (absent = none)
//
// Endpoints:
//   GET /api/categories?lang=xx  {"categories":[{"id":1,"name":"Animals","isActive":1},...]}
//   GET /api/images?lang=xx      {"page":[{"id":..,"name":..,"contentUrl":..,"thumbnailUrl":..,
//                                 "gifUrl":..(only with a zip),"category":{"id":..,"name":..},
//                                 "isActive":1,"isNew":b,"isVip":b,"forSale":b (= isVip),
//                                 "isVideo":b},...]}
//   GET /content/<name>.png      the picture (image/png)
//   GET /gif/<name>.zip          the frame zip (application/zip)
//   POST /api/push/register      a device registration (JSON): printed to stdout, answered 200
//   anything else                404
package contentserver;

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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ContentServer {

    private static final Pattern CATEGORY_DIR = Pattern.compile("(\\d+)-(.+)");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private static volatile boolean log = false;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/content-server/data").toAbsolutePath();
        log = true;
        HttpServer server = start(port, dataDir);
        System.out.println("Content server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ serving " + dataDir);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) and returns it; stop it with stop(0). */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Path dir = dataDir.toAbsolutePath().normalize();
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dir, base);
            } catch (Exception e) {
                try {
                    send(exchange, 500, "text/plain; charset=utf-8",
                            ("error: " + e).getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                    // the client has gone
                }
            } finally {
                exchange.close();
            }
        });
        server.createContext("/api/push/register", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    System.out.println("push registration: "
                            + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    send(exchange, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
                } else {
                    notFound(exchange);
                }
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    // ---------------------------------------------------------------------------------------------

    private static void handle(HttpExchange exchange, Path dataDir, String base) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (log) {
            System.out.println(method + " " + exchange.getRequestURI());
        }
        if (!"GET".equals(method)) {
            notFound(exchange);
            return;
        }
        if ("/api/categories".equals(path)) {
            sendJson(exchange, categoriesJson(dataDir));
        } else if ("/api/images".equals(path)) {
            sendJson(exchange, imagesJson(dataDir, base));
        } else if (path.startsWith("/content/") && path.endsWith(".png")) {
            sendFile(exchange, dataDir, path.substring("/content/".length()), "image/png");
        } else if (path.startsWith("/gif/") && path.endsWith(".zip")) {
            sendFile(exchange, dataDir, path.substring("/gif/".length()), "application/zip");
        } else {
            notFound(exchange);
        }
    }

    private static final class Category {
        final int id;
        final String name;
        final Path dir;

        Category(int id, String name, Path dir) {
            this.id = id;
            this.name = name;
            this.dir = dir;
        }
    }

    /** Sub-folders named <id>-<Name>, sorted by id. */
    private static List<Category> categories(Path dataDir) throws IOException {
        List<Category> list = new ArrayList<>();
        if (!Files.isDirectory(dataDir)) {
            return list;
        }
        try (Stream<Path> s = Files.list(dataDir)) {
            s.filter(Files::isDirectory).forEach(p -> {
                Matcher m = CATEGORY_DIR.matcher(p.getFileName().toString());
                if (m.matches()) {
                    list.add(new Category(Integer.parseInt(m.group(1)), m.group(2), p));
                }
            });
        }
        list.sort(Comparator.comparingInt((Category c) -> c.id).thenComparing(c -> c.name));
        return list;
    }

    /** Picture names (PNG file names without ".png") of one category, sorted. */
    private static List<String> pictures(Path categoryDir) throws IOException {
        List<String> names = new ArrayList<>();
        try (Stream<Path> s = Files.list(categoryDir)) {
            s.filter(Files::isRegularFile).forEach(p -> {
                String f = p.getFileName().toString();
                if (f.endsWith(".png") && f.length() > 4) {
                    names.add(f.substring(0, f.length() - 4));
                }
            });
        }
        names.sort(null);
        return names;
    }

    private static String categoriesJson(Path dataDir) throws IOException {
        StringBuilder sb = new StringBuilder("{\"categories\":[");
        boolean first = true;
        for (Category c : categories(dataDir)) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append("{\"id\":").append(c.id)
                    .append(",\"name\":").append(quote(c.name))
                    .append(",\"isActive\":1}");
        }
        return sb.append("]}").toString();
    }

    /**
     * One object per picture. The id is categoryId * 1000 + (position of the picture in its
     * category, from 1), so it is unique while a category holds fewer than 1000 pictures.
     */
    private static String imagesJson(Path dataDir, String base) throws IOException {
        StringBuilder sb = new StringBuilder("{\"page\":[");
        boolean first = true;
        for (Category c : categories(dataDir)) {
            List<String> names = pictures(c.dir);
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i);
                String flags = readFlags(c.dir.resolve(name + ".flags"));
                String contentUrl = base + "content/" + name + ".png";
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append("{\"id\":").append(c.id * 1000 + i + 1)
                        .append(",\"name\":").append(quote(name))
                        .append(",\"contentUrl\":").append(quote(contentUrl))
                        .append(",\"thumbnailUrl\":").append(quote(contentUrl));
                if (Files.isRegularFile(c.dir.resolve(name + ".zip"))) {
                    sb.append(",\"gifUrl\":").append(quote(base + "gif/" + name + ".zip"));
                }
                sb.append(",\"category\":{\"id\":").append(c.id)
                        .append(",\"name\":").append(quote(c.name)).append('}')
                        .append(",\"isActive\":1")
                        .append(",\"isNew\":").append(hasFlag(flags, "new"))
                        .append(",\"isVip\":").append(hasFlag(flags, "vip"))
                        .append(",\"forSale\":").append(hasFlag(flags, "vip"))
                        .append(",\"isVideo\":").append(hasFlag(flags, "video"))
                        .append('}');
            }
        }
        return sb.append("]}").toString();
    }

    /** The words of a side file, lower-cased and space-separated; "" when there is none. */
    private static String readFlags(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            return "";
        }
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return " " + text.toLowerCase(Locale.ROOT).replaceAll("[\\s,;]+", " ").trim() + " ";
    }

    private static boolean hasFlag(String flags, String word) {
        return flags.contains(" " + word + " ");
    }

    /** Finds <fileName> in any category folder; 404 when absent or not a plain name. */
    private static void sendFile(HttpExchange exchange, Path dataDir, String fileName, String type)
            throws IOException {
        if (!SAFE_NAME.matcher(fileName).matches() || fileName.startsWith(".")) {
            notFound(exchange);
            return;
        }
        for (Category c : categories(dataDir)) {
            Path file = c.dir.resolve(fileName);
            if (Files.isRegularFile(file)) {
                send(exchange, 200, type, Files.readAllBytes(file));
                return;
            }
        }
        notFound(exchange);
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (ch < 0x20) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
