/*
 * Stand-in for the SDK's back ends: attribution (api/v1), user centre, certification and payment
 * (apiv3), as one small HTTP server on 127.0.0.1, started in-process by the launcher, the examples
 * and the tests. Its port is the one the shipped settings (src/main/assets/he_config.properties)
 * give the hosts. Everything it answers is computed from its input and what it has stored; billing
 * answers unpaid.
 */
package backend;

import com.misarel.hei.android.utils.MD5EncodeUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackEndServer {
    static final String CONFIG = "src/main/assets/he_config.properties";
    /** orders by id; "status" is created, paid or cancelled */
    static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> EVENTS = new ConcurrentHashMap<>();
    private static final Map<String, String> ROOT_IDS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> INITIALISED = new ConcurrentHashMap<>();
    static Properties config;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        config = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(CONFIG), StandardCharsets.UTF_8)) {
            config.load(reader);
        }
        int port = URI.create(config.getProperty("gsp_payment_host")).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackEndServer.handle(exchange);
            }
        });
        server.start();
        System.out.println("[BackEndServer] listening on 127.0.0.1:" + port);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The attribution events received on an api/v1 path, such as "/api/v1/reg". */
    public static List<JSONObject> received(String path) {
        List<JSONObject> list = EVENTS.get(path);
        return list == null ? Collections.<JSONObject>emptyList() : new ArrayList<>(list);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        JSONObject answer;
        try {
            if (path.startsWith("/api/v1/")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                if (!signOk(query, body)) {
                    status = 403;
                    answer = fail(403, "sign error");
                } else {
                    answer = attribution(path, body);
                }
            } else if (path.startsWith("/apiv3/")) {
                answer = payment(path.substring("/apiv3/".length()), parse(body));
            } else {
                status = 404;
                answer = fail(404, "no such path");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = fail(400, String.valueOf(e.getMessage()));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** sign = MD5(app_key + nonce + timestamp + body + app secret) */
    private static boolean signOk(Map<String, String> query, String body) {
        String appKey = query.get("app_key");
        if (appKey == null || !appKey.equals(config.getProperty("gsp_lt_appKey"))) {
            return false;
        }
        String expected = MD5EncodeUtil.MD5Encode(appKey + query.get("nonce") + query.get("timestamp")
                + body + config.getProperty("gsp_lt_appSecret"));
        return expected.equals(query.get("sign"));
    }

    private static JSONObject attribution(String path, String body) throws JSONException {
        JSONObject data = new JSONObject();
        if (path.equals("/api/v1/ltid")) {
            String ltid = new JSONObject(body).getString("ltid");
            String rootId = ROOT_IDS.computeIfAbsent(ltid, k -> UUID.randomUUID().toString().replace("-", ""));
            data.put("device_info", new JSONObject().put("root_id", rootId));
        } else if (path.equals("/api/v1/init")) {
            String rootId = new JSONObject(body).optString("root_id");
            data.put("user_type", INITIALISED.putIfAbsent(rootId, true) == null ? "new" : "returning");
        } else {
            JSONArray items = new JSONArray(body);
            List<JSONObject> list = EVENTS.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()));
            for (int i = 0; i < items.length(); i++) {
                list.add(items.getJSONObject(i));
            }
        }
        return new JSONObject().put("code", 0).put("message", "success").put("data", data);
    }

    private static JSONObject payment(String path, Map<String, String> form) throws IOException, JSONException {
        Map<String, String> order = form.get("orderId") == null ? null : ORDERS.get(form.get("orderId"));
        switch (path) {
            case "payment/init":
                if (form.isEmpty()) {
                    return fail(1, "订单信息为空");
                }
                order = new LinkedHashMap<>(form);
                order.put("orderId", "HE" + System.currentTimeMillis() + (ORDERS.size() + 1));
                order.put("status", "created");
                ORDERS.put(order.get("orderId"), order);
                return ok(new JSONObject(order));
            case "payment/pay":
                if (order == null) {
                    return fail(1, "订单不存在");
                } else if ("paid".equals(order.get("status"))) {
                    return ok(new JSONObject(order));
                } else if ("cancelled".equals(order.get("status"))) {
                    return fail(2, "订单已取消");
                }
                return fail(38, "订单未支付");
            case "payment/cancel":
                if (order == null) {
                    return fail(1, "订单不存在");
                }
                order.put("status", "cancelled");
                return ok(new JSONObject(order));
            case "payment/getinfo":
                if (order == null) {
                    return fail(1, "订单不存在");
                }
                return ok(new JSONObject().put("data", new JSONObject(order).toString()));
            case "service/order/check":
                JSONArray results = new JSONArray();
                for (Map<String, String> o : ORDERS.values()) {
                    if ("paid".equals(o.get("status")) && o.entrySet().containsAll(form.entrySet())) {
                        results.put(new JSONObject(o));
                    }
                }
                return ok(new JSONObject().put("checkOrderResults", results));
            case "service/config/client":
                JSONObject local = new JSONObject(new String(Files.readAllBytes(
                        Paths.get("stubs/backend/payment_config.json")), StandardCharsets.UTF_8));
                if (local.getString("version").equals(form.get("version"))) {
                    local.remove("products");
                }
                return ok(local);
            default:
                return fail(404, "no such path");
        }
    }

    static JSONObject ok(JSONObject ret) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "success").put("ret", ret);
    }

    static JSONObject fail(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
