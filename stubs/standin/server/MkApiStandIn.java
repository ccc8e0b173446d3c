/*
 * Stand-in for the MK account/pay server (the ".../api.php" that MKUsersManager and MKPayManager
 * post signed forms to, with a "method" field). It answers from in-memory state:
 * {"errorCode":0,"errorMsg":"","data":...}, and a non-zero errorCode with its errorMsg on failure.
 * Every request must carry a "sign" made with the game's api key (MKBaseRequset.getSignWith).
 * A verify code it issues is printed to its log, as the SMS would carry it. Billing answers
 * unpaid: an order stays pending (status 1) unless test code calls markPaid.
 */
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MkApiStandIn implements HttpHandler {

    /** The last handler made, so that test code can reach the server's state. */
    private static volatile MkApiStandIn latest;

    /** gameId -> api key; the demo's game (assets/mk_fusionsdk_config) is known. */
    private final Map<String, String> apiKeys = new HashMap<>();
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** phone + "#" + codeType -> code issued by getVerifyCode */
    private final Map<String, String> codes = new HashMap<>();
    /** phone -> text of the last SMS sent to it */
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> installs = new ArrayList<>();
    private final List<Map<String, String>> heartbeats = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private int nextUserId = 10001;
    private int nextOrderNo = 1;
    /** init answers versionStatus 1 (update needed) when the client's sdkVersion is below this */
    private String minSdkVersion = "1.0.0";
    private String downloadUrl = "";
    /** getPayWay: 2 (WFT, the SDK's pay screen) or 3 (IAPPPAY, a web page) */
    private int payWay = 2;
    /** loginAuthType 2: real name asked at login; orderAuthType 2: asked at pay, 3: needed to pay. */
    private int loginAuthType = 1, orderAuthType = 1;

    static final class User {
        String userId, username, password, phoneNumber = "", token = "", accessToken = "";
        String idNo;
        Map<String, String> role;
    }

    static final class Order {
        String orderId, productName;
        int totalFee, status = 1;
    }

    public MkApiStandIn() {
        apiKeys.put("1001", "demo_mk_apikey");
        latest = this;
    }

    public static MkApiStandIn latest() {
        return latest;
    }

    // ---- for test code: the parts of the server that no client request can reach ----

    /** Marks an order paid, as the payment provider's notice would; false if it is unknown. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) return false;
        order.status = 2;
        return true;
    }

    /** The text of the last SMS sent to a phone, or null. */
    public synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    public synchronized void setMinSdkVersion(String version, String url) {
        minSdkVersion = version;
        downloadUrl = url;
    }

    public synchronized void setAuthTypes(int login, int order) {
        loginAuthType = login;
        orderAuthType = order;
    }

    public synchronized void setPayWay(int way) {
        payWay = way;
    }

    public synchronized int installCount() {
        return installs.size();
    }

    public synchronized List<Map<String, String>> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    /** The role last reported by a user, or null. */
    public synchronized Map<String, String> roleOf(String username) {
        User user = usersByName.get(username);
        return user == null ? null : user.role;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api.php/pay")) {
                StandInServer.send(exchange, 200, "text/html; charset=utf-8",
                        payPage(StandInServer.form(exchange.getRequestURI().getRawQuery()).get("orderId")));
                return;
            }
            Map<String, String> p = StandInServer.form(StandInServer.body(exchange));
            Object answer;
            synchronized (this) {
                answer = answer(p, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
            StandInServer.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    /**
     * The page only shows the order's name, its amount (totalFee divided by 100, so 600 shows
     * ¥6.00) and its status. It offers no way to pay, so an order's status changes only through
     * markPaid.
     */
    private synchronized String payPage(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) return "<html><body><p>订单不存在</p></body></html>";
        return "<html><body><p>" + order.productName + "</p><p>¥" + String.format("%.2f", order.totalFee / 100.0)
                + "</p><p>" + (order.status == 2 ? "已支付" : "待支付") + "</p></body></html>";
    }

    private Map<String, Object> answer(Map<String, String> p, String base) {
        String method = p.get("method");
        System.out.println("[MkApiStandIn] " + method);
        String apiKey = apiKeys.get(p.get("gameId"));
        if (apiKey == null) return fail(1002, "游戏不存在");
        if (!sign(p, apiKey).equals(p.get("sign"))) return fail(1001, "签名错误");
        if (method == null) return fail(1003, "缺少method");
        User user = usersByToken.get(p.get("token"));
        switch (method) {
            case "init": {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("versionStatus", compareVersion(p.get("sdkVersion"), minSdkVersion) < 0 ? 1 : 0);
                version.put("downloadUrl", downloadUrl);
                return ok(map("versionModel", version));
            }
            case "install":
                installs.add(p.get("devId"));
                return ok(null);
            case "register":
                return register(p);
            case "login": {
                User u = usersByName.get(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) return fail(2001, "用户名或密码错误");
                return ok(userData(signIn(u)));
            }
            case "getVerifyCode":
                return getVerifyCode(p, user);
            case "bindPhoneVerifyCode": {
                if (user == null) return fail(2004, "登录已失效，请重新登录");
                if (!takeCode(p, 3)) return fail(2003, "验证码错误");
                user.phoneNumber = p.get("phoneNumber");
                return ok(null);
            }
            case "resetPasswordVerifyCode": {
                String code = codes.get(p.get("phoneNumber") + "#2");
                if (code == null || !code.equals(p.get("verifyCode"))) return fail(2003, "验证码错误");
                return ok(null);
            }
            case "resetPassword": {
                User u = userByPhone(p.get("phoneNumber"));
                if (u == null) return fail(2005, "该手机号未注册");
                if (empty(p.get("password"))) return fail(2006, "密码不能为空");
                if (!takeCode(p, 2)) return fail(2003, "验证码错误");
                u.password = p.get("password");
                return ok(null);
            }
            case "updatePassword": {
                if (user == null) return fail(2004, "登录已失效，请重新登录");
                if (!user.password.equals(p.get("oldPassword"))) return fail(2007, "原密码错误");
                if (empty(p.get("password"))) return fail(2006, "密码不能为空");
                user.password = p.get("password");
                return ok(null);
            }
            case "authId": {
                if (user == null) return fail(2004, "登录已失效，请重新登录");
                String idNo = p.get("idNo");
                if (empty(p.get("idName")) || idNo == null || !idNo.matches("\\d{17}[0-9xX]")) return fail(2008, "身份信息有误");
                user.idNo = idNo;
                return ok(null);
            }
            case "getUserInfo":
                if (user == null) return fail(2004, "登录已失效，请重新登录");
                return ok(userData(user));
            case "reportRole": {
                if (user == null) return fail(2004, "登录已失效，请重新登录");
                Map<String, String> role = new LinkedHashMap<>();
                for (String k : new String[]{"roleId", "roleName", "roleLevel", "serverId", "serverName", "loginTime"}) {
                    role.put(k, p.get(k));
                }
                user.role = role;
                return ok(null);
            }
            case "sendHeartbeat": {
                Map<String, String> beat = new LinkedHashMap<>();
                beat.put("userId", user == null ? "" : user.userId);
                beat.put("roleId", p.get("roleId"));
                beat.put("serverId", p.get("serverId"));
                heartbeats.add(beat);
                return ok(null);
            }
            case "getPayWay":
                return ok(map("payWay", payWay));
            case "createOrder":
                return createOrder(p, user, base);
            case "getOrderStatus": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String id : (p.get("orderIds") == null ? "" : p.get("orderIds")).split(",")) {
                    if (id.isEmpty()) continue;
                    Order order = orders.get(id);
                    // an order this server never made is answered as failed (3)
                    Map<String, Object> item = map("orderId", id);
                    item.put("status", order == null ? 3 : order.status);
                    list.add(item);
                }
                return ok(list);
            }
            default:
                return fail(1004, "未知的method: " + method);
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        String password = p.get("password");
        String type = p.get("userType");
        User u = new User();
        if ("2".equals(type)) {
            String phone = p.get("phoneNumber");
            if (!isPhone(phone)) return fail(2009, "手机号格式错误");
            if (usersByName.containsKey(phone) || userByPhone(phone) != null) return fail(2002, "该手机号已注册");
            if (empty(password)) return fail(2006, "密码不能为空");
            if (!takeCode(p, 1)) return fail(2003, "验证码错误");
            // a user registered by phone logs in with the phone number as its name
            u.username = phone;
            u.phoneNumber = phone;
        } else if ("1".equals(type)) {
            String name = p.get("username");
            if (empty(name) || empty(password)) return fail(2006, "用户名和密码不能为空");
            if (usersByName.containsKey(name)) return fail(2002, "用户名已存在");
            u.username = name;
        } else {
            return fail(1003, "userType错误");
        }
        u.password = password;
        u.userId = String.valueOf(nextUserId++);
        usersByName.put(u.username, u);
        return ok(userData(signIn(u)));
    }

    private Map<String, Object> getVerifyCode(Map<String, String> p, User user) {
        String phone = p.get("phoneNumber");
        String type = p.get("codeType");
        if (!isPhone(phone)) return fail(2009, "手机号格式错误");
        if ("1".equals(type)) {
            if (usersByName.containsKey(phone) || userByPhone(phone) != null) return fail(2002, "该手机号已注册");
        } else if ("2".equals(type)) {
            if (userByPhone(phone) == null) return fail(2005, "该手机号未注册");
        } else if ("3".equals(type)) {
            if (user == null) return fail(2004, "登录已失效，请重新登录");
            User owner = userByPhone(phone);
            if (owner != null && owner != user) return fail(2002, "该手机号已绑定其他帐号");
        } else {
            return fail(1003, "codeType错误");
        }
        // No SMS is sent. The code is kept in memory, its text is printed to the log, and lastSms
        // hands that text to test code. No time limit is checked: the code stays valid until
        // takeCode uses it up.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + type, code);
        String text = "【MK】您的验证码是" + code + "，10分钟内有效。";
        sms.put(phone, text);
        System.out.println("[MkApiStandIn] SMS to " + phone + ": " + text);
        return ok(null);
    }

    private Map<String, Object> createOrder(Map<String, String> p, User user, String base) {
        if (user == null) return fail(2004, "登录已失效，请重新登录");
        int totalFee;
        try {
            totalFee = Integer.parseInt(p.get("totalFee"));
        } catch (NumberFormatException e) {
            totalFee = 0;
        }
        if (totalFee <= 0) return fail(3001, "订单金额错误");
        if (empty(p.get("productName"))) return fail(3002, "商品名称不能为空");
        Order order = new Order();
        order.orderId = "MK" + System.currentTimeMillis() / 1000 + String.format("%04d", nextOrderNo++);
        order.productName = p.get("productName");
        order.totalFee = totalFee;
        orders.put(order.orderId, order);
        Map<String, Object> data = map("orderId", order.orderId);
        // payInfo points at this server's own /api.php/pay page, not at a payment provider, so
        // following it can never complete a payment.
        data.put("payInfo", base + "/api.php/pay?orderId=" + order.orderId);
        return ok(data);
    }

    /** Checks the code issued for the phone and the code type, and uses it up. */
    private boolean takeCode(Map<String, String> p, int codeType) {
        String key = p.get("phoneNumber") + "#" + codeType;
        String code = codes.get(key);
        if (code == null || !code.equals(p.get("verifyCode"))) return false;
        codes.remove(key);
        return true;
    }

    private User signIn(User u) {
        usersByToken.remove(u.token);
        u.token = hex(16);
        u.accessToken = hex(16);
        usersByToken.put(u.token, u);
        return u;
    }

    private User userByPhone(String phone) {
        if (empty(phone)) return null;
        for (User u : usersByName.values()) {
            if (phone.equals(u.phoneNumber)) return u;
        }
        return null;
    }

    /** The fields MKUsersResponse reads. idFlag 1: not yet verified by real name. */
    private Map<String, Object> userData(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.userId);
        data.put("username", u.username);
        data.put("token", u.token);
        data.put("accessToken", u.accessToken);
        data.put("phoneNumber", u.phoneNumber);
        data.put("qqServiceGroup", "10001000");
        data.put("qqPlayerGroup", "20002000");
        data.put("serviceMobile", "400-000-0000");
        data.put("idFlag", u.idNo == null ? 1 : 2);
        data.put("loginAuthType", loginAuthType);
        data.put("orderAuthType", orderAuthType);
        return data;
    }

    /** md5 of the sorted key=value pairs (all but sign) followed by the api key, as the SDK signs. */
    static String sign(Map<String, String> p, String apiKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(apiKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int compareVersion(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? parse(x[i]) : 0, n = i < y.length ? parse(y[i]) : 0;
            if (m != n) return Integer.compare(m, n);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", 0);
        m.put("errorMsg", "");
        m.put("data", data == null ? new LinkedHashMap<>() : data);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMsg", msg);
        return m;
    }
}
