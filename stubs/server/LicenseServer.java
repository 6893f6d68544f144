/*
 * Stand-in for the vendor's licence server (https://vendor.example, path activate), which can't be
 * had here. On loopback (127.0.0.1, an ephemeral port) it answers every request with 403 Forbidden:
 * it always refuses, so no key is ever activated. It keeps the query of the last request
 * (key=...&device=...). The TV licence screen asks it when the system property
 * obvalia.license.url is set to baseUrl(); unset, the screen uses the code's own address.
 * Run alone: java server.LicenseServer
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenseServer {
    private final HttpServer server;
    public volatile String lastQuery;

    public LicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            lastQuery = ex.getRequestURI().getQuery();
            byte[] body = "forbidden".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(403, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("licence server (always refuses) at " + new LicenseServer().baseUrl());
    }
}
