// Stand-in for the app's server (can't be had): answers the update check and echoes the photo
// sent for processing, re-encoded as PNG.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AppServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final String packageName;
    private final String updateUrl;

    private AppServer(HttpServer server, ExecutorService executor, String packageName, String updateUrl) {
        this.server = server;
        this.executor = executor;
        this.packageName = packageName;
        this.updateUrl = updateUrl;
    }

    public static AppServer start(int port, String packageName, String updateUrl) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        AppServer appServer = new AppServer(http, executor, packageName, updateUrl);
        http.createContext("/update", appServer::handleUpdate);
        http.createContext("/process", appServer::handleProcess);
        http.setExecutor(executor);
        http.start();
        return appServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handleUpdate(HttpExchange exchange) throws IOException {
        try (exchange) {
            String p = queryParameter(exchange.getRequestURI().getRawQuery(), "p");
            String body = updateUrl != null && packageName.equals(p) ? updateUrl : "";
            send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleProcess(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] received;
            try (InputStream in = exchange.getRequestBody()) {
                received = in.readAllBytes();
            }
            byte[] png = toPng(received);
            if (png == null) {
                exchange.sendResponseHeaders(204, -1);
                return;
            }
            send(exchange, 200, "image/png", png);
        }
    }

    // Returns null when the bytes are not an image ImageIO can read.
    private static byte[] toPng(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(image, "png", out)) {
                return null;
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) {
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: AppServer <port> <package name> [update url]");
            System.exit(2);
        }
        AppServer appServer = start(Integer.parseInt(args[0]), args[1], args.length == 3 ? args[2] : null);
        System.out.println("AppServer listening on " + appServer.getUrl());
    }
}
