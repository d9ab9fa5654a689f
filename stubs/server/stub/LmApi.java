package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.lm.sdk.util.MD5Util;
import fusion.lm.communal.utils.encode.Encryption;

/**
 * STAND-IN of the LM platform's servers (the daqian channel's account and pay SDK cn.lm.sdk):
 * the API pf-api.gamehub.example (?ct=..&ac=..&p=..&ts=..), its log host, the pay-link host
 * pf-pay.primary.example and the config JSON files. p is the request JSON encrypted with the
 * even-index characters of md5(ts)+md5(ts); a reply is {code, msg, data: {d, ts}} with d encrypted
 * the same way under a new ts. Accounts and SMS codes live in the Store.
 */
public class LmApi implements StubServer.Handler {
    private static final Gson GSON = new Gson();
    /** The platform's secret for login signs (uid + timestamp), which the fusion server checks. */
    private static final String SIGN_KEY = MD5Util.md5("lm-platform-sign");
    /** The game's app key on the platform: the manifest's fusion_lm_app_key. */
    private static final String APP_KEY = "demo_app_key";
    private static final String PAGES = "https://account.primary.example/v1/";

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        if (request.path.endsWith(".json")) {
            return config();
        }
        if (request.path.startsWith("/wap/pay")) {
            return payPage(request);
        }
        Map<String, String> in = decode(request);
        if (in == null) {
            return reply(1, "参数错误", null);
        }
        String api = request.get("ct") + "/" + request.get("ac");
        if (api.startsWith("log/")) {
            return reply(0, "ok", null);
        }
        switch (api) {
            case "init/":
                return init(in);
            case "send_code/":
                return sendCode(in);
            case "user/register":
                return register(in);
            case "user/login":
                return login(in);
            case "user/checkAccount":
                return checkAccount(in);
            case "user/bind_phone":
            case "user/unbind_phone":
                return bindPhone(in, api.equals("user/bind_phone"));
            case "user/password":
            case "user/phone_password":
                return password(in);
            case "user/real_name":
                return realName(in);
            case "user/login_device":
                return loginDevice(in);
            case "user/user_info":
                return userInfo(in);
            case "user/user_online_time":
                return onlineTime(in);
            case "user/charge_check":
                return chargeCheck(in);
            case "wap/apptoh5":
                return payLinks(in);
            default:
                return reply(404, "未知接口 " + api, null);
        }
    }

    /** The fusion server's check of a daqian login (uid, time, sign): the LM account id, or null. */
    public static String verifyLogin(Map<String, String> data) {
        Store.LmAccount account = Store.lmAccount(String.valueOf(data.get("uid")));
        if (account == null || !account.userId.equals(data.get("uid"))) {
            return null;
        }
        return sign(account.userId, String.valueOf(data.get("time"))).equals(data.get("sign")) ? account.userId : null;
    }

    public static String key(String ts) {
        String md5 = MD5Util.md5(ts) + MD5Util.md5(ts);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < md5.length(); i += 2) {
            key.append(md5.charAt(i));
        }
        return key.toString();
    }

    static Map<String, String> decode(StubServer.Request request) {
        String plain = Encryption.decrypt(request.get("p"), key(request.get("ts")));
        if (request.get("ts").isEmpty() || plain.isEmpty()) {
            return null;
        }
        return GSON.fromJson(plain, new TypeToken<Map<String, String>>() { }.getType());
    }

    /** {code, msg} and, when data is not null, data {d, ts} with d its encrypted JSON. */
    static StubServer.Reply reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            Map<String, String> envelope = new LinkedHashMap<>();
            envelope.put("d", Encryption.encrypt(GSON.toJson(data), key(ts)));
            envelope.put("ts", ts);
            body.put("data", envelope);
        }
        return StubServer.Reply.json(GSON.toJson(body));
    }

    private static String sign(String uid, String timestamp) {
        return MD5Util.md5(uid + timestamp + SIGN_KEY);
    }

    private static String codeSign(String phone, String code, String timeout) {
        return MD5Util.md5(phone + code + timeout + SIGN_KEY).substring(0, 16);
    }

    private StubServer.Reply init(Map<String, String> in) {
        if (isEmpty(in.get("game_id")) || isEmpty(in.get("package_id"))) {
            // an init error says why in data.message, unencrypted
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", 1);
            body.put("msg", "参数错误");
            body.put("data", java.util.Collections.singletonMap("message", "游戏缺少配置信息，请联系游戏运营配置！~"));
            return StubServer.Reply.json(GSON.toJson(body));
        }
        Store.DEVICES.putIfAbsent(String.valueOf(in.get("utma")), Boolean.TRUE);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("phone_login_cfg", 1);
        d.put("reg_auto_passwd_cfg", 0);
        d.put("reg_ui_cfg", Store.lmSetting("reg_ui_cfg"));
        d.put("phone_auth", 0);
        d.put("data_push", 0);
        d.put("quick_register", 1);
        d.put("zhengce_url", PAGES + "policy?game_id=" + in.get("game_id"));
        d.put("xieyi_url", PAGES + "agreement?game_id=" + in.get("game_id"));
        d.put("help_url", "客服QQ_" + (800000 + Math.abs(in.get("game_id").hashCode() % 100000)));
        d.put("forget_url", PAGES + "forget?game_id=" + in.get("game_id"));
        d.put("wx_app_name", "游戏公众号");
        d.put("wx_code", "gh_" + MD5Util.md5(in.get("game_id")).substring(0, 12));
        d.put("n_hb", 0);
        d.put("game_name", "game_" + in.get("game_id"));
        d.put("isdisplay", "0");
        return reply(0, "ok", d);
    }

    private StubServer.Reply sendCode(Map<String, String> in) {
        String phone = in.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply(1, "手机号格式错误", null);
        }
        String code = String.valueOf(100000 + (Math.abs(UUID.randomUUID().hashCode()) % 900000));
        String timeout = String.valueOf(System.currentTimeMillis() / 1000 + 300);
        Store.LM_CODES.put(phone, code);
        // The code is only printed on this server's console, where the real platform would send it
        // to the phone as a text message.
        System.out.println("短信 " + phone + ": 验证码 " + code);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("code_sign", codeSign(phone, code, timeout));
        d.put("timeout", timeout);
        return reply(0, "验证码已发送", d);
    }

    /** Whether the SMS code of the request is the one sent to this phone, signed and not expired. */
    private static boolean codeValid(Map<String, String> in, String phone) {
        String code = in.get("code");
        String timeout = String.valueOf(in.get("code_timeout"));
        return code != null && code.equals(Store.LM_CODES.get(phone))
                && codeSign(phone, code, timeout).equals(in.get("code_sign"))
                && timeout.matches("\\d+") && Long.parseLong(timeout) >= System.currentTimeMillis() / 1000;
    }

    private StubServer.Reply register(Map<String, String> in) {
        String account = String.valueOf(in.get("account"));
        Store.LmAccount user;
        if ("1".equals(in.get("mode"))) {
            if (!codeValid(in, account)) {
                return reply(1, "验证码错误或已过期", null);
            }
            if (Store.lmAccount(account) != null) {
                return reply(1, "该手机号已注册", null);
            }
            user = Store.addLmAccount(account, phonePassword());
            user.phone = account;
        } else {
            if (!account.matches("[A-Za-z0-9]{5,20}") || !String.valueOf(in.get("password")).matches("[A-Za-z0-9]{6,20}")) {
                return reply(1, "用户名或密码格式错误", null);
            }
            if (Store.lmAccount(account) != null) {
                return reply(1, "该账号已存在", null);
            }
            user = Store.addLmAccount(account, in.get("password"));
        }
        if (in.containsKey("id_number")) {
            int age = age(in.get("id_number"));
            if (age >= 0 && !isEmpty(in.get("real_name"))) {
                user.realNameStatus = 1;
                user.age = age;
            }
        }
        return loggedIn(user, in);
    }

    /** An account made from a phone gets a password of its own, which login hands to the SDK to keep. */
    private static String phonePassword() {
        return MD5Util.md5(UUID.randomUUID().toString()).substring(0, 8);
    }

    private StubServer.Reply login(Map<String, String> in) {
        String account = String.valueOf(in.get("account"));
        Store.LmAccount user = Store.lmAccount(account);
        if ("1".equals(in.get("mode"))) {
            if (!codeValid(in, account)) {
                return reply(1, "验证码错误或已过期", null);
            }
            // a phone not yet known is registered by its first SMS login (quick register and login)
            if (user == null) {
                user = Store.addLmAccount(account, phonePassword());
                user.phone = account;
            } else if (!account.equals(user.phone)) {
                return reply(1, "该手机号未绑定账号", null);
            }
        } else if (!"0".equals(in.get("mode"))) {
            return reply(1, "本机号码一键登录不可用", null);
        } else if (user == null || !user.password.equals(in.get("password"))) {
            return reply(1, "账号或密码错误", null);
        }
        return loggedIn(user, in);
    }

    /** The account as login and register answer it, with a fresh sign; the login is recorded. */
    private StubServer.Reply loggedIn(Store.LmAccount user, Map<String, String> in) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> login = new LinkedHashMap<>();
        login.put("name", String.valueOf(in.get("model")));
        login.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.logins.add(login);
        Map<String, Object> risk = new LinkedHashMap<>();
        risk.put("mode", 0);
        risk.put("showtype", 0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", user.userId);
        d.put("old_uid", user.userId);
        d.put("name", user.name);
        d.put("password", user.password);
        d.put("phone", user.phone);
        d.put("email", "");
        d.put("sign", sign(user.userId, timestamp));
        d.put("timestamp", timestamp);
        d.put("charge_limit", 0);
        d.put("real_name_status", user.realNameStatus);
        // real name is asked after login while the account has none
        d.put("login_real_name_cfg", user.realNameStatus == 1 ? 0 : Store.lmSetting("login_real_name_cfg"));
        d.put("charge_limit_view_cfg", 0);
        d.put("gm_url", "");
        d.put("age", user.age);
        d.put("is_visitor", 0);
        d.put("risk_tips_cfg", risk);
        return reply(0, "ok", d);
    }

    private StubServer.Reply checkAccount(Map<String, String> in) {
        Store.LmAccount user = Store.lmAccount(String.valueOf(in.get("login_name")));
        if (user == null) {
            return reply(1, "账号不存在", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("phone", user.phone);
        d.put("user_id", user.userId);
        d.put("user_name", user.name);
        return reply(0, "ok", d);
    }

    private StubServer.Reply bindPhone(Map<String, String> in, boolean bind) {
        Store.LmAccount user = Store.lmAccount(String.valueOf(in.get("user_id")));
        String phone = String.valueOf(in.get("phone"));
        if (user == null || !user.userId.equals(in.get("user_id"))) {
            return reply(2, "用户不存在", null);
        }
        if (!codeValid(in, phone)) {
            return reply(1, "验证码错误或已过期", null);
        }
        Store.LmAccount owner = Store.lmAccount(phone);
        if (bind && owner != null && owner != user) {
            return reply(1, "该手机号已绑定其他账号", null);
        }
        if (!bind && !phone.equals(user.phone)) {
            return reply(1, "该手机号不是本账号绑定的手机号", null);
        }
        user.phone = bind ? phone : "";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("phone", user.phone);
        return reply(0, bind ? "绑定成功" : "解绑成功", d);
    }

    /**
     * user/password (mode 0: old password; mode 1: SMS code to the account's phone) and
     * user/phone_password (SMS code): the account is the one of user_id, else the one of phone.
     */
    private StubServer.Reply password(Map<String, String> in) {
        String newPassword = String.valueOf(in.get("new_password"));
        boolean byPhone = !"0".equals(in.get("mode"));
        Store.LmAccount user = Store.lmAccount(String.valueOf(in.containsKey("user_id") ? in.get("user_id") : in.get("phone")));
        if (user == null) {
            return reply(2, "用户不存在", null);
        }
        if (byPhone ? !codeValid(in, user.phone) : !user.password.equals(in.get("old_password"))) {
            return reply(1, byPhone ? "验证码错误或已过期" : "原密码错误", null);
        }
        if (!newPassword.matches("[A-Za-z0-9]{6,20}")) {
            return reply(1, "密码需为6-20位字母或数字", null);
        }
        user.password = newPassword;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("password", newPassword);
        return reply(0, "密码修改成功", d);
    }

    private StubServer.Reply realName(Map<String, String> in) {
        Store.LmAccount user = Store.lmAccount(String.valueOf(in.get("user_id")));
        int age = age(in.get("id_number"));
        if (user == null) {
            return reply(2, "用户不存在", null);
        }
        if (age < 0 || isEmpty(in.get("real_name"))) {
            return reply(1, "姓名或身份证号码错误", null);
        }
        user.realNameStatus = 1;
        user.age = age;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("real_name_status", "1");
        d.put("age", age);
        return reply(0, "实名认证成功", d);
    }

    private StubServer.Reply loginDevice(Map<String, String> in) {
        Store.LmAccount user = Store.lmAccount(String.valueOf(in.get("user_id")));
        if (user == null) {
            return reply(2, "用户不存在", null);
        }
        // oldest first: the float pages list them from the end
        return reply(0, "ok", new ArrayList<>(user.logins));
    }

    private StubServer.Reply userInfo(Map<String, String> in) {
        Store.LmAccount user = Store.lmAccount(String.valueOf(in.get("user_id")));
        if (user == null) {
            return reply(2, "用户不存在", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("send_focus_package", 0);
        return reply(0, "ok", d);
    }

    /** The game's report of a user's online time (the id is the one the game knows the user by). */
    private StubServer.Reply onlineTime(Map<String, String> in) {
        if (isEmpty(in.get("user_id")) || !String.valueOf(in.get("online_time")).matches("\\d+")) {
            return reply(1, "参数错误", null);
        }
        return reply(0, "在线时长已记录：" + in.get("online_time") + "秒", null);
    }

    private StubServer.Reply chargeCheck(Map<String, String> in) {
        Store.LmAccount user = Store.lmAccount(String.valueOf(in.get("user_id")));
        if (user == null) {
            return reply(2, "用户不存在", null);
        }
        Map<String, Object> limit = new LinkedHashMap<>();
        limit.put("mode", 0);
        Map<String, Object> nonage = new LinkedHashMap<>();
        nonage.put("type", user.realNameStatus == 1 && user.age < 18 ? 1 : 0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("charge_real_name_cfg", 0);
        d.put("charge_limit_cfg", limit);
        d.put("charge_nonage_cfg", nonage);
        return reply(0, "ok", d);
    }

    /** wap/apptoh5: the signed pay request of a fusion order gives its cashier links. */
    private StubServer.Reply payLinks(Map<String, String> in) {
        String expected = MD5Util.md5(in.get("uid") + in.get("server_id") + in.get("server_name") + in.get("role_id")
                + in.get("callback_info") + in.get("notify_url") + in.get("timestamp") + APP_KEY);
        if (!expected.equals(in.get("sign"))) {
            return reply(1, "签名错误", null);
        }
        if (!Store.ORDERS.containsKey(String.valueOf(in.get("callback_info")))) {
            return reply(4, "订单不存在", null);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] method : new String[][]{{"alipay", "支付宝"}, {"wechat", "微信支付"}}) {
            Map<String, String> link = new LinkedHashMap<>();
            link.put("url", "https://pf-pay.primary.example/wap/pay?type=" + method[0] + "&order_id=" + in.get("callback_info"));
            link.put("name", method[1]);
            link.put("icon", "");
            list.add(link);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        return reply(0, "ok", d);
    }

    /** A cashier link: WeChat answers its app's deep link, Alipay a page; neither pays the order. */
    private StubServer.Reply payPage(StubServer.Request request) {
        Store.Order order = Store.ORDERS.get(request.get("order_id"));
        if (order == null) {
            return StubServer.Reply.notFound();
        }
        if (request.get("type").equals("wechat")) {
            return new StubServer.Reply(200, "text/plain; charset=utf-8", "weixin://wap/pay?prepayid=" + order.orderId);
        }
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                "<html><body>支付宝收银台 订单 " + order.orderId + " 金额 " + order.amount + " 分 未支付</body></html>");
    }

    /** The SDK's config files (sdk_conf.json, lm_sdk_conf.json): the account centre's pages. */
    private StubServer.Reply config() {
        Map<String, String> account = new LinkedHashMap<>();
        for (String page : new String[]{"account", "strategy", "gift", "hot"}) {
            account.put(page, PAGES + page);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("account", account);
        return StubServer.Reply.json(GSON.toJson(body));
    }

    /** Age from an 18-character id number's birth date, or -1 when it is not one. */
    private static int age(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(idNumber.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age < 0 ? -1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
