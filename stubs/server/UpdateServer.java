/*
 * Stand-in for the vendor's update server (https://tvapp.example), which can't be had here.
 * It serves, on loopback (127.0.0.1, an ephemeral port), GET /update.json naming one package file,
 * {"<package>": {"version", "url", "sha256", "size"}}, with the SHA-256 and size computed from the
 * file when the server starts, and GET /<file name> with the file's bytes as they are when asked
 * (so a file changed after the start reaches the app with a hash that does not match).
 * The app asks it when the system property obvalia.update.url is set to baseUrl().
 * Run alone: java server.UpdateServer <package> <version> <file>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UpdateServer {
    private final HttpServer server;
    private final Path file;

    public UpdateServer(String pkg, String version, Path file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] bytes = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        String json = "{\"" + pkg + "\": {\"version\": \"" + version + "\", \"url\": \"" + baseUrl() + "/" + name
                + "\", \"sha256\": \"" + sha256(bytes) + "\", \"size\": " + bytes.length + "}}";
        server.createContext("/update.json", ex -> send(ex, "application/json", json.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/" + name, ex -> send(ex, "application/vnd.android.package-archive", Files.readAllBytes(this.file)));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(args[0], args[1], Path.of(args[2]));
        System.out.println("update server at " + server.baseUrl() + "/update.json");
    }
}
