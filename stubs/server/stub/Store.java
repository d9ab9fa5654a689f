package stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in servers' memory: devices seen, fusion users, LM accounts and SMS codes, and orders.
 * Orders stay unpaid; only a test's own Java call, markPaid, may change that.
 */
public final class Store {

    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String amount;
        public final String cpOrderId;
        public volatile boolean paid;
        /** How many times the SDK has asked for this order's state. */
        public volatile int checks;

        Order(String orderId, String userId, String amount, String cpOrderId) {
            this.orderId = orderId;
            this.userId = userId;
            this.amount = amount;
            this.cpOrderId = cpOrderId;
        }
    }

    /** An account of the LM platform (the daqian channel's sign-in). */
    public static final class LmAccount {
        public final String userId;
        public final String name;
        public volatile String password;
        public volatile String phone = "";
        public volatile int realNameStatus;
        public volatile int age;
        /** Logins, newest last: device model and time. */
        public final List<Map<String, String>> logins = new CopyOnWriteArrayList<>();

        LmAccount(String userId, String name, String password) {
            this.userId = userId;
            this.name = name;
            this.password = password;
        }
    }

    /**
     * The game's settings on the LM platform, as its operators set them: reg_ui_cfg (1: register
     * with real name, 2: real name after register) and login_real_name_cfg (real name after login).
     * All 0 unless -Dlm.settings=name=value,... or a test's own call sets them.
     */
    public static final Map<String, Integer> LM_SETTINGS = new ConcurrentHashMap<>();

    static {
        for (String setting : System.getProperty("lm.settings", "").split(",")) {
            String[] pair = setting.split("=");
            if (pair.length == 2) {
                LM_SETTINGS.put(pair[0].trim(), Integer.valueOf(pair[1].trim()));
            }
        }
    }

    /** LM accounts by user name. */
    public static final Map<String, LmAccount> LM_ACCOUNTS = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone, as the player would read it from the message. */
    public static final Map<String, String> LM_CODES = new ConcurrentHashMap<>();

    /** Devices (utma) that have run init. */
    public static final Map<String, Boolean> DEVICES = new ConcurrentHashMap<>();
    /** Fusion user id by channel and channel account. */
    public static final Map<String, String> FUSION_USERS = new ConcurrentHashMap<>();
    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** Roles as the game last reported them, by server id and role id. */
    public static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();

    private Store() {
    }

    public static int lmSetting(String name) {
        return LM_SETTINGS.getOrDefault(name, 0);
    }

    public static Order addOrder(String orderId, String userId, String amount, String cpOrderId) {
        Order order = new Order(orderId, userId, amount, cpOrderId);
        ORDERS.put(orderId, order);
        return order;
    }

    public static synchronized LmAccount addLmAccount(String name, String password) {
        LmAccount account = new LmAccount(String.valueOf(500000 + LM_ACCOUNTS.size()), name, password);
        LM_ACCOUNTS.put(name, account);
        return account;
    }

    /** The LM account with this user name, user id or bound phone, or null. */
    public static LmAccount lmAccount(String key) {
        for (LmAccount account : LM_ACCOUNTS.values()) {
            if (account.name.equals(key) || account.userId.equals(key) || (!account.phone.isEmpty() && account.phone.equals(key))) {
                return account;
            }
        }
        return null;
    }

    /** For tests only: the billing stand-in never pays an order by itself. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }
}
