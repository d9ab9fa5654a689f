package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import cn.lm.sdk.util.MD5Util;
import fusion.lm.communal.utils.encode.Encryption;

/**
 * STAND-IN of the fusion server rh-api.primary.example (?ct=..&ac=..). A request is the form
 * {p, ts}: p is the JSON of the parameters, encrypted with the first 16 characters of md5(ts). A
 * reply is {code, msg, data: {d, ts}} with d encrypted the same way under a new ts.
 */
public class FusionApi implements StubServer.Handler {
    private static final Gson GSON = new Gson();

    /**
     * Login verification per channel: from the channel's login data (the JSON in "data") to the
     * channel's account id, or null when the channel server does not know the login.
     */
    public static final Map<String, Function<Map<String, String>, String>> CHANNEL_VERIFIERS = new HashMap<>();

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        Map<String, String> in = decode(request);
        if (in == null) {
            return reply(1, "参数错误", null);
        }
        String api = request.get("ct") + "/" + request.get("ac");
        switch (api) {
            case "init/":
                return init(in);
            case "spread/spread":
            case "init/restrict_package":
            case "channel/channel_login_log":
            case "monitor/error":
                return reply(0, "ok", new HashMap<String, Object>());
            case "role/add":
            case "role/login":
            case "role/level":
                // the role as last reported, under its server and role id
                Map<String, String> role = Store.ROLES.computeIfAbsent(in.get("server_id") + ":" + in.get("role_id"),
                        k -> new java.util.concurrent.ConcurrentHashMap<>());
                for (Map.Entry<String, String> e : in.entrySet()) {
                    if (e.getValue() != null) {
                        role.put(e.getKey(), e.getValue());
                    }
                }
                role.put("report", request.get("ac"));
                return reply(0, "ok", new HashMap<String, Object>());
            case "check/active":
                Map<String, Object> active = new HashMap<>();
                active.put("equal_date", "1".equals(in.get("newadd")) ? 1 : 0);
                return reply(0, "ok", active);
            case "user/login":
                return login(in);
            case "pay/make_order":
                return makeOrder(in);
            case "order/check":
            case "order/check_h5":
                return checkOrder(in);
            case "h5/get_game_url":
                return gameUrl(in);
            case "check/question":
            case "wx_game/get_wx_vip":
            case "wx_game/get_like":
                return rolePage(api, in);
            default:
                return reply(404, "未知接口 " + api, null);
        }
    }

    /** The request's parameters, or null when p cannot be decrypted. */
    static Map<String, String> decode(StubServer.Request request) {
        String ts = request.get("ts");
        String plain = Encryption.decrypt(request.get("p"), key(ts));
        if (ts.isEmpty() || plain.isEmpty()) {
            return null;
        }
        return GSON.fromJson(plain, new TypeToken<Map<String, String>>() { }.getType());
    }

    static String key(String ts) {
        return MD5Util.md5(ts).substring(0, 16);
    }

    /** The envelope; d (when not null) is the JSON of data, encrypted under a fresh ts. */
    static StubServer.Reply reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            String ts = MD5Util.md5(UUID.randomUUID().toString());
            Map<String, String> envelope = new LinkedHashMap<>();
            envelope.put("d", Encryption.encrypt(GSON.toJson(data), key(ts)));
            envelope.put("ts", ts);
            body.put("data", envelope);
        }
        return StubServer.Reply.json(GSON.toJson(body));
    }

    private StubServer.Reply init(Map<String, String> in) {
        if (in.get("channel") == null || in.get("channel").isEmpty()) {
            return reply(1, "渠道参数缺失", null);
        }
        boolean firstRun = Store.DEVICES.putIfAbsent(String.valueOf(in.get("utma")), Boolean.TRUE) == null;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("jiugong_game", "1");
        // the package's skin of the LM login screens: "1" the third
        d.put("is_vest", "1");
        d.put("tf_planid", in.get("tf_planid"));
        d.put("package_id", in.get("package_id"));
        d.put("is_register", firstRun ? 1 : 0);
        // the package's login skin: "1" is the third set of login screens, the one LoginActivity opens with
        d.put("is_vest", "1");
        return reply(0, "ok", d);
    }

    private StubServer.Reply login(Map<String, String> in) {
        String channel = in.get("channel");
        Function<Map<String, String>, String> verifier = CHANNEL_VERIFIERS.get(channel);
        if (verifier == null) {
            return reply(1, "渠道 " + channel + " 未接入", null);
        }
        Map<String, String> data = GSON.fromJson(String.valueOf(in.get("data")), new TypeToken<Map<String, String>>() { }.getType());
        String account = data == null ? null : verifier.apply(data);
        if (account == null) {
            return reply(2, "渠道登录校验失败", null);
        }
        boolean created = !Store.FUSION_USERS.containsKey(channel + ":" + account);
        String userId = Store.FUSION_USERS.computeIfAbsent(channel + ":" + account,
                k -> String.valueOf(100000 + Store.FUSION_USERS.size()));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", userId);
        d.put("new_sign", MD5Util.md5(userId + timestamp + in.get("game_id")));
        d.put("f_channel", channel);
        d.put("tf_planid", in.get("tf_planid"));
        d.put("timestamp", timestamp);
        d.put("guid", MD5Util.md5(channel + account));
        d.put("cp_ext", "");
        d.put("ext", created ? Collections.singletonMap("type", "registerAndLogin") : Collections.emptyMap());
        return reply(0, "ok", d);
    }

    /**
     * The pages a logged-in role is offered: the questionnaire (check/question), the WeChat VIP
     * guide (wx_game/get_wx_vip) and the like page (wx_game/get_like), each for its user and role.
     * The user is a fusion user id, or the channel's account id (the daqian SDK sends its own).
     */
    private StubServer.Reply rolePage(String api, Map<String, String> in) {
        String userId = in.get("user_id");
        if (userId == null || !Store.FUSION_USERS.containsValue(userId) && !Store.FUSION_USERS.containsKey(in.get("channel") + ":" + userId)) {
            return reply(2, "用户未登录", null);
        }
        String query = "?user_id=" + userId + "&role_id=" + in.get("role_id") + "&server_id=" + in.get("server_id");
        Map<String, Object> d = new LinkedHashMap<>();
        if (api.equals("check/question")) {
            d.put("is_open", "1");
            d.put("quest_url", "https://account.primary.example/v1/question" + query);
        } else if (api.equals("wx_game/get_wx_vip")) {
            d.put("qr_code", "https://account.primary.example/v1/wx_vip_qr" + query);
            d.put("text", "VIP" + in.get("vip_level") + " 专属客服");
            d.put("ext", in.get("role_name"));
        } else {
            d.put("link", "https://account.primary.example/v1/like" + query);
            d.put("text", in.get("role_name") + "，给游戏点个赞吧");
        }
        return reply(0, "ok", d);
    }

    private StubServer.Reply makeOrder(Map<String, String> in) {
        String userId = in.get("user_id");
        if (userId == null || !Store.FUSION_USERS.containsValue(userId)) {
            return reply(2, "用户未登录", null);
        }
        int amount;
        try {
            amount = Integer.parseInt(in.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return reply(3, "金额错误", null);
        }
        String orderId = "F" + MD5Util.md5(userId + in.get("role_id") + in.get("callback_info") + amount).substring(0, 16);
        Store.addOrder(orderId, userId, String.valueOf(amount), in.get("callback_info"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_id", orderId);
        d.put("chmethod", false);
        return reply(0, "ok", d);
    }

    /** The H5 shell's game page for this game and package (H5GamePage serves it). */
    private StubServer.Reply gameUrl(Map<String, String> in) {
        if (in.get("channel") == null || in.get("channel").isEmpty()) {
            return reply(1, "渠道参数缺失", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("app_game_url", "https://" + H5GamePage.HOST + "/index.html?game_id=" + in.get("game_id")
                + "&package_id=" + in.get("package_id") + "&shell_id=" + in.get("shell_id"));
        return reply(0, "ok", d);
    }

    private StubServer.Reply checkOrder(Map<String, String> in) {
        Store.Order order = Store.ORDERS.get(in.get("order_id"));
        if (order == null) {
            for (Store.Order o : Store.ORDERS.values()) {
                if (o.cpOrderId != null && o.cpOrderId.equals(in.get("cp_order_id"))) {
                    order = o;
                }
            }
        }
        if (order == null) {
            return reply(4, "订单不存在", null);
        }
        order.checks++;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", order.paid);
        d.put("amount", order.amount);
        return reply(0, "ok", d);
    }
}
