// Stand-in for the reseller's licence panel (https://panel.example), for tests and tries on this machine.
// JDK only. It registers devices and answers their status with a refusal, never "active": pending by
// default, or blocked or expired when its data (panel.properties) says so, with the client, payment,
// brand, notices, banners and update offer of that data. Crash and device reports are accepted and kept.
// Start by hand: java stubs/PanelStub.java [port]   (data read from stubs/panel.properties)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanelStub {
    private final Properties data;
    private final Path dir;
    private final Map<String, String> codeByHwId = new ConcurrentHashMap<>();
    private final Map<String, String> hwIdByToken = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    public final List<String> crashes = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** data: the panel's answers; dir: where the update's APK file named by update.apk lies. */
    public PanelStub(Properties data, Path dir) {
        this.data = data;
        this.dir = dir;
    }

    public static Properties load(Path file) throws IOException {
        Properties p = new Properties();
        try (var in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { p.load(in); }
        return p;
    }

    public PanelStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/apk/")) { sendApk(ex, path.substring(5)); return; }
            if (path.startsWith("/img/")) { send(ex, 200, "image/png", Files.readAllBytes(dir.resolve("stub-image.png"))); return; }
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "{}"); return; }
            switch (path) {
                case "/api/app/register" -> register(ex, body);
                case "/api/app/status" -> {
                    if (device(ex) == null) send(ex, 401, "{\"error\":\"unknown token\"}");
                    else send(ex, 200, status(device(ex)));
                }
                case "/api/app/crash" -> keep(ex, crashes, body);
                case "/api/app/report" -> keep(ex, reports, body);
                default -> send(ex, 404, "{}");
            }
        }
    }

    private void register(HttpExchange ex, String body) throws IOException {
        String hwId = field(body, "hw_id");
        if (hwId == null) { send(ex, 400, "{\"error\":\"hw_id\"}"); return; }
        String code = codeByHwId.computeIfAbsent(hwId, k -> newCode());
        String token = UUID.randomUUID().toString();
        hwIdByToken.put(token, hwId);
        send(ex, 200, "{\"token\":" + quote(token) + ",\"code\":" + quote(code) + "}");
    }

    private String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
        return sb.toString();
    }

    /** The registered device behind the Bearer token, or null. */
    private String device(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return hwIdByToken.get(auth.substring(7).trim());
    }

    private void keep(HttpExchange ex, List<String> list, String body) throws IOException {
        if (device(ex) == null) { send(ex, 401, "{}"); return; }
        list.add(body);
        send(ex, 200, "{\"ok\":true}");
    }

    /** A refusal: the data's blocked or expired, else pending. The status goes last, so no data adds another. */
    private String status(String hwId) throws IOException {
        String st = data.getProperty("status", "pending").trim();
        if (!st.equals("blocked") && !st.equals("expired")) st = "pending";
        StringBuilder sb = new StringBuilder("{\"code\":").append(quote(codeByHwId.get(hwId)));
        String name = data.getProperty("client.name", "");
        String expires = data.getProperty("client.expires_at", "");
        if (!name.isBlank() || !expires.isBlank()) {
            sb.append(",\"client\":{\"name\":").append(quote(name));
            if (!expires.isBlank()) sb.append(",\"expires_at\":").append(Long.parseLong(expires.trim()));
            sb.append('}');
        }
        for (String key : new String[]{"payment", "brand", "notices", "banners"}) {
            String json = data.getProperty(key, "").trim();
            if (!json.isEmpty()) sb.append(",\"").append(key).append("\":").append(json.replace("{panel}", url()));
        }
        String update = update();
        if (update != null) sb.append(",\"update\":").append(update);
        return sb.append(",\"status\":").append(quote(st)).append('}').toString();
    }

    /** The update offer, with the size and sha256 of the APK file it serves. */
    private String update() throws IOException {
        String code = data.getProperty("update.version_code", "").trim();
        String apk = data.getProperty("update.apk", "").trim();
        if (code.isEmpty() || apk.isEmpty()) return null;
        byte[] bytes = Files.readAllBytes(dir.resolve(apk));
        return "{\"version_code\":" + Integer.parseInt(code)
                + ",\"version_name\":" + quote(data.getProperty("update.version_name", code))
                + ",\"notes\":" + quote(data.getProperty("update.notes", ""))
                + ",\"mandatory\":" + Boolean.parseBoolean(data.getProperty("update.mandatory", "false").trim())
                + ",\"url\":" + quote(url() + "/apk/" + apk)
                + ",\"size\":" + bytes.length
                + ",\"sha256\":" + quote(sha256(bytes)) + "}";
    }

    private void sendApk(HttpExchange ex, String name) throws IOException {
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !name.equals(data.getProperty("update.apk", "").trim()) || !Files.isRegularFile(file)) {
            send(ex, 404, "{}");
            return;
        }
        send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A top-level string field of a flat JSON request body. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String quote(String s) {
        if (s == null) return "null";
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get("stubs").toAbsolutePath();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        PanelStub stub = new PanelStub(load(dir.resolve("panel.properties")), dir).start(port);
        System.out.println("licence panel stand-in on " + stub.url());
    }
}
