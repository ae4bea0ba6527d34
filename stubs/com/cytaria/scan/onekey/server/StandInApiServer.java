// Stand-in for the app's API server (the host in api/ApiConstantsOS.kt), for runs and tests on
// this machine. Answers the calls of api/ApiServiceOS.kt from a JSON data file.
package com.cytaria.scan.onekey.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class StandInApiServer {
    private static final String PREFIX = "/ntyyap/agmbrv/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject data;
    private final HttpServer server;
    private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());
    private volatile Map<String, String> lastHeaders = Collections.emptyMap();

    private StandInApiServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port (0 = a free port) with the classpath data file /stand-in-api-data.json. */
    public static StandInApiServer start(int port) {
        InputStream in = StandInApiServer.class.getResourceAsStream("/stand-in-api-data.json");
        if (in == null) throw new IllegalStateException("resource /stand-in-api-data.json not on the classpath");
        return start(port, in);
    }

    /** Starts on port (0 = a free port) with the given data file. */
    public static StandInApiServer start(int port, File dataFile) {
        try {
            return start(port, new FileInputStream(dataFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static StandInApiServer start(int port, InputStream in) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new StandInApiServer(port, GSON.fromJson(r, JsonObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** Feedback bodies accepted so far, in order, as received (a snapshot list). */
    public List<JsonObject> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** Headers of the last API request, names lower-cased. */
    public Map<String, String> lastHeaders() { return lastHeaders; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith(PREFIX)) {
                JsonObject answer = api(path.substring(PREFIX.length()), ex);
                if (answer != null) {
                    recordHeaders(ex);
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
                    return;
                }
            } else if ("GET".equals(ex.getRequestMethod())) {
                for (JsonElement p : data.getAsJsonArray("protocols")) {
                    JsonObject row = p.getAsJsonObject();
                    String url = trimSlash(str(row, "protocolUrl"));
                    if (!url.isEmpty() && path.equals("/" + url)) {
                        String title = escape(str(row, "title"));
                        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                                + title + "</title></head><body><h1>" + title + "</h1></body></html>");
                        return;
                    }
                }
            }
            send(ex, 404, "text/plain; charset=utf-8", "Not Found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** The answer for an API call, or null for an unknown path. */
    private JsonObject api(String call, HttpExchange ex) throws IOException {
        JsonObject body;
        switch (call) {
            case "configInfo/list.json":
                body = readJson(ex);
                String key = str(body, "configKey");
                if (key == null || key.isEmpty()) return result(400, "configKey不能为空", null);
                for (JsonElement c : data.getAsJsonArray("configs")) {
                    JsonObject row = c.getAsJsonObject();
                    String channel = str(row, "channelName");
                    if (key.equals(str(row, "configKey"))
                            && Objects.equals(str(row, "appSource"), str(body, "appSource"))
                            && (channel == null || channel.isEmpty() || channel.equals(str(body, "channelName")))) {
                        return result(200, "success", row);
                    }
                }
                return result(200, "success", null);
            case "protocol/config/getConfig.json":
                String appSource = ex.getRequestHeaders().getFirst("reqAppSource");
                JsonArray list = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("protocols")) {
                    JsonObject row = p.getAsJsonObject().deepCopy();
                    if (appSource != null && !appSource.equals(str(row, "appSource"))) continue;
                    row.remove("title"); // only used for the page itself
                    row.addProperty("protocolUrl", baseUrl() + trimSlash(str(row, "protocolUrl")));
                    list.add(row);
                }
                return result(200, "success", list);
            case "feedback/add.json":
                body = readJson(ex);
                String content = str(body, "content");
                if (content == null || content.trim().isEmpty()) return result(400, "反馈内容不能为空", null);
                feedbacks.add(body);
                return result(200, "success", data.get("feedbackReply"));
            default:
                return null;
        }
    }

    private void recordHeaders(HttpExchange ex) {
        Map<String, String> headers = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(Locale.ROOT), String.join(",", e.getValue()));
        }
        lastHeaders = Collections.unmodifiableMap(headers);
    }

    /** The request body as a JSON object; a body that is not one counts as {}. */
    private static JsonObject readJson(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        try {
            JsonElement e = GSON.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject result(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A member as a string, or null if absent, JSON null or not a primitive. */
    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e instanceof JsonPrimitive ? e.getAsString() : null;
    }

    private static String trimSlash(String s) { return s == null ? "" : s.replaceFirst("^/+", ""); }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
