/*
 * Stand-in for the app's JSON API (https://server.example/oblelor/api.php and api.example), which
 * can't be had. It answers every action the app posts from walls.tsv beside it, keeps the views,
 * downloads, ratings and reports it is sent while it runs, and answers every other URL (the wall
 * and category images) with placeholder.png. JDK only.
 *
 * Alone:  java stubs/api/ApiServer.java [port]     (from the project folder; port 443 by default)
 * The app's host names reach it through -Djdk.net.hosts.file=stubs/hosts. It serves TLS with a
 * certificate for those names that the JDK's keytool makes on the first start in target/; clients
 * trust it through -Djavax.net.ssl.trustStore.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final Path DIR = Paths.get("stubs", "api");
    static final String IMAGES = "https://server.example/oblelor/images/";
    static final Path KEYSTORE = Paths.get("target", "api-stand-in.p12");
    static final String PASSWORD = "stand-in";
    static final int PAGE_SIZE = 5, HOME_ROW = 10;

    static HttpsServer server;
    final Map<String, String> settings = new LinkedHashMap<>();
    final List<String[]> categories = new ArrayList<>();
    final List<String[]> colors = new ArrayList<>();
    final List<Wall> walls = new ArrayList<>();
    /** rates by "wall id/device id" */
    final Map<String, String> ratings = new HashMap<>();
    final List<String> reports = new ArrayList<>();
    final byte[] placeholder;

    static class Wall {
        String id, cid, type, image, tags, colors, resolution, size;
        int views, totalRate, downloads;
        double rateAvg;
        boolean featured;
    }

    ApiServer() throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("walls.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 2) {
                continue;
            }
            switch (f[0]) {
                case "setting":
                    settings.put(f[1], f.length > 2 ? f[2] : "");
                    break;
                case "category":
                    categories.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "color":
                    colors.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "wall":
                    Wall w = new Wall();
                    w.id = f[1];
                    w.cid = f[2];
                    w.type = f[3];
                    w.image = f[4];
                    w.tags = f[5];
                    w.colors = f[6];
                    w.views = Integer.parseInt(f[7]);
                    w.totalRate = Integer.parseInt(f[8]);
                    w.rateAvg = Double.parseDouble(f[9]);
                    w.downloads = Integer.parseInt(f[10]);
                    w.resolution = f[11];
                    w.size = f[12];
                    w.featured = f[13].equals("1");
                    walls.add(w);
                    break;
            }
        }
        placeholder = Files.readAllBytes(DIR.resolve("placeholder.png"));
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("API stand-in on port " + server.getAddress().getPort());
    }

    /** Starts the server once in this JVM; a port another stand-in already holds is left to it. */
    public static synchronized void start(int port) throws IOException, GeneralSecurityException, InterruptedException {
        if (server != null) {
            return;
        }
        ApiServer api = new ApiServer();
        SSLContext tls = tls();
        try {
            server = HttpsServer.create(new InetSocketAddress(port), 0);
        } catch (BindException e) {
            System.out.println("Port " + port + " is taken; using the server there");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** TLS with the stand-in's key, made once for the app's host names. */
    static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (!Files.exists(KEYSTORE)) {
            Files.createDirectories(KEYSTORE.getParent());
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", KEYSTORE.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "api",
                    "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=server.example",
                    "-ext", "SAN=dns:server.example,dns:api.example").inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().endsWith("/api.php")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            synchronized (this) {
                body = ("{\"HD_WALLPAPER\":" + answer(form) + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            body = placeholder;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The value of HD_WALLPAPER for a request. */
    String answer(Map<String, String> form) {
        String method = form.getOrDefault("method_name", "");
        String type = form.getOrDefault("wallpaper_type", "");
        String pageText = form.getOrDefault("page", "");
        int page = pageText.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageText));
        Predicate<Wall> listed = w -> (type.isEmpty() || w.type.equals(type)) && hasColor(w, form.getOrDefault("color_id", ""));
        Comparator<Wall> newest = Comparator.comparing((Wall w) -> Integer.parseInt(w.id)).reversed();
        Wall wall = walls.stream().filter(w -> w.id.equals(form.get("post_id"))).findFirst().orElse(null);
        switch (method) {
            case "get_app_details":
                return "[" + object(new ArrayList<>(settings.entrySet())) + "]";
            case "get_home":
                Predicate<Wall> ofType = w -> type.isEmpty() || w.type.equals(type);
                return "{\"featured_wallpaper\":" + walls(ofType.and(w -> w.featured), newest, 1, walls.size())
                        + ",\"latest_wallpaper\":" + walls(ofType, newest, 1, HOME_ROW)
                        + ",\"popular_wallpaper\":" + walls(ofType, Comparator.comparingInt((Wall w) -> w.views).reversed(), 1, HOME_ROW)
                        + ",\"wallpaper_category\":" + categories()
                        + ",\"wallpaper_colors\":" + colors.stream().map(c -> object(List.of(
                        Map.entry("color_id", c[0]), Map.entry("color_name", c[1]), Map.entry("color_code", c[2]))))
                        .collect(Collectors.joining(",", "[", "]")) + "}";
            case "get_category":
                return categories();
            case "get_latest":
                return walls(listed, newest, page, PAGE_SIZE);
            case "get_wallpaper_most_viewed":
                return walls(listed, Comparator.comparingInt((Wall w) -> w.views).reversed(), page, PAGE_SIZE);
            case "get_wallpaper_most_rated":
                return walls(listed, Comparator.comparingDouble((Wall w) -> w.rateAvg).reversed(), page, PAGE_SIZE);
            case "get_wallpaper":
                return walls(listed.and(w -> w.cid.equals(form.get("cat_id"))), newest, page, PAGE_SIZE);
            case "get_search":
                String text = form.getOrDefault("text", "").toLowerCase(Locale.ROOT);
                return walls(listed.and(w -> (w.tags + "," + categoryName(w)).toLowerCase(Locale.ROOT).contains(text)), newest, page, PAGE_SIZE);
            case "get_single_wallpaper":
            case "download_wallpaper":
                if (wall == null) {
                    break;
                }
                if (method.equals("download_wallpaper")) {
                    wall.downloads++;
                } else {
                    wall.views++;
                }
                return "[" + object(List.of(Map.entry("total_views", "" + wall.views), Map.entry("total_download", "" + wall.downloads),
                        Map.entry("resolution", wall.resolution), Map.entry("size", wall.size))) + "]";
            case "get_wallpaper_rate":
                if (wall == null) {
                    break;
                }
                return "[" + object(List.of(Map.entry("total_rate", ratings.getOrDefault(wall.id + "/" + form.get("device_id"), "0")))) + "]";
            case "rate_wallpaper":
                if (wall == null) {
                    break;
                }
                String key = wall.id + "/" + form.get("device_id");
                if (ratings.containsKey(key)) {
                    return "[" + object(List.of(Map.entry("MSG", "You have already rated this wall"))) + "]";
                }
                double rate = Double.parseDouble(form.get("rate"));
                ratings.put(key, form.get("rate"));
                wall.rateAvg = (wall.rateAvg * wall.totalRate + rate) / (wall.totalRate + 1);
                wall.totalRate++;
                return "[" + object(List.of(Map.entry("MSG", "Thanks for rating"),
                        Map.entry("rate_avg", String.format(Locale.ROOT, "%.1f", wall.rateAvg)))) + "]";
            case "user_report":
                if (wall == null || form.getOrDefault("text", "").trim().isEmpty()) {
                    break;
                }
                reports.add(wall.id + "\t" + form.get("report_type") + "\t" + form.get("text"));
                System.out.println("report on wall " + wall.id + ": " + form.get("text"));
                return "[" + object(List.of(Map.entry("success", "1"), Map.entry("MSG", "Thanks, your report was sent"))) + "]";
        }
        return "[" + object(List.of(Map.entry("success", "-1"), Map.entry("MSG", "Unauthorised access"))) + "]";
    }

    static boolean hasColor(Wall w, String colorIds) {
        if (colorIds.isEmpty()) {
            return true;
        }
        for (String id : colorIds.split(",")) {
            if (("," + w.colors + ",").contains("," + id + ",")) {
                return true;
            }
        }
        return false;
    }

    String categoryName(Wall w) {
        return categories.stream().filter(c -> c[0].equals(w.cid)).map(c -> c[1]).findFirst().orElse("");
    }

    String categories() {
        return categories.stream().map(c -> object(List.of(Map.entry("cid", c[0]), Map.entry("category_name", c[1]),
                Map.entry("category_image", IMAGES + c[2]), Map.entry("category_image_thumb", IMAGES + c[2]),
                Map.entry("category_total_wall", "" + walls.stream().filter(w -> w.cid.equals(c[0])).count()))))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** One page of the walls that pass, in order. */
    String walls(Predicate<Wall> filter, Comparator<Wall> order, int page, int pageSize) {
        return walls.stream().filter(filter).sorted(order).skip((long) (page - 1) * pageSize).limit(pageSize)
                .map(w -> object(List.of(Map.entry("id", w.id), Map.entry("cid", w.cid), Map.entry("category_name", categoryName(w)),
                        Map.entry("wallpaper_image", IMAGES + w.image), Map.entry("wallpaper_image_thumb", IMAGES + w.image),
                        Map.entry("total_views", "" + w.views), Map.entry("total_rate", "" + w.totalRate),
                        Map.entry("rate_avg", String.format(Locale.ROOT, "%.1f", w.rateAvg)), Map.entry("wall_tags", w.tags),
                        Map.entry("wallpaper_type", w.type), Map.entry("wall_colors", w.colors),
                        Map.entry("total_download", "" + w.downloads), Map.entry("resolution", w.resolution), Map.entry("size", w.size))))
                .collect(Collectors.joining(",", "[", "]"));
    }

    static String object(List<Map.Entry<String, String>> fields) {
        return fields.stream().map(e -> quote(e.getKey()) + ":" + quote(e.getValue())).collect(Collectors.joining(",", "{", "}"));
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
