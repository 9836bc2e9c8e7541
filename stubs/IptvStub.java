// Stand-in for an IPTV (Xtream Codes) server, for tests and tries on this machine. JDK only.
// Everything is computed from its data files in stubs/: iptv-accounts.tsv (logins: wrong password
// gives auth 0, an account may be Expired or Banned), iptv-catalog.tsv (live channels, movies and
// series with their categories; a "http" column makes a stream answer that code), iptv-episodes.tsv
// and iptv-epg.tsv (programmes placed relative to now). It serves the Xtream API (player_api.php),
// the same catalogue as an M3U list (get.php) and XMLTV (xmltv.php), the media paths
// /live|movie|series/<user>/<pass>/<id>.<ext> (bytes of stub-media.ts) and /img/<name> (stub-image.png).
// Requested paths are kept in `requests`. Start by hand: java stubs/IptvStub.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class IptvStub {
    private final Path dir;
    private final List<Map<String, String>> accounts;
    private final List<Map<String, String>> catalog;
    private final List<Map<String, String>> episodes;
    private final List<Map<String, String>> epg;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public IptvStub(Path dir) throws IOException {
        this.dir = dir;
        accounts = table(dir.resolve("iptv-accounts.tsv"));
        catalog = table(dir.resolve("iptv-catalog.tsv"));
        episodes = table(dir.resolve("iptv-episodes.tsv"));
        epg = table(dir.resolve("iptv-epg.tsv"));
    }

    /** A TSV file with a header row; '#' lines are comments. */
    private static List<Map<String, String>> table(Path file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (head == null) { head = cells; continue; }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
            rows.add(row);
        }
        return rows;
    }

    public IptvStub start(int port) throws IOException {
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
            requests.add(ex.getRequestURI().toString());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) { sendFile(ex, "stub-image.png", "image/png"); return; }
            String[] parts = path.split("/");
            if (parts.length == 5 && List.of("live", "movie", "series").contains(parts[1])) { media(ex, parts); return; }
            Map<String, String> acc = account(q.get("username"));
            boolean authed = acc != null && acc.get("password").equals(q.get("password"));
            switch (path) {
                case "/player_api.php" -> send(ex, 200, "application/json", authed ? api(acc, q) : "{\"user_info\":{\"auth\":0}}");
                // The type and output query parameters are ignored: every kind is always listed
                // and live entries always end in .ts, whereas an Xtream Codes panel picks the
                // playlist format and the live extension from those parameters.
                case "/get.php" -> { if (authed && active(acc)) send(ex, 200, "audio/x-mpegurl", m3u(acc)); else send(ex, 403, "text/plain", "forbidden"); }
                case "/xmltv.php" -> { if (authed) send(ex, 200, "application/xml", xmltv()); else send(ex, 403, "text/plain", "forbidden"); }
                default -> send(ex, 404, "text/plain", "not found");
            }
        }
    }

    private Map<String, String> account(String user) {
        for (Map<String, String> a : accounts) if (a.get("username").equals(user)) return a;
        return null;
    }

    private static boolean active(Map<String, String> acc) { return acc.get("status").equals("Active"); }

    private String api(Map<String, String> acc, Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        String cat = q.get("category_id");
        if (action.isEmpty()) return login(acc);
        if (!active(acc)) return "[]";
        return switch (action) {
            case "get_live_categories" -> categories("live");
            case "get_vod_categories" -> categories("movie");
            case "get_series_categories" -> categories("series");
            case "get_live_streams" -> streams("live", cat);
            case "get_vod_streams" -> streams("movie", cat);
            case "get_series" -> streams("series", cat);
            case "get_vod_info" -> vodInfo(q.get("vod_id"));
            case "get_series_info" -> seriesInfo(q.get("series_id"));
            case "get_short_epg" -> epgListings(q.get("stream_id"), Integer.parseInt(q.getOrDefault("limit", "4")));
            case "get_simple_data_table" -> epgListings(q.get("stream_id"), Integer.MAX_VALUE);
            default -> "[]";
        };
    }

    private String login(Map<String, String> acc) {
        return "{\"user_info\":{\"username\":" + quote(acc.get("username")) + ",\"password\":" + quote(acc.get("password"))
                + ",\"auth\":1,\"status\":" + quote(acc.get("status")) + ",\"exp_date\":" + quote(acc.get("exp_date"))
                + ",\"max_connections\":" + quote(acc.get("max_connections")) + ",\"active_cons\":\"0\"},"
                + "\"server_info\":{\"url\":\"127.0.0.1\",\"port\":\"" + port() + "\",\"timezone\":\"UTC\"}}";
    }

    private List<Map<String, String>> of(String kind, String cat) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : catalog)
            if (s.get("kind").equals(kind) && (cat == null || s.get("category_id").equals(cat))) out.add(s);
        return out;
    }

    private Map<String, String> stream(String id) {
        for (Map<String, String> s : catalog) if (s.get("id").equals(id)) return s;
        return null;
    }

    private String categories(String kind) {
        Map<String, String> seen = new LinkedHashMap<>();
        for (Map<String, String> s : of(kind, null)) seen.putIfAbsent(s.get("category_id"), s.get("category_name"));
        StringJoiner j = new StringJoiner(",", "[", "]");
        seen.forEach((id, name) -> j.add("{\"category_id\":" + quote(id) + ",\"category_name\":" + quote(name) + ",\"parent_id\":0}"));
        return j.toString();
    }

    private String image(String name) { return name.isEmpty() ? "" : url() + "/img/" + name; }

    private String streams(String kind, String cat) {
        StringJoiner j = new StringJoiner(",", "[", "]");
        int num = 0;
        for (Map<String, String> s : of(kind, cat)) {
            num++;
            StringBuilder o = new StringBuilder("{\"num\":" + num + ",\"name\":" + quote(s.get("name"))
                    + ",\"category_id\":" + quote(s.get("category_id")) + ",\"rating\":" + quote(s.get("rating")));
            switch (kind) {
                case "live" -> o.append(",\"stream_type\":\"live\",\"stream_id\":").append(s.get("id"))
                        .append(",\"stream_icon\":").append(quote(image(s.get("image"))))
                        .append(",\"epg_channel_id\":").append(quote(s.get("epg_channel_id")));
                case "movie" -> o.append(",\"stream_type\":\"movie\",\"stream_id\":").append(s.get("id"))
                        .append(",\"stream_icon\":").append(quote(image(s.get("image"))))
                        .append(",\"added\":").append(quote(s.get("added")))
                        .append(",\"container_extension\":").append(quote(s.get("ext")))
                        .append(",\"plot\":").append(quote(s.get("plot"))).append(",\"genre\":").append(quote(s.get("genre")));
                default -> o.append(",\"series_id\":").append(s.get("id"))
                        .append(",\"cover\":").append(quote(image(s.get("image"))))
                        .append(",\"last_modified\":").append(quote(s.get("added")))
                        .append(",\"backdrop_path\":[").append(quote(image(s.get("image")))).append(']')
                        .append(",\"plot\":").append(quote(s.get("plot"))).append(",\"genre\":").append(quote(s.get("genre")));
            }
            j.add(o.append('}').toString());
        }
        return j.toString();
    }

    private String info(Map<String, String> s) {
        return "{\"name\":" + quote(s.get("name")) + ",\"plot\":" + quote(s.get("plot")) + ",\"genre\":" + quote(s.get("genre"))
                + ",\"releasedate\":" + quote(s.get("year") + "-01-01") + ",\"rating\":" + quote(s.get("rating"))
                + ",\"duration\":" + quote(s.get("duration")) + ",\"cast\":" + quote(s.get("cast"))
                + ",\"director\":" + quote(s.get("director")) + ",\"movie_image\":" + quote(image(s.get("image")))
                + ",\"cover_big\":" + quote(image(s.get("image"))) + ",\"backdrop_path\":[" + quote(image(s.get("image"))) + "]}";
    }

    private String vodInfo(String id) {
        Map<String, String> s = stream(id);
        if (s == null || !s.get("kind").equals("movie")) return "{\"info\":[]}";
        return "{\"info\":" + info(s) + ",\"movie_data\":{\"stream_id\":" + id + ",\"name\":" + quote(s.get("name"))
                + ",\"container_extension\":" + quote(s.get("ext")) + "}}";
    }

    private String seriesInfo(String id) {
        Map<String, String> s = stream(id);
        if (s == null || !s.get("kind").equals("series")) return "{\"info\":[],\"episodes\":[]}";
        Map<String, StringJoiner> seasons = new LinkedHashMap<>();
        for (Map<String, String> e : episodes) {
            if (!e.get("series_id").equals(id)) continue;
            seasons.computeIfAbsent(e.get("season"), k -> new StringJoiner(",", "[", "]")).add(
                    "{\"id\":" + quote(e.get("id")) + ",\"episode_num\":" + e.get("episode_num") + ",\"title\":" + quote(e.get("title"))
                    + ",\"container_extension\":" + quote(e.get("ext")) + ",\"season\":" + e.get("season")
                    + ",\"info\":{\"duration\":" + quote(e.get("duration")) + ",\"plot\":" + quote(e.get("plot")) + "}}");
        }
        StringJoiner eps = new StringJoiner(",", "{", "}");
        seasons.forEach((season, list) -> eps.add(quote(season) + ":" + list));
        return "{\"info\":" + info(s) + ",\"episodes\":" + eps + "}";
    }

    /** Programmes of a channel placed from its offsets in minutes around now, sorted, ended ones left out. */
    private List<long[]> programmes(String channel, List<Map<String, String>> rows) {
        long now = System.currentTimeMillis() / 60_000 * 60_000;
        List<long[]> out = new ArrayList<>();
        for (int i = 0; i < epg.size(); i++) {
            Map<String, String> e = epg.get(i);
            if (!e.get("epg_channel_id").equals(channel)) continue;
            long start = now + Long.parseLong(e.get("start_min")) * 60_000;
            long end = start + Long.parseLong(e.get("minutes")) * 60_000;
            if (end > now) { out.add(new long[]{start, end, i}); }
        }
        out.sort((a, b) -> Long.compare(a[0], b[0]));
        for (long[] p : out) rows.add(epg.get((int) p[2]));
        return out;
    }

    private String epgListings(String streamId, int limit) {
        Map<String, String> s = stream(streamId);
        StringJoiner j = new StringJoiner(",", "{\"epg_listings\":[", "]}");
        if (s == null) return j.toString();
        List<Map<String, String>> rows = new ArrayList<>();
        List<long[]> times = programmes(s.get("epg_channel_id"), rows);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        Base64.Encoder b64 = Base64.getEncoder();
        for (int i = 0; i < times.size() && i < limit; i++) {
            long[] t = times.get(i);
            Map<String, String> e = rows.get(i);
            j.add("{\"title\":" + quote(b64.encodeToString(e.get("title").getBytes(StandardCharsets.UTF_8)))
                    + ",\"description\":" + quote(b64.encodeToString(e.get("description").getBytes(StandardCharsets.UTF_8)))
                    + ",\"start\":" + quote(fmt.format(new Date(t[0]))) + ",\"end\":" + quote(fmt.format(new Date(t[1])))
                    + ",\"start_timestamp\":" + quote(String.valueOf(t[0] / 1000)) + ",\"stop_timestamp\":" + quote(String.valueOf(t[1] / 1000)) + "}");
        }
        return j.toString();
    }

    private String xmltv() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Map<String, String> s : of("live", null)) {
            String ch = s.get("epg_channel_id");
            if (ch.isEmpty() || !seen.add(ch)) continue;
            sb.append("  <channel id=\"").append(xml(ch)).append("\"><display-name>").append(xml(s.get("name"))).append("</display-name></channel>\n");
            List<Map<String, String>> rows = new ArrayList<>();
            List<long[]> times = programmes(ch, rows);
            for (int i = 0; i < times.size(); i++) {
                sb.append("  <programme start=\"").append(fmt.format(new Date(times.get(i)[0]))).append("\" stop=\"")
                        .append(fmt.format(new Date(times.get(i)[1]))).append("\" channel=\"").append(xml(ch)).append("\"><title>")
                        .append(xml(rows.get(i).get("title"))).append("</title><desc>").append(xml(rows.get(i).get("description")))
                        .append("</desc></programme>\n");
            }
        }
        return sb.append("</tv>\n").toString();
    }

    private String m3u(Map<String, String> acc) {
        String base = url();
        String user = acc.get("username"), pass = acc.get("password");
        StringBuilder sb = new StringBuilder("#EXTM3U url-tvg=\"" + base + "/xmltv.php?username=" + user + "&password=" + pass + "\"\n");
        for (Map<String, String> s : catalog) {
            String kind = s.get("kind");
            if (kind.equals("series")) {
                for (Map<String, String> e : episodes) {
                    if (!e.get("series_id").equals(s.get("id"))) continue;
                    String title = String.format("%s S%02dE%02d", s.get("name"), Integer.parseInt(e.get("season")), Integer.parseInt(e.get("episode_num")));
                    sb.append(extinf("", title, s, "Séries | ")).append(base).append("/series/").append(user).append('/').append(pass)
                            .append('/').append(e.get("id")).append('.').append(e.get("ext")).append('\n');
                }
                continue;
            }
            String ext = kind.equals("live") ? "ts" : s.get("ext");
            sb.append(extinf(kind.equals("live") ? s.get("epg_channel_id") : "", s.get("name"), s, kind.equals("movie") ? "Filmes | " : ""))
                    .append(base).append('/').append(kind).append('/').append(user).append('/').append(pass)
                    .append('/').append(s.get("id")).append('.').append(ext).append('\n');
        }
        return sb.toString();
    }

    private String extinf(String tvgId, String name, Map<String, String> s, String groupPrefix) {
        return "#EXTINF:-1 tvg-id=\"" + tvgId + "\" tvg-name=\"" + name + "\" tvg-logo=\"" + image(s.get("image"))
                + "\" group-title=\"" + groupPrefix + s.get("category_name") + "\"," + name + "\n";
    }

    /** Media of a stream: its data's HTTP code, else the bytes of stub-media.ts; 401 for bad credentials. */
    private void media(HttpExchange ex, String[] parts) throws IOException {
        Map<String, String> acc = account(parts[2]);
        if (acc == null || !acc.get("password").equals(parts[3]) || !active(acc)) { send(ex, 401, "text/plain", "unauthorized"); return; }
        String id = parts[4].contains(".") ? parts[4].substring(0, parts[4].lastIndexOf('.')) : parts[4];
        Map<String, String> s = stream(id);
        boolean episode = parts[1].equals("series") && episodes.stream().anyMatch(e -> e.get("id").equals(id));
        if (!episode && (s == null || !s.get("kind").equals(parts[1]))) { send(ex, 404, "text/plain", "not found"); return; }
        String code = s != null ? s.getOrDefault("http", "") : "";
        if (!code.isEmpty()) { send(ex, Integer.parseInt(code), "text/plain", "HTTP " + code); return; }
        // Every stream gets the whole stub-media.ts with status 200 and no Range handling, so a
        // live channel ends after one file and a seek gets the full body again, whereas an Xtream
        // Codes server keeps live streams running.
        sendFile(ex, "stub-media.ts", "video/mp2t");
    }

    private void sendFile(HttpExchange ex, String name, String type) throws IOException {
        byte[] bytes = Files.readAllBytes(dir.resolve(name));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        IptvStub stub = new IptvStub(Paths.get("stubs").toAbsolutePath()).start(port);
        System.out.println("IPTV server stand-in on " + stub.url());
    }
}
