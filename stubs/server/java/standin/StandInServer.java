/* Stand-in for the app's two backends: its own shop API (/api/...) and a Shopify-style store API (/admin/...). */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * A small HTTP/1.1 server on 127.0.0.1. It reads requests itself (not com.sun.net.httpserver) because the app
 * sends query strings with raw spaces, which the JDK server cuts off at the first space.
 * State is loaded from data.json at start and kept in memory per instance.
 */
public class StandInServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final ZoneOffset ZONE = ZoneOffset.ofHours(7);
    private static byte[] placeholder;

    final JsonObject db;
    final Random random = new Random();
    /** Tokens issued by any server started in this JVM: the app keeps its token up to 14 h across restarts. */
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    final Map<String, String> pendingCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    private long nextId = 900001;

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final ShopApi shopApi = new ShopApi(this);
    private final StoreApi storeApi = new StoreApi(this);

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private StandInServer(int port) throws IOException {
        String file = System.getProperty("standin.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        db = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement p : db.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            if (!product.has("image")) product.add("image", product.getAsJsonArray("images").get(0));
        }
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.pool.execute(server::acceptLoop);
            System.out.println("[stand-in] listening on http://127.0.0.1:" + server.port());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e.getMessage(), e);
        }
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The last code "sent by SMS" to this phone, or null. */
    public synchronized String lastValidationCode(String phone) {
        return lastCodes.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8585);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            if (line == null) return;
            int a = line.indexOf(' ');
            int b = line.lastIndexOf(' ');
            if (a < 0 || b <= a) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Response r;
            try {
                r = handle(line.substring(0, a), line.substring(a + 1, b), headers, new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = json(500, ShopApi.error("Server error: " + e));
            }
            OutputStream out = sock.getOutputStream();
            String head = "HTTP/1.1 " + r.status + " " + (r.status < 300 ? "OK" : "Error") + "\r\nContent-Type: " + r.type
                    + "\r\nContent-Length: " + r.body.length + "\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body);
            out.flush();
        } catch (IOException | NumberFormatException e) {
            System.out.println("[stand-in] bad request: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.UTF_8);
    }

    private synchronized Response handle(String method, String target, Map<String, String> headers, String body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
        if (path.startsWith("/api/")) {
            if (!method.equals("POST")) return json(405, ShopApi.error("Method not allowed"));
            JsonObject params;
            try {
                params = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            } catch (RuntimeException e) {
                return json(422, ShopApi.error("Invalid request body."));
            }
            return shopApi.handle(path.substring(5), params);
        }
        if (path.startsWith("/admin/")) {
            if (!hasBasicAuth(headers.get("authorization"))) return json(401, StoreApi.errors("Unauthorized"));
            JsonObject json = null;
            if (!body.trim().isEmpty()) {
                try {
                    json = new JsonParser().parse(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    return json(400, StoreApi.errors("Bad Request"));
                }
            }
            return storeApi.handle(method, path.substring(7), query, json);
        }
        if (path.startsWith("/images/") && method.equals("GET")) return new Response(200, "image/png", placeholderPng());
        return new Response(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasBasicAuth(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int c = pair.indexOf(':');
            // Any header whose decoded value is a user:password pair with both parts non-empty
            // passes this check; the credentials themselves are never compared, whereas the real
            // store API answers 401 to a wrong key or password.
            return c > 0 && c < pair.length() - 1;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Splits on '&' and '=', percent-decodes each value ('+' is a space) and keeps raw spaces as they are. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int e = part.indexOf('=');
            query.put(decode(e < 0 ? part : part.substring(0, e)), e < 0 ? "" : decode(part.substring(e + 1)));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** JSON answer; image paths of the data ("/images/...") become absolute URLs of this server. */
    Response json(int status, JsonElement body) {
        String text = GSON.toJson(body).replace("\"/images/", "\"http://127.0.0.1:" + port() + "/images/");
        return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized byte[] placeholderPng() {
        if (placeholder == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xD5DCE4));
            g.fillRect(0, 0, 240, 240);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    // ---- state helpers shared by both APIs ----

    JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** First object of the list whose field equals the value (compared as strings). */
    JsonObject find(JsonArray items, String key, String value) {
        if (value == null || items == null) return null;
        for (JsonElement e : items) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject find(String list, String key, String value) {
        return find(list(list), key, value);
    }

    /** Next id for a top-level list: its largest id + 1. */
    long nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, e.getAsJsonObject().get(key).getAsLong());
        return max + 1;
    }

    /** Ids for nested records (addresses, cards, line items, transactions, ...). */
    long nextId() {
        return nextId++;
    }

    /** A JSON object from key, value pairs; values may be JSON elements, strings, numbers, booleans or null. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static String now() {
        return LocalDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String nowIso() {
        return OffsetDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    String currency() {
        return str(db.getAsJsonObject("shop"), "currency");
    }
}
