package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in servers' memory: devices seen, fusion users and orders. Orders stay unpaid; only a
 * test's own Java call, markPaid, may change that.
 */
public final class Store {

    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String amount;
        public final String cpOrderId;
        public volatile boolean paid;

        Order(String orderId, String userId, String amount, String cpOrderId) {
            this.orderId = orderId;
            this.userId = userId;
            this.amount = amount;
            this.cpOrderId = cpOrderId;
        }
    }

    /** Devices (utma) that have run init. */
    public static final Map<String, Boolean> DEVICES = new ConcurrentHashMap<>();
    /** Fusion user id by channel and channel account. */
    public static final Map<String, String> FUSION_USERS = new ConcurrentHashMap<>();
    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    private Store() {
    }

    public static Order addOrder(String orderId, String userId, String amount, String cpOrderId) {
        Order order = new Order(orderId, userId, amount, cpOrderId);
        ORDERS.put(orderId, order);
        return order;
    }

    /** For tests only: the billing stand-in never pays an order by itself. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }
}
