/*
 * Stub of the remote-settings server of Tormeto SDK (the real one can't be had here): over TLS,
 * GET /api/v1/settings/<appKey>/ answers that key's settings from the data file settings.json in
 * stubs/, and an unknown key answers 404. It also serves the image that the settings dialog names.
 */
package com.ixririx.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SettingsStub {

    private static final String SETTINGS = "/api/v1/settings/";

    private final Path dir;
    private HttpsServer server;

    /** dir: the stubs/ folder, which holds settings.json and dialog.png. */
    public SettingsStub(Path dir) {
        this.dir = dir;
    }

    /** keyStore: the PKCS12 key store that stubs/make-keys writes. */
    public void start(int port, String keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/images/dialog.png")) {
            byte[] image = Files.readAllBytes(dir.resolve("dialog.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        if (path.startsWith(SETTINGS) && path.endsWith("/")) {
            String appKey = path.substring(SETTINGS.length(), path.length() - 1);
            JsonObject all = JsonParser.parseString(
                    new String(Files.readAllBytes(dir.resolve("settings.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            if (all.has(appKey)) {
                ApiStub.reply(exchange, 200, all.get(appKey).toString());
                return;
            }
        }
        ApiStub.reply(exchange, 404, "{\"error\":\"unknown app key\"}");
    }
}
