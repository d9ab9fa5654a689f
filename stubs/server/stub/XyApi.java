package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import cn.lm.sdk.util.MD5Util;

/**
 * STAND-IN of the XY account and pay server xy-api.primary.example (not the real service): the
 * apps it knows, accounts (password md5, XY coin balance, coupons) and charges. A request is signed
 * with the app's secret: md5 of its parameters as "k=v&..." sorted by name (without sign,
 * clientversion and property), then the secret. Replies are {rc, msg, data}. Charges stay unpaid:
 * only a test's own Store.markPaid pays one.
 */
public class XyApi implements StubServer.Handler {
    private static final Gson GSON = new Gson();

    /** App id to secret: the demo app's XiaoYao_AppId and XiaoYao_AppSecret. */
    public static final Map<String, String> APPS = new ConcurrentHashMap<>();
    /** The apps' features: bit 0 XY coins, bit 4 coupons. */
    static final int FEATURES = 1 | 16;

    static final class Account {
        final long flag;
        final String password;
        int balance;
        boolean authenticated;
        final List<Map<String, Object>> coupons = new ArrayList<>();

        Account(long flag, String password) {
            this.flag = flag;
            this.password = password;
        }
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

    static {
        APPS.put("20001", "xy_demo_secret");
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        if (request.path.startsWith("/h5/")) {
            return page(request);
        }
        Map<String, String> in = request.params;
        if (request.path.startsWith("/pay/") && !request.path.equals("/pay/query")) {
            in = GSON.fromJson(request.body, new TypeToken<Map<String, String>>() { }.getType());
        }
        if (request.path.equals("/pay/charge")) {
            return charge(in);
        }
        if (!signed(in)) {
            return reply(1, "appid或签名错误", null);
        }
        switch (request.path) {
            case "/init":
                Map<String, Object> init = new LinkedHashMap<>();
                init.put("rc", 0);
                init.put("name", MD5Util.md5(in.get("appid") + in.get("channel") + System.nanoTime()));
                init.put("ft", FEATURES);
                return StubServer.Reply.json(GSON.toJson(init));
            case "/paychannel":
                List<Map<String, Object>> methods = new ArrayList<>();
                for (String name : new String[]{"微信扫码支付", "支付宝扫码支付", "微信支付"}) {
                    Map<String, Object> method = new LinkedHashMap<>();
                    method.put("name", name);
                    method.put("device", name.equals("微信支付") ? 1 : 0);
                    methods.add(method);
                }
                return StubServer.Reply.json(GSON.toJson(methods));
            case "/account":
                return account(in);
            case "/pay/query":
                Store.Order order = Store.ORDERS.get(in.containsKey("orderno") ? in.get("orderno") : in.get("id"));
                return order == null ? reply(4, "订单不存在", null) : reply(0, "", map("paid", order.paid));
            default:
                Account account = ACCOUNTS.get(String.valueOf(in.get("username")));
                if (account == null) {
                    return reply(4, "账号不存在", null);
                }
                return user(request.path, in, account);
        }
    }

    static boolean signed(Map<String, String> in) {
        String secret = APPS.get(String.valueOf(in.get("appid")));
        if (secret == null) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>(in);
        sorted.remove("sign");
        sorted.remove("clientversion");
        sorted.remove("property");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Util.md5(text + secret).equals(in.get("sign"));
    }

    /** The user's signed login: YyApi checks it again with the app's secret. */
    static String userSign(String username, long flag, String timestamp, String secret) {
        return MD5Util.md5(username + flag + timestamp + secret);
    }

    private StubServer.Reply account(Map<String, String> in) {
        String name = in.get("username");
        Account account = ACCOUNTS.get(name);
        switch (in.get("action")) {
            case "register":
                if (name.isEmpty() || !in.get("password").matches("[0-9a-f]{32}")) {
                    return reply(2, "账号或密码格式错误", null);
                }
                if (account != null) {
                    return reply(3, "账号已存在", null);
                }
                account = new Account(10000 + ACCOUNTS.size(), in.get("password"));
                // a new account gets a welcome voucher: 满1元减0.1元, for 30 days
                Map<String, Object> coupon = new LinkedHashMap<>();
                coupon.put("id", (int) account.flag);
                coupon.put("category", "coupon");
                coupon.put("overamount", 100);
                coupon.put("reduceamount", 10);
                coupon.put("enddate", System.currentTimeMillis() / 1000 + 30 * 86400);
                account.coupons.add(coupon);
                ACCOUNTS.put(name, account);
                return login(name, account, in);
            case "login":
                if (account == null) {
                    return reply(4, "账号不存在", null);
                }
                if (!account.password.equals(in.get("password"))) {
                    return reply(5, "密码错误", null);
                }
                return login(name, account, in);
            case "logout":
                return account == null ? reply(4, "账号不存在", null) : reply(0, "", map("username", name));
            case "realname":
                if (account == null || !String.valueOf(in.get("idnumber")).matches("\\d{17}[\\dXx]")) {
                    return reply(6, "实名信息有误", null);
                }
                account.authenticated = true;
                return reply(0, "", map("authenticated", true));
            default:
                return reply(1, "不支持的操作", null);
        }
    }

    private StubServer.Reply login(String name, Account account, Map<String, String> in) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("username", name);
        d.put("phone", "");
        d.put("userflag", account.flag);
        d.put("timestamp", timestamp);
        d.put("sign", userSign(name, account.flag, timestamp, APPS.get(in.get("appid"))));
        d.put("birthday", "");
        d.put("authenticated", account.authenticated);
        d.put("bindphone", 0);
        return reply(0, "", d);
    }

    private StubServer.Reply user(String path, Map<String, String> in, Account account) {
        switch (path) {
            case "/api/account":
                Map<String, Object> d = map("balance", account.balance);
                d.put("couponbalance", 0);
                return reply(0, "", d);
            case "/api/rebate":
                return reply(0, "", 0);
            case "/api/coupons":
                List<Map<String, Object>> valid = new ArrayList<>();
                for (Map<String, Object> coupon : account.coupons) {
                    if ((long) coupon.get("enddate") > System.currentTimeMillis() / 1000) {
                        valid.add(coupon);
                    }
                }
                return reply(0, "", map("tickets", valid));
            case "/api/price":
                int amount = Integer.parseInt(in.get("amount"));
                int deduct = deduct(account, in.get("ticketid"), amount);
                Map<String, Object> price = map("requestTime", Long.parseLong(in.get("requesttime")));
                price.put("amount", amount);
                price.put("payAmount", amount - Math.max(deduct, 0));
                if (deduct > 0) {
                    price.put("ticket", map("deduct", deduct));
                }
                return reply(0, "", price);
            case "/pay/xypay":
                int cost = Integer.parseInt(in.get("amount"));
                if (account.balance < cost) {
                    return reply(5, "逍遥币余额不足", null);
                }
                account.balance -= cost;
                return reply(0, "", map("balance", account.balance));
            default:
                return reply(404, "未知接口 " + path, null);
        }
    }

    /** What the coupon takes off the amount (fen); 0 for none, -1 for a coupon the user lacks. */
    static int deduct(Account account, String ticketId, int amount) {
        if (ticketId == null || ticketId.equals("0")) {
            return 0;
        }
        for (Map<String, Object> coupon : account.coupons) {
            if (String.valueOf(coupon.get("id")).equals(ticketId)) {
                return amount >= (int) coupon.get("overamount") ? Math.min((int) coupon.get("reduceamount"), amount) : 0;
            }
        }
        return -1;
    }

    /** A charge of a third-party pay method, unsigned: its id and the credential to pay it with. */
    private StubServer.Reply charge(Map<String, String> in) {
        Account account = ACCOUNTS.get(String.valueOf(in.get("username")));
        if (!APPS.containsKey(String.valueOf(in.get("appid"))) || account == null) {
            return reply(3, "账号或应用不存在", null);
        }
        int amount = (int) Double.parseDouble(in.get("amount"));
        int deduct = deduct(account, in.get("discountid"), amount);
        if (deduct < 0) {
            return new StubServer.Reply(200, "text/plain; charset=utf-8", " discount ticket error");
        }
        if (amount - deduct <= 0) {
            return reply(3, "金额错误", null);
        }
        String id = "ch_" + MD5Util.md5(in.get("username") + in.get("extorderno") + System.nanoTime()).substring(0, 16);
        Store.addOrder(id, in.get("username"), String.valueOf(amount - deduct), in.get("extorderno"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        d.put("channel", in.get("paytype"));
        d.put("amount", amount - deduct);
        d.put("credential", map(in.get("paytype"), "https://xy-api.primary.example/h5/charge?id=" + id));
        return StubServer.Reply.json(GSON.toJson(d));
    }

    /** The H5 cashier of a charge, and the recharge page of an account: what they show, no payment. */
    private StubServer.Reply page(StubServer.Request request) {
        String body;
        if (request.path.equals("/h5/charge")) {
            Store.Order order = Store.ORDERS.get(request.get("id"));
            body = order == null ? "订单不存在" : "订单 " + order.orderId + "<br>金额 ￥" + Integer.parseInt(order.amount) / 100.0
                    + "<br>" + (order.paid ? "已支付" : "待支付（本服务器不受理付款）");
        } else {
            Account account = ACCOUNTS.get(request.get("username"));
            body = account == null ? "账号不存在" : "逍遥币充值<br>账号 " + request.get("username") + "<br>余额 " + account.balance / 100.0
                    + "<br>本服务器不受理付款";
        }
        return new StubServer.Reply(200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    static StubServer.Reply reply(int rc, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rc", rc);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return StubServer.Reply.json(GSON.toJson(body));
    }
}
