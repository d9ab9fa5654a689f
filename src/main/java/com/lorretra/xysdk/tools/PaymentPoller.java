package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.config.SdkConfig;

import java.net.URI;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Asks the XY server every 2 seconds whether a charge (or an order, by its number) is paid:
 * onSuccess once it is, onTimeout after 3 minutes. The listener is called on the poller's thread.
 */
public class PaymentPoller {
    private static final int INTERVAL_MS = 2000;
    /**
     * 90 tries, 2 s apart, make 180 s, or 3 minutes. The first query is sent 2 s after start.
     */
    private static final int TRIES = 90;

    public interface PollListener {
        void onSuccess();

        void onTimeout();
    }

    private final String id;
    private final String appId;
    private final boolean byOrderNo;
    /**
     * Must be set before start; a result with no listener throws NullPointerException on the
     * poller thread.
     */
    private PollListener listener;
    /**
     * volatile, so a stop set from another thread is seen by the poller.
     */
    private volatile boolean stopped;

    public PaymentPoller(String chargeId, String appId) {
        this(chargeId, appId, false);
    }

    public PaymentPoller(String orderNo, String appId, boolean byOrderNo) {
        this.id = orderNo;
        this.appId = appId;
        this.byOrderNo = byOrderNo;
    }

    public void setListener(PollListener listener) {
        this.listener = listener;
    }

    public void setStopFlag() {
        stopped = true;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < TRIES; i++) {
                    try {
                        Thread.sleep(INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends polling with no callback.
                        return;
                    }
                    // The flag is checked only after each sleep, so a stop can take up to 2 s. A
                    // stop during a query that finds the order paid still reports success.
                    if (stopped) {
                        return;
                    }
                    if (isPaid()) {
                        listener.onSuccess();
                        return;
                    }
                }
                // A stop during the last try suppresses the timeout.
                if (!stopped) {
                    listener.onTimeout();
                }
            }
        }, "xysdk-pay-poller");
        // A daemon thread, so polling never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private boolean isPaid() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put(byOrderNo ? "orderno" : "id", id);
        // The sign covers only the app id and the id or order number.
        params.put("sign", SdkUtils.getSign(params, SdkConfig.gameParamInfo.getAppsecret()));
        try {
            JSONObject reply = new JSONObject(HttpUtils.requestHttps(new URI(SdkConfig.payQueryUrl), SdkUtils.getAddr(params)));
            // A failed request, a missing "data" or any other error counts as unpaid, and the next
            // try follows.
            return reply.optInt("rc", -1) == 0 && reply.getJSONObject("data").optBoolean("paid");
        } catch (Exception e) {
            return false;
        }
    }
}
