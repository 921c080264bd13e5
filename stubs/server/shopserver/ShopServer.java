/*
 * Stand-in for the shop's web server, which can't be had here: a small working HTTP server on 127.0.0.1
 * that computes every answer from the request and its own small data (a goods list, a user list).
 *   /config               every key the app reads: page URLs built from this server's own address,
 *                         "version" (the latest version, set at start) and its "downloadurl"
 *   /search/getkeyword    the goods names that contain the (last non-empty) keyword, as a JSON array
 *   /login                POST uname, pwd: checks the user list, answers a new key
 *   /logout, /oauth       ?key=: drops the key / swaps it for a new one
 *   /lifeimgs, /splash.png the splash image's URL and background colour, and the image itself
 *   /mobilelog            POST: records the device log
 *   /upload/<name>        POST multipart: stores the file part, answers its size
 *   anything else         an HTML page whose title is the path and whose body shows the path, the query,
 *                         the cookies and the user agent it received
 * Run alone: java stubs/server/shopserver/ShopServer.java <port> [latestVersion]
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ShopServer {

    static final List<String> GOODS = List.of("红茶", "绿茶", "红枣", "苹果", "香蕉", "茶杯");
    static final Map<String, String> USERS = Map.of("alice", "secret", "bob", "123456");
    static final String[] PAGES = {"index", "snap", "shopping", "my", "classify", "search", "chat_list", "attention",
            "goodscart", "activity", "usercenter", "goods"};
    static final String SPLASH_COLOR = "#3366CC";

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> mobileLogs = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** key -> user name */
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    public volatile String latestVersion;
    private final String base;
    private final HttpServer server;

    public ShopServer(int port, String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.0.0");
        System.out.println("shop server: http://127.0.0.1:" + args[0] + "/config");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> params = form(query);
        if (path.equals("/config")) {
            Map<String, Object> config = new LinkedHashMap<>();
            for (String page : PAGES) {
                config.put(page, base + "/" + page);
            }
            for (String search : new String[] {"searchs", "searchenshop", "searchengoods", "storesearchresults"}) {
                config.put(search, base + "/" + search + "?keyword=");
            }
            for (String api : new String[] {"login", "logout", "oauth", "lifeimgs", "mobilelog"}) {
                config.put(api, base + "/" + api);
            }
            config.put("shoppic", base + "/upload/shoppic");
            config.put("avator", base + "/upload/avator");
            config.put("checkversion", base + "/checkversion?os=android");
            config.put("domain", "127.0.0.1");
            config.put("maindomain", base);
            config.put("version", latestVersion);
            config.put("downloadurl", base + "/download/app-" + latestVersion + ".apk");
            sendJson(exchange, config);
        } else if (path.equals("/search/getkeyword")) {
            String keyword = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String value = decode(pair.substring(pair.indexOf('=') + 1));
                if (pair.startsWith("keyword=") && !value.isEmpty()) {
                    keyword = value;
                }
            }
            StringBuilder names = new StringBuilder();
            for (String name : GOODS) {
                if (name.contains(keyword)) {
                    names.append(names.length() == 0 ? "" : ",").append('"').append(name).append('"');
                }
            }
            send(exchange, 200, "application/json", ("[" + names + "]").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/login")) {
            Map<String, String> login = form(new String(body, StandardCharsets.UTF_8));
            String user = login.get("uname");
            if (user != null && USERS.containsKey(user) && USERS.get(user).equals(login.get("pwd"))) {
                sendJson(exchange, Map.of("code", 0, "key", newKey(user), "username", user));
            } else {
                sendJson(exchange, Map.of("code", 1, "msg", "用户名或密码错误"));
            }
        } else if (path.equals("/logout")) {
            boolean known = params.get("key") != null && keys.remove(params.get("key")) != null;
            sendJson(exchange, Map.of("code", known ? 0 : 1));
        } else if (path.equals("/oauth")) {
            String user = params.get("key") == null ? null : keys.remove(params.get("key"));
            sendJson(exchange, user == null ? Map.of("code", 1, "msg", "key无效") : Map.of("code", 0, "key", newKey(user)));
        } else if (path.equals("/lifeimgs")) {
            sendJson(exchange, Map.of("result", "1", "url", base + "/splash.png", "color", SPLASH_COLOR));
        } else if (path.equals("/splash.png")) {
            BufferedImage image = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(SPLASH_COLOR).brighter().getRGB();
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.equals("/mobilelog")) {
            mobileLogs.add(decode(new String(body, StandardCharsets.UTF_8)));
            sendJson(exchange, Map.of("code", 0));
        } else if (path.startsWith("/upload/")) {
            String boundary = "--" + exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
            byte[] file = text.substring(start, text.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
            uploads.put(path.substring("/upload/".length()), file);
            sendJson(exchange, Map.of("code", 0, "size", file.length));
        } else {
            String page = "<html><head><title>" + escape(path) + "</title></head><body>"
                    + "<p>path: " + escape(path) + "</p><p>query: " + escape(query == null ? "" : decode(query)) + "</p>"
                    + "<p>cookie: " + escape(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"))) + "</p>"
                    + "<p>user-agent: " + escape(String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")))
                    + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String newKey(String user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, user);
        return key;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> map) throws IOException {
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            json.append(json.length() == 0 ? "{" : ",").append('"').append(entry.getKey()).append("\":")
                    .append(value instanceof Number ? value : "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        send(exchange, 200, "application/json; charset=utf-8", (json + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
