package com.dralato.release.net;

import android.os.Handler;
import android.os.Looper;

import com.dralato.release.api.InterceptApi;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Posts a request to the release server (a form POST on a worker thread) and gives the JSON reply
 * to its JsonResponse on the main thread; an empty or non-JSON reply goes to requestError.
 */
public class NetTask {
    /**
     * The path is appended directly, so "token" gives BASE_URL + "token"; the base must keep its
     * trailing slash.
     */
    public static final String BASE_URL = "https://yy-api.primary.example/";
    /**
     * 1: the game takes every callback on the main thread, where replies arrive; otherwise a
     * callback goes to a thread of its own unless the request was made on the main thread.
     */
    public static int CALL_BACK_CONFIG = 0;
    /**
     * Bound to the main looper, so every reply reaches its JsonResponse on the main thread,
     * whichever thread called post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void postExecute(InterceptApi api) {
        post("intercept", api.getParams(), api.getResponse());
    }

    /**
     * Each call starts its own thread, so two requests may answer in either order.
     */
    public void post(final String path, final TreeMap<String, String> params, final JsonResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts empty so the error text can tell "no reply" apart from a reply that was
                // not JSON.
                String reply = "";
                JSONObject json = null;
                try {
                    reply = HttpUtils.requestHttps(new URI(BASE_URL + path), SdkUtils.getAddr(params));
                    // Throws for empty or non-object text, so both cases go to requestError.
                    json = new JSONObject(reply);
                } catch (Exception e) {
                    // For example "token: no reply" when the request itself threw, or "token: "
                    // plus the body when the body was not a JSON object.
                    reply = path + ": " + (reply.isEmpty() ? "no reply" : reply);
                }
                // Copied to finals for the inner Runnable. Exactly one of requestSuccess or
                // requestError runs per post.
                final JSONObject result = json;
                final String error = reply;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            response.requestSuccess(result);
                        } else {
                            response.requestError(error);
                        }
                    }
                });
            }
        }).start();
    }
}
