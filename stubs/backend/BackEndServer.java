/*
 * Stand-in for the SDK's back ends: attribution (api/v1), user centre, certification and payment
 * (apiv3), as one small HTTP server on 127.0.0.1, started in-process by the launcher, the examples
 * and the tests. Its port is the one the shipped settings (src/main/assets/he_config.properties)
 * give the hosts. Everything it answers is computed from its input and what it has stored; billing
 * answers unpaid.
 */
package backend;

import com.misarel.hei.android.utils.AESCbcUtil;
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
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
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
    /** SMS codes by phone ("86-138…") until used */
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> UNION_IDS = new ConcurrentHashMap<>();
    /** user centre sessions by uid: heiToken, refresh_token, expireTime */
    private static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();
    /** certification: account to identity group, group to identity */
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> IDENTITIES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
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
            } else if (path.startsWith("/user-certification/")) {
                answer = certification(path.split("/")[2], body);
            } else if (path.startsWith("/apiv3/user/")) {
                answer = userCentre(path.substring("/apiv3/user/".length()), parse(body));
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

    /** User centre: channel or phone login, SMS codes, real-name check. */
    private static JSONObject userCentre(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "code":
                String phone = form.get("phone");
                if (phone == null || !phone.matches("\\d{1,4}-\\d{5,15}")) {
                    return fail(1, "手机号错误");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS_CODES.put(phone, code);
                System.out.println("[SMS] " + phone + " 验证码 " + code);
                return ok("");
            case "login":
                String uid = form.get("channelUid");
                String channelToken = form.get("channelToken");
                if ("mobile".equals(form.get("channelName"))) {
                    String expected = SMS_CODES.get(form.get("phone"));
                    if (expected == null || !expected.equals(form.get("code"))) {
                        return fail(2, "验证码错误");
                    }
                    SMS_CODES.remove(form.get("phone"));
                    uid = "m_" + MD5EncodeUtil.MD5Encode(form.get("phone")).substring(0, 16);
                    channelToken = UUID.randomUUID().toString();
                } else if (uid == null || uid.isEmpty() || channelToken == null || channelToken.isEmpty()) {
                    return fail(1, "渠道账号信息为空");
                }
                // the session issued for this uid, until it expires
                JSONObject session = SESSIONS.get(uid);
                if (session == null || session.getLong("expireTime") <= System.currentTimeMillis()) {
                    session = new JSONObject().put("heiToken", UUID.randomUUID().toString())
                            .put("refresh_token", UUID.randomUUID().toString())
                            .put("expireTime", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
                    SESSIONS.put(uid, session);
                }
                return ok(new JSONObject(session.toString()).put("channelUid", uid).put("channelToken", channelToken)
                        .put("unionid", UNION_IDS.computeIfAbsent(uid, k -> UUID.randomUUID().toString())));
            case "realname":
                String idNum = form.get("idNum");
                String name = form.get("name");
                if (!idCardOk(idNum) || name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,}")) {
                    return fail(1, "身份信息不正确");
                }
                return ok(String.valueOf(age(idNum)));
            default:
                return fail(404, "no such path");
        }
    }

    /** 18 characters whose last is the ISO 7064 MOD 11-2 check of the first 17 */
    private static boolean idCardOk(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static int age(String idNum) {
        LocalDate birth = LocalDate.parse(idNum.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        return Period.between(birth, LocalDate.now()).getYears();
    }

    /**
     * Certification: bodies are AES-CBC with the settings' key and IV. Accounts ("login_type:open_id")
     * that are bound together share one identity.
     */
    private static JSONObject certification(String op, String body) throws JSONException {
        String key = config.getProperty("gsp_certification");
        String iv = config.getProperty("gsp_cert_iv");
        String plain = AESCbcUtil.decrypt(body, iv, key);
        if (plain.isEmpty()) {
            return fail(400, "解密失败");
        }
        JSONObject request = new JSONObject(plain);
        String account = request.optString("login_type") + ":" + request.optString("open_id");
        String group = ACCOUNTS.get(account);
        switch (op) {
            case "add":
                group = ACCOUNTS.computeIfAbsent(account, k -> UUID.randomUUID().toString());
                IDENTITIES.put(group, request.getJSONObject("user_info"));
                return new JSONObject().put("code", 200).put("message", "success");
            case "search":
                JSONObject identity = group == null ? null : IDENTITIES.get(group);
                if (identity == null) {
                    return fail(201, "没有实名信息");
                }
                JSONObject info = new JSONObject().put("age", age(identity.getString("id_card")))
                        .put("name", identity.getString("name")).put("id_card", identity.getString("id_card"));
                return new JSONObject().put("code", 200).put("user_info", AESCbcUtil.encrypt(info.toString(), iv, key));
            case "update":
                group = ACCOUNTS.computeIfAbsent(account, k -> UUID.randomUUID().toString());
                ACCOUNTS.put(request.optString("update_type") + ":" + request.optString("update_open_id"), group);
                return new JSONObject().put("code", 200).put("message", "绑定成功");
            default:
                return fail(404, "no such path");
        }
    }

    static JSONObject ok(Object ret) throws JSONException {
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
