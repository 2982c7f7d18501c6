/*
 * Stub of the dive-log API server (the real one can't be had here): a small working replacement
 * with the routes of Api.java under /api/, keeping accounts and dives in memory. Every route but
 * signup checks HTTP Basic credentials against the signed-up accounts and answers 401 otherwise.
 */
package com.ixririx.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ApiStub {

    static class Account {
        final String password;
        JsonObject account = new JsonObject();
        final Map<Integer, JsonObject> dives = new TreeMap<>();

        Account(String password) {
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private int nextDiveId = 1;
    private HttpServer server;

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every account and dive. */
    public synchronized void clear() {
        accounts.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring("/api/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (route.equals("signup")) {
            JsonObject signup = JsonParser.parseString(body).getAsJsonObject();
            String email = signup.get("email").getAsString();
            if (accounts.containsKey(email)) {
                reply(exchange, 200, "exists");
                return;
            }
            Account account = new Account(signup.get("password").getAsString());
            account.account.add("name", signup.get("name"));
            account.account.addProperty("email", email);
            accounts.put(email, account);
            reply(exchange, 200, Integer.toString(accounts.size()));
            return;
        }
        Account account = authenticate(exchange);
        if (account == null) {
            reply(exchange, 401, "unauthorized");
            return;
        }
        switch (route) {
            case "ping":
                reply(exchange, 200, "true\n");
                break;
            case "get_account":
                reply(exchange, 200, account.account.toString());
                break;
            case "update_account":
                account.account = JsonParser.parseString(body).getAsJsonObject();
                reply(exchange, 200, account.account.get("email").getAsString());
                break;
            case "get_dive_versions": {
                JsonArray versions = new JsonArray();
                for (JsonObject dive : account.dives.values()) {
                    JsonObject version = new JsonObject();
                    version.add("id", dive.get("id"));
                    version.add("version", dive.get("version"));
                    versions.add(version);
                }
                reply(exchange, 200, versions.toString());
                break;
            }
            case "get_dives_by_id": {
                JsonArray dives = new JsonArray();
                for (JsonElement id : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject dive = account.dives.get(id.getAsInt());
                    if (dive != null) dives.add(dive);
                }
                reply(exchange, 200, dives.toString());
                break;
            }
            case "update_dives": {
                JsonArray stored = new JsonArray();
                for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject dive = element.getAsJsonObject();
                    JsonElement id = dive.get("id");
                    JsonObject old = id == null || id.isJsonNull() ? null : account.dives.get(id.getAsInt());
                    if (old == null) {
                        dive.addProperty("id", nextDiveId++);
                        dive.addProperty("version", 1);
                    } else {
                        dive.addProperty("version", old.get("version").getAsInt() + 1);
                    }
                    account.dives.put(dive.get("id").getAsInt(), dive);
                    stored.add(dive);
                }
                reply(exchange, 200, stored.toString());
                break;
            }
            case "delete_dives": {
                int count = 0;
                for (JsonElement id : JsonParser.parseString(body).getAsJsonArray()) {
                    if (account.dives.remove(id.getAsInt()) != null) count++;
                }
                reply(exchange, 200, Integer.toString(count));
                break;
            }
            default:
                reply(exchange, 404, "no such route");
        }
    }

    /** The account whose email and password the Basic credentials name, or null. */
    private Account authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) return null;
        String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        if (colon < 0) return null;
        Account account = accounts.get(credentials.substring(0, colon));
        return account != null && account.password.equals(credentials.substring(colon + 1)) ? account : null;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
