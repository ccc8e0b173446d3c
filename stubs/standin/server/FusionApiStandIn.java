/*
 * Stand-in for the fusion SDK server (MkUtil.getFusionSDKRealUrl(), the paths of
 * com.welbelix.fusionsdk.net.ApiManager under /fusion/). It answers from in-memory state:
 * {"errorCode":0,"errorMsg":"","data":{...}}, and a non-zero errorCode with its errorMsg on failure.
 * Every request carries a "sign" made with the game's api key (ApiManager.getSign, the same scheme
 * as the MK server). A channel account becomes a fusion account with an int userId and a stable
 * channelUid. Billing answers unpaid: an order stays pending unless test code calls markPaid, and
 * payNotify for a pending order answers "not paid".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FusionApiStandIn implements HttpHandler {

    /** The last handler made, so that test code can reach the server's state. */
    private static volatile FusionApiStandIn latest;

    /** gameId -> api key; the demo's game (assets/mk_fusionsdk_config) is known. */
    private final Map<String, String> apiKeys = new HashMap<>();
    /** sdkName + "_" + channel user id -> account */
    private final Map<String, Account> accountsByChannelUid = new HashMap<>();
    private final Map<Integer, Account> accountsById = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private int nextUserId = 100001;
    private int nextOrderNo = 1;
    /** the game's newest app version; init answers its update info when the client's versionCode is below it */
    private int latestVersionCode = 0;
    private String latestVersionName = "";
    private String downloadUrl = "";
    private String size = "";

    static final class Account {
        int userId;
        String username, channelUid, channelName, token = "", accessToken = "";
        final List<Map<String, String>> gameData = new ArrayList<>();
    }

    static final class Order {
        String orderId, cpOrderId, payMoney;
        int userId;
        boolean paid;
    }

    public FusionApiStandIn() {
        apiKeys.put("1001", "demo_fusion_apikey");
        latest = this;
    }

    public static FusionApiStandIn latest() {
        return latest;
    }

    // ---- for test code: the parts of the server that no client request can reach ----

    /** Marks an order paid, as the channel's payment notice would; false if it is unknown. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) return false;
        order.paid = true;
        return true;
    }

    /** Changes a game's api key on the server (requests signed with the old key then fail). */
    public synchronized void setApiKey(String gameId, String apiKey) {
        apiKeys.put(gameId, apiKey);
    }

    public synchronized void setLatestVersion(int versionCode, String versionName, String url, String apkSize) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        downloadUrl = url;
        size = apkSize;
    }

    /** The game data a fusion account submitted, oldest first. */
    public synchronized List<Map<String, String>> gameDataOf(int userId) {
        Account account = accountsById.get(userId);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.gameData);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = StandInServer.form(StandInServer.body(exchange));
            Object answer;
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), p, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
            StandInServer.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p, String base) {
        System.out.println("[FusionApiStandIn] " + path + " " + p);
        String apiKey = apiKeys.get(p.get("gameId"));
        if (apiKey == null) return fail(10003, "游戏不存在");
        if (!MkApiStandIn.sign(p, apiKey).equals(p.get("sign"))) return fail(10002, "签名错误");
        switch (path) {
            case "/fusion/init":
                return init(p);
            case "/fusion/login":
                return login(p);
            case "/fusion/pay":
                return pay(p, base);
            case "/fusion/payNotify":
                return payNotify(p);
            case "/fusion/submitData":
                return submitData(p);
            case "/fusion/channelUid": {
                Account account = accountsById.get(parse(p.get("userId")));
                if (account == null) return fail(15001, "账号不存在");
                Map<String, Object> data = map("userId", account.userId);
                data.put("channelUid", account.channelUid);
                return ok(data);
            }
            default:
                return fail(10001, "未知的接口: " + path);
        }
    }

    private Map<String, Object> init(Map<String, String> p) {
        Map<String, Object> data = map("review", 0);
        // the update info (FusionInitCallback shows the update dialog when downloadUrl is given)
        if (parse(p.get("versionCode")) < latestVersionCode) {
            data.put("version_name", latestVersionName);
            data.put("downloadUrl", downloadUrl);
            data.put("size", size);
        }
        return ok(data);
    }

    /** The channel user id is the first of userId (mike), mem_id (aiwan), accountID in the account detail. */
    private Map<String, Object> login(Map<String, String> p) {
        String uid = null;
        try {
            JsonObject detail = JsonParser.parseString(p.get("accountDetail")).getAsJsonObject();
            for (String key : new String[]{"userId", "mem_id", "accountID"}) {
                JsonElement value = detail.get(key);
                if (value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) {
                    uid = value.getAsString();
                    break;
                }
            }
        } catch (RuntimeException e) {
            uid = null;
        }
        if (uid == null) return fail(12001, "渠道账号信息无效");
        String sdkName = p.get("sdkName");
        String channelUid = sdkName + "_" + uid;
        Account account = accountsByChannelUid.get(channelUid);
        boolean first = account == null;
        if (first) {
            account = new Account();
            account.userId = nextUserId++;
            account.username = "fs" + account.userId;
            account.channelUid = channelUid;
            account.channelName = sdkName;
            accountsByChannelUid.put(channelUid, account);
            accountsById.put(account.userId, account);
        }
        account.token = hex(16);
        account.accessToken = hex(16);
        Map<String, Object> data = map("userId", account.userId);
        data.put("username", account.username);
        data.put("token", account.token);
        data.put("accessToken", account.accessToken);
        data.put("channelUid", account.channelUid);
        data.put("channelName", account.channelName);
        // already_login 0: the account was made by this login (SdkFlowHelper.isAlreadyLoggedIn)
        data.put("ext", map("already_login", first ? 0 : 1));
        return ok(data);
    }

    private Map<String, Object> pay(Map<String, String> p, String base) {
        Account account = signedIn(p);
        if (account == null) return fail(13001, "登录已失效，请重新登录");
        double money;
        try {
            money = Double.parseDouble(p.get("payMoney"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (money <= 0) return fail(14001, "订单金额错误");
        Order order = new Order();
        order.orderId = "FS" + p.get("gameId") + String.format("%08d", nextOrderNo++);
        order.cpOrderId = p.get("cpOrderId");
        order.payMoney = p.get("payMoney");
        order.userId = account.userId;
        orders.put(order.orderId, order);
        Map<String, Object> data = map("orderId", order.orderId);
        // where the channel's server would send its payment notice (not served: only test code marks paid)
        data.put("notifyUrl", base + "/fusion/notify/" + account.channelName);
        data.put("ext", map("cpOrderId", order.cpOrderId));
        return ok(data);
    }

    private Map<String, Object> payNotify(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) return fail(13001, "登录已失效，请重新登录");
        Order order = orders.get(p.get("orderId"));
        if (order == null || order.userId != account.userId) return fail(14004, "订单不存在");
        if (!order.paid) return fail(14005, "订单未支付");
        Map<String, Object> data = map("orderId", order.orderId);
        data.put("payMoney", order.payMoney);
        return ok(data);
    }

    private Map<String, Object> submitData(Map<String, String> p) {
        Account account = signedIn(p);
        if (account == null) return fail(13001, "登录已失效，请重新登录");
        if (p.get("metric") == null || p.get("metric").isEmpty()) return fail(10001, "缺少metric");
        Map<String, String> record = new LinkedHashMap<>();
        for (String k : new String[]{"metric", "dataType", "roleId", "roleName", "roleLevel", "vipLevel", "serverId", "serverName", "data"}) {
            record.put(k, p.get(k));
        }
        account.gameData.add(record);
        return ok(null);
    }

    /** The account whose current token the request carries, or null. */
    private Account signedIn(Map<String, String> p) {
        Account account = accountsById.get(parse(p.get("userId")));
        if (account == null || account.token.isEmpty() || !account.token.equals(p.get("token"))) return null;
        return account;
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

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("errorCode", 0);
        m.put("errorMsg", "");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = map("errorCode", code);
        m.put("errorMsg", msg);
        return m;
    }
}
