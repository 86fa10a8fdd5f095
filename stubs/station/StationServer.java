/*
 * Stand-in for the station's web API (ApiFacade.ENDPOINT), which can't be had here: a small HTTP
 * server on 127.0.0.1 that answers what fm.teos.radio.api.Api asks, computed from station.json
 * beside it and from each request. The tests start it in-process; the system property
 * fm.teos.radio.endpoint, set by Surefire, names its address for both the app and the server.
 */
package station;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StationServer {

    /** The messages that send-mail.php took, each as its form fields. */
    public static final List<Map<String, String>> mails = new CopyOnWriteArrayList<Map<String, String>>();

    private static HttpServer server;
    private static JsonObject data;
    private static String base;

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        base = System.getProperty("fm.teos.radio.endpoint");
        URI endpoint = URI.create(base);
        try (InputStream in = StationServer.class.getResourceAsStream("station.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", endpoint.getPort()), 0);
        String path = endpoint.getPath();
        server.createContext(path + "/get-schedule.php", json(new Answer() {
            public JsonElement answer(Map<String, String> query) {
                return onAirFrom(LocalTime.now());
            }
        }));
        server.createContext(path + "/get-broadcasts_section.php", json(new Answer() {
            public JsonElement answer(Map<String, String> query) {
                return resolved(data.getAsJsonArray("sections"));
            }
        }));
        server.createContext(path + "/get-broadcasts.php", json(new Answer() {
            public JsonElement answer(Map<String, String> query) {
                return resolved(where(data.getAsJsonArray("records"), "section_id", query.get("section_id")));
            }
        }));
        server.createContext(path + "/get-audio.php", json(new Answer() {
            public JsonElement answer(Map<String, String> query) {
                return resolved(where(data.getAsJsonArray("audio"), "id", query.get("audio_id")));
            }
        }));
        server.createContext(path + "/send-mail.php", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                String message = form.get("message");
                JsonObject answer = new JsonObject();
                if (!"POST".equals(exchange.getRequestMethod()) || message == null || message.trim().isEmpty()) {
                    answer.addProperty("error", "message is empty");
                    send(exchange, 400, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                mails.add(form);
                answer.addProperty("sent", true);
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(path + "/placeholder.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream in = StationServer.class.getResourceAsStream("placeholder.png")) {
                    send(exchange, 200, "image/png", readAll(in));
                }
            }
        });
        server.start();
    }

    /** The day's programs from the one on air at the given time onwards. */
    public static JsonArray onAirFrom(LocalTime now) {
        JsonArray schedule = data.getAsJsonArray("schedule");
        int onAir = 0;
        for (int i = 0; i < schedule.size(); i++) {
            if (!LocalTime.parse(schedule.get(i).getAsJsonObject().get("start").getAsString()).isAfter(now)) {
                onAir = i;
            }
        }
        JsonArray programs = new JsonArray();
        for (int i = onAir; i < schedule.size(); i++) {
            programs.add(schedule.get(i));
        }
        return resolved(programs);
    }

    private interface Answer {
        JsonElement answer(Map<String, String> query);
    }

    private static HttpHandler json(final Answer answer) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                JsonElement body = answer.answer(parse(exchange.getRequestURI().getRawQuery()));
                send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static JsonArray where(JsonArray items, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Copies the items with their relative image and url fields made absolute on this server. */
    private static JsonArray resolved(JsonArray items) {
        JsonArray copies = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = new JsonParser().parse(item.toString()).getAsJsonObject();
            for (String key : new String[]{"image", "url"}) {
                if (copy.has(key)) {
                    copy.addProperty(key, base + "/" + copy.get(key).getAsString());
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
