// Stands in for the IPTV panel (Xtream-style player_api.php, xmltv.php) and its MAC portal, which
// can't be had: a small HTTP server serving the data in panel.json.
// Run: mvn -q compile exec:java -Dexec.mainClass=panel.PanelServer -Dexec.arguments=--port,8090,--mac,AA:BB:CC:DD:EE:FF
package panel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelServer {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
    private static final LocalDateTime SLOT_ORIGIN = LocalDateTime.of(2000, 1, 1, 0, 0);
    // A 16x16 PNG served for every logo, background and icon.
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNQcGggCTGMahjVMHw1AAC3GuABM8Q+SQAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> extraMacs;

    private PanelServer(int port, String... extraMacs) throws IOException {
        try (InputStream in = PanelServer.class.getResourceAsStream("/panel/panel.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.extraMacs = Arrays.asList(extraMacs);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PanelServer start(int port, String... extraMacs) throws IOException {
        return new PanelServer(port, extraMacs);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The loaded data; changes show in later answers ({host} stays a placeholder here).
    public JsonObject getData() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = 8090;
        List<String> macs = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--mac")) {
                macs.add(args[i + 1]);
            }
        }
        PanelServer panel = start(port, macs.toArray(new String[0]));
        System.out.println("Panel and portal on http://localhost:" + panel.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/portal.php")) {
                portal(ex, q);
            } else if (path.equals("/player_api.php")) {
                playerApi(ex, q);
            } else if (path.equals("/xmltv.php")) {
                if (checkUser(ex, q)) {
                    send(ex, 200, "application/xml", xmltv(host(ex)));
                }
            } else if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.equals("/update/app.apk")) {
                // Not a signed APK, so the app's signature check turns the update down.
                send(ex, 200, "application/vnd.android.package-archive", "not a signed apk".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void portal(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject appInfo = data.getAsJsonObject("app_info");
        if ("login".equals(q.get("action"))) {
            JsonObject result = new JsonObject();
            result.add("logo", appInfo.get("logo"));
            result.add("main_themes_url", appInfo.get("main_themes_url"));
            result.add("login_themes_url", appInfo.get("img_url"));
            result.add("sbt_icon_background", appInfo.get("stb_icon_background"));
            result.add("version", appInfo.get("sbt_app_version"));
            result.add("app_url", appInfo.get("sbt_app_url"));
            result.add("message", appInfo.get("login_info"));
            result.addProperty("url", "http://{host}");
            answer.addProperty("status", true);
            answer.add("result", result);
        } else {
            // The push token is accepted and not needed here.
            JsonObject device = device(q.getOrDefault("mac", ""));
            if (device == null) {
                answer.addProperty("status", false);
                answer.addProperty("message", "Device " + q.getOrDefault("mac", "") + " is not registered");
            } else {
                JsonArray result = new JsonArray();
                for (JsonElement s : device.getAsJsonArray("servers")) {
                    JsonObject server = s.getAsJsonObject();
                    result.add("http://{host}/get.php?username=" + server.get("username").getAsString()
                            + "&password=" + server.get("password").getAsString());
                }
                answer.addProperty("status", true);
                answer.addProperty("message", "Device activated");
                answer.add("app_info", appInfo);
                answer.add("result", result);
                answer.add("expired_date", device.get("expired_date"));
            }
        }
        sendJson(ex, 200, answer);
    }

    // A registered device; a MAC given at start is another device with the first one's servers.
    private JsonObject device(String mac) {
        JsonArray devices = data.getAsJsonArray("devices");
        for (JsonElement d : devices) {
            if (d.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(mac)) {
                return d.getAsJsonObject();
            }
        }
        for (String extra : extraMacs) {
            if (extra.equalsIgnoreCase(mac)) {
                return devices.get(0).getAsJsonObject();
            }
        }
        return null;
    }

    private boolean validUser(String user, String pass) {
        for (JsonElement d : data.getAsJsonArray("devices")) {
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("servers")) {
                JsonObject server = s.getAsJsonObject();
                if (server.get("username").getAsString().equals(user) && server.get("password").getAsString().equals(pass)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Answers 401 with a real panel's {"user_info":{"auth":0}} when the credentials are wrong.
    private boolean checkUser(HttpExchange ex, Map<String, String> q) throws IOException {
        if (validUser(q.get("username"), q.get("password"))) {
            return true;
        }
        sendJson(ex, 401, noAuth());
        return false;
    }

    private static JsonObject noAuth() {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("auth", 0);
        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        return answer;
    }

    private void playerApi(HttpExchange ex, Map<String, String> q) throws IOException {
        String action = q.get("action");
        if (action == null) {
            // authenticate: wrong credentials still get 200, the app reads the missing username.
            sendJson(ex, 200, validUser(q.get("username"), q.get("password")) ? account(ex, q) : noAuth());
            return;
        }
        if (!checkUser(ex, q)) {
            return;
        }
        switch (action) {
            case "get_live_categories":
                sendJson(ex, 200, data.get("live_categories"));
                break;
            case "get_vod_categories":
                sendJson(ex, 200, data.get("vod_categories"));
                break;
            case "get_series_categories":
                sendJson(ex, 200, data.get("series_categories"));
                break;
            case "get_live_streams":
                sendJson(ex, 200, inCategory(data.getAsJsonArray("live_streams"), q.get("category_id")));
                break;
            case "get_vod_streams":
                sendJson(ex, 200, inCategory(data.getAsJsonArray("vod_streams"), q.get("category_id")));
                break;
            case "get_series":
                sendJson(ex, 200, inCategory(data.getAsJsonArray("series"), q.get("category_id")));
                break;
            case "get_short_epg":
                sendJson(ex, 200, listings(q.get("stream_id"), true, Integer.parseInt(q.getOrDefault("limit", "4"))));
                break;
            case "get_simple_data_table":
                sendJson(ex, 200, listings(q.get("stream_id"), false, Integer.MAX_VALUE));
                break;
            default:
                send(ex, 404, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject account(HttpExchange ex, Map<String, String> q) {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("username", q.get("username"));
        userInfo.addProperty("password", q.get("password"));
        userInfo.addProperty("auth", 1);
        userInfo.addProperty("status", "Active");
        userInfo.addProperty("exp_date", "1924905600");
        userInfo.addProperty("max_connections", "1");
        // timestamp_now in seconds and time_now as local wall time, from the same instant.
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JsonObject serverInfo = new JsonObject();
        String[] hostPort = host(ex).split(":");
        serverInfo.addProperty("url", hostPort[0]);
        serverInfo.addProperty("port", hostPort.length > 1 ? hostPort[1] : "80");
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("timezone", ZoneId.systemDefault().getId());
        serverInfo.addProperty("timestamp_now", now.atZone(ZoneId.systemDefault()).toEpochSecond());
        serverInfo.addProperty("time_now", STAMP.format(now));
        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        answer.add("server_info", serverInfo);
        return answer;
    }

    private static JsonArray inCategory(JsonArray items, String categoryId) {
        if (categoryId == null) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) {
                found.add(item);
            }
        }
        return found;
    }

    private JsonObject stream(String streamId) {
        for (JsonElement s : data.getAsJsonArray("live_streams")) {
            if (s.getAsJsonObject().get("stream_id").getAsString().equals(streamId)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    // One programme slot of a channel, in local wall time.
    private record Slot(LocalDateTime start, LocalDateTime end, JsonObject programme) {
    }

    // Lays the channel's shipped schedule from 3 days back to 1 day ahead, so catch-up has past
    // days and live has a current programme. A slot's programme depends only on its time, so
    // every call agrees.
    private List<Slot> slots(String epgChannelId) {
        List<Slot> slots = new ArrayList<>();
        JsonObject schedule = data.getAsJsonObject("schedule").getAsJsonObject(epgChannelId);
        if (schedule == null) {
            return slots;
        }
        int minutes = schedule.get("slot_minutes").getAsInt();
        JsonArray programmes = schedule.getAsJsonArray("programmes");
        LocalDateTime to = LocalDateTime.now().plusDays(1);
        for (LocalDateTime t = LocalDate.now().minusDays(3).atStartOfDay(); t.isBefore(to); t = t.plusMinutes(minutes)) {
            long index = ChronoUnit.MINUTES.between(SLOT_ORIGIN, t) / minutes;
            slots.add(new Slot(t, t.plusMinutes(minutes), programmes.get((int) (index % programmes.size())).getAsJsonObject()));
        }
        return slots;
    }

    // {"epg_listings":[...]} with Base64 title and description; upcoming keeps the current and
    // later programmes only.
    private JsonObject listings(String streamId, boolean upcoming, int limit) {
        JsonArray list = new JsonArray();
        JsonObject stream = stream(streamId);
        if (stream != null) {
            String epgId = stream.get("epg_channel_id").getAsString();
            LocalDateTime now = LocalDateTime.now();
            for (Slot slot : slots(epgId)) {
                if (list.size() >= limit) {
                    break;
                }
                if (upcoming && !slot.end.isAfter(now)) {
                    continue;
                }
                long start = epochSecond(slot.start);
                JsonObject e = new JsonObject();
                e.addProperty("id", String.valueOf(start / 60 * 1000 + stream.get("stream_id").getAsInt()));
                e.addProperty("epg_id", "1");
                e.addProperty("title", base64(slot.programme.get("title").getAsString()));
                e.addProperty("lang", "en");
                e.addProperty("start", STAMP.format(slot.start));
                e.addProperty("end", STAMP.format(slot.end));
                e.addProperty("description", base64(slot.programme.get("desc").getAsString()));
                e.addProperty("channel_id", epgId);
                e.addProperty("start_timestamp", String.valueOf(start));
                e.addProperty("stop_timestamp", String.valueOf(epochSecond(slot.end)));
                list.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", list);
        return answer;
    }

    // The guide of every channel; programme attributes in the order start, stop, channel, which
    // the app's parser reads by position.
    private byte[] xmltv(String host) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel\">\n");
        for (JsonElement s : data.getAsJsonArray("live_streams")) {
            JsonObject stream = s.getAsJsonObject();
            xml.append("<channel id=\"").append(escape(stream.get("epg_channel_id").getAsString())).append("\"><display-name>")
                    .append(escape(stream.get("name").getAsString())).append("</display-name><icon src=\"")
                    .append(escape(stream.get("stream_icon").getAsString().replace("{host}", host))).append("\"/></channel>\n");
        }
        for (JsonElement s : data.getAsJsonArray("live_streams")) {
            String epgId = s.getAsJsonObject().get("epg_channel_id").getAsString();
            for (Slot slot : slots(epgId)) {
                xml.append("<programme start=\"").append(XMLTV.format(slot.start.atZone(ZoneId.systemDefault())))
                        .append("\" stop=\"").append(XMLTV.format(slot.end.atZone(ZoneId.systemDefault())))
                        .append("\" channel=\"").append(escape(epgId)).append("\"><title lang=\"en\">")
                        .append(escape(slot.programme.get("title").getAsString())).append("</title><desc lang=\"en\">")
                        .append(escape(slot.programme.get("desc").getAsString())).append("</desc></programme>\n");
            }
        }
        return xml.append("</tv>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static long epochSecond(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // host:port the client used, so server URLs in answers reach this server from wherever it is.
    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "localhost:" + getPort() : host;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json", json.toString().replace("{host}", host(ex)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
