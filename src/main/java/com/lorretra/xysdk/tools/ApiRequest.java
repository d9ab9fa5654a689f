package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.config.SdkConfig;

import java.net.URI;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * A call to the XY server: a signed form POST, one at a time on the SDK's request thread. The
 * reply {rc, msg, data} gives data (as JSON text) when rc is 0, else the failure.
 */
public class ApiRequest {
    /**
     * One thread runs the calls in the order posted, and the callbacks run on that thread too.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    public static class ResponseCallback<T> extends callback.ResponseCallback<T> {
    }

    public static void post(final String url, final TreeMap<String, String> params, final callback.ResponseCallback<String> callback) {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                // "sign" is written into the caller's map, so use a fresh map for each post. An
                // existing "sign" entry would be signed along with the rest.
                params.put("sign", SdkUtils.getSign(params, SdkConfig.gameParamInfo.getAppsecret()));
                String reply = "";
                try {
                    reply = HttpUtils.requestHttps(new URI(url), SdkUtils.getAddr(params));
                    JSONObject json = new JSONObject(reply);
                    // A reply without "rc" counts as a failure with code -1.
                    int rc = json.optInt("rc", -1);
                    if (rc != 0) {
                        callback.onFailure(rc, json.optString("msg"));
                        return;
                    }
                    // A reply without "data" succeeds with "".
                    callback.onSuccess(json.opt("data") == null ? "" : json.opt("data").toString());
                } catch (Exception e) {
                    // requestHttps gives "" on any network error, so an empty reply reports the
                    // network-error text. Otherwise the parse error is passed on.
                    callback.onFailure(-1, reply.isEmpty() ? "网络错误" : e.toString());
                }
            }
        });
    }
}
