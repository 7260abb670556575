// Stand-in for the app's jobs backend (a server that can't be had here), for the tests and the
// start only: answers GET /jobs/count?since=MS with {"count": N}, N = the postings of jobs.csv
// beside it posted after MS. Bound to loopback only.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;

public final class JobsBackend {

    private JobsBackend() {
    }

    /** Starts the backend at the port of the app's base URL. */
    public static HttpServer start(String baseUrl) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
        server.createContext("/jobs/count", exchange -> {
            int status = 200;
            String reply;
            try {
                long since = Long.parseLong(exchange.getRequestURI().getQuery().replaceFirst("^since=", ""));
                long count = Files.readAllLines(Paths.get("stubs/test/backend/jobs.csv")).stream().skip(1)
                        .filter(line -> Instant.parse(line.split(",")[1]).toEpochMilli() > since)
                        .count();
                reply = "{\"count\": " + count + "}";
            } catch (RuntimeException e) {
                status = 400;
                reply = "bad since";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
