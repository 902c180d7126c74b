// Stand-in for the BDC data server that com.zenlemex.recordsdk.RecordSDK reports to. It is NOT the
// real server: a plain in-memory HTTP server on loopback that keeps every record it gets.
//
// POST <baseUrl>init    JSON {device_id, channel_name, channel_id, app_channel_id}
//                       -> {"code":0, "customerUserId":<one per device_id>, "adsJson":"{}" (no attribution data)}
// POST <baseUrl>record  JSON {device_id, event_id, event_name, role_id, ...} -> {"code":0}; kept in records()
// Anything else: 404. A body that is not a JSON object: {"code":100}.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataServer {
    private final HttpServer http;
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final List<JSONObject> records = new ArrayList<>();

    private DataServer(HttpServer http) {
        this.http = http;
    }

    public static DataServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        DataServer server = new DataServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Record bodies in arrival order. */
    public synchronized List<JSONObject> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply = new JSONObject();
        int status = 200;
        JSONObject body;
        try {
            body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            body = null;
        }
        synchronized (this) {
            if (!"POST".equals(ex.getRequestMethod()) || !(name.equals("init") || name.equals("record"))) {
                status = 404;
            } else if (body == null) {
                reply.put("code", 100);
            } else if (name.equals("init")) {
                String deviceId = body.getString("device_id");
                devices.put(deviceId, body);
                reply.put("code", 0);
                reply.put("customerUserId", "cu" + (new ArrayList<>(devices.keySet()).indexOf(deviceId) + 1));
                reply.put("adsJson", "{}");
            } else {
                records.add(body);
                reply.put("code", 0);
            }
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
