// Stand-in for the speed-test host (https://speed.cloudflare.com), for tests and tries on this machine.
// JDK only. GET /__down?bytes=N sends N bytes; POST /__up reads and counts the whole body.
// Start by hand: java stubs/SpeedStub.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedStub {
    private HttpServer server;
    /** Bytes sent by /__down and received by /__up so far. */
    public final AtomicLong sent = new AtomicLong(), received = new AtomicLong();

    public SpeedStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/__down", this::down);
        server.createContext("/__up", this::up);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
        server.start();
        return this;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void down(HttpExchange ex) throws IOException {
        try (ex) {
            String q = ex.getRequestURI().getQuery();
            long n = q != null && q.startsWith("bytes=") ? Long.parseLong(q.substring(6)) : 0;
            ex.sendResponseHeaders(200, n == 0 ? -1 : n);
            byte[] chunk = new byte[64 * 1024];
            try (OutputStream out = ex.getResponseBody()) {
                for (long left = n; left > 0; ) {
                    int k = (int) Math.min(chunk.length, left);
                    out.write(chunk, 0, k);
                    left -= k;
                    sent.addAndGet(k);
                }
            } catch (IOException closedByClient) {
                // the client stops reading when its time is up
            }
        }
    }

    private void up(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = ex.getRequestBody()) {
                for (int k; (k = in.read(buf)) > 0; ) received.addAndGet(k);
            } catch (IOException cutByClient) {
                // the client cuts the upload when its time is up
            }
            ex.sendResponseHeaders(200, -1);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
        System.out.println("speed-test stand-in on " + new SpeedStub().start(port).url());
    }
}
