// Stands in for the IPTV client library the app was built against, which can't be had: plain
// HTTP with java.net against an Xtream-style panel and its MAC portal (see stubs/panel).
package iptvclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ApiClient {

    // Panel base URL (scheme://host:port), set from the chosen server entry.
    private String url = "";

    public void setUrl(String url) {
        this.url = url;
    }

    // The portal address is a setting, read on each call so it can change at run time.
    private static String portal() {
        String portal = System.getProperty("iptv.portal");
        if (portal == null || portal.isEmpty()) {
            portal = System.getenv("IPTV_PORTAL");
        }
        if (portal == null || portal.isEmpty()) {
            portal = "http://localhost:8090";
        }
        return portal;
    }

    public String getShakUrl() {
        return portal() + "/portal.php";
    }

    public String getLogo() {
        return portal() + "/images/logo.png";
    }

    // App info of the portal: {"status":true,"result":{logo, version, app_url, ...}}.
    public String login(String code) throws Exception {
        return get(getShakUrl() + "?action=login&code=" + enc(code));
    }

    public String macPortal(String mac, String token) throws Exception {
        return get(getShakUrl() + "?action=mac&mac=" + enc(mac) + "&token=" + enc(token));
    }

    public String authenticate(String user, String pass) throws Exception {
        return get(api(user, pass, null));
    }

    public String getLiveCategories(String user, String pass) throws Exception {
        return get(api(user, pass, "get_live_categories"));
    }

    public String getMovieCategories(String user, String pass) throws Exception {
        return get(api(user, pass, "get_vod_categories"));
    }

    public String getSeriesCategories(String user, String pass) throws Exception {
        return get(api(user, pass, "get_series_categories"));
    }

    public String getLiveStreams(String user, String pass) throws Exception {
        return get(api(user, pass, "get_live_streams"));
    }

    public String getVodStreams(String user, String pass) throws Exception {
        return get(api(user, pass, "get_vod_streams"));
    }

    public String getSeries(String user, String pass) throws Exception {
        return get(api(user, pass, "get_series"));
    }

    public String getShortEPG(String user, String pass, String streamId, long limit) throws Exception {
        return get(api(user, pass, "get_short_epg") + "&stream_id=" + enc(streamId) + "&limit=" + limit);
    }

    public String getAllEPGOfStream(String user, String pass, String streamId) throws Exception {
        return get(api(user, pass, "get_simple_data_table") + "&stream_id=" + enc(streamId));
    }

    // XMLTV text of every channel.
    public String getAllEPG(String user, String pass) throws Exception {
        return get(url + "/xmltv.php?username=" + enc(user) + "&password=" + enc(pass));
    }

    public String buildLiveStreamURL(String user, String pass, String streamId, String ext) {
        return url + "/live/" + user + "/" + pass + "/" + streamId + "." + ext;
    }

    // start is "yyyy-MM-dd:HH-mm", duration in minutes.
    public String buildCatchupStreamURL(String user, String pass, String streamId, String start, long duration) {
        return url + "/timeshift/" + user + "/" + pass + "/" + duration + "/" + start + "/" + streamId + ".ts";
    }

    private String api(String user, String pass, String action) {
        String address = url + "/player_api.php?username=" + enc(user) + "&password=" + enc(pass);
        return action == null ? address : address + "&action=" + action;
    }

    private static String enc(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code + " from " + address);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
