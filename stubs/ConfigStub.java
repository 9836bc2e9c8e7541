// Stand-in for the remote config host (https://config-host.example/iptv/config.json), for tests and
// tries on this machine. JDK only. GET /iptv/config.json serves the file stubs/config.json, with {iptv}
// standing for the IPTV stand-in's address. Start by hand: java stubs/ConfigStub.java [port] [IPTV stand-in's address]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigStub {
    private final Path file;
    private final String iptvUrl;
    private HttpServer server;

    public ConfigStub(Path file, String iptvUrl) { this.file = file; this.iptvUrl = iptvUrl; }

    public ConfigStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/iptv/config.json", this::config);
        server.start();
        return this;
    }

    /** The address the app reads the config from. */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/iptv/config.json"; }

    public void stop() { server.stop(0); }

    private void config(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] bytes = Files.readString(file).replace("{iptv}", iptvUrl).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8084;
        System.out.println("config stand-in on " + new ConfigStub(Paths.get("stubs/config.json"), args.length > 1 ? args[1] : "http://127.0.0.1:8082").start(port).url());
    }
}
