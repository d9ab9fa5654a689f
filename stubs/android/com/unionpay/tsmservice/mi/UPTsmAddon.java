package com.unionpay.tsmservice.mi;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN of the UnionPay TSM add-on, not the real SDK: no TSM service is bound here. It keeps
 * the activity callbacks by request id and key, for UPTsmAddonHandlerCallback and
 * ActivityCallback2.
 */
public class UPTsmAddon {
    private final Map<Integer, HashMap<Object, Object>> callbacks = new HashMap<>();

    /** Message 0: the service is connected; there is no service here. */
    static void onConnected() {
    }

    /** Message 1: the service is disconnected. */
    static void onDisconnected() {
    }

    /** The callbacks of one request, by key. */
    static synchronized HashMap<Object, Object> callbacksOf(UPTsmAddon addon, int requestId) {
        HashMap<Object, Object> map = addon.callbacks.get(requestId);
        if (map == null) {
            map = new HashMap<>();
            addon.callbacks.put(requestId, map);
        }
        return map;
    }

    /** The key of the current call: with no service there is none, so null. */
    static Object currentKey(UPTsmAddon addon) {
        return null;
    }

    /** Hands startActivity to the callback, if one is registered. */
    static void startActivity(ITsmActivityCallback callback, String prompt1, String prompt2, int isPin, Bundle data) {
        if (callback == null) {
            return;
        }
        try {
            callback.startActivity(prompt1, prompt2, isPin, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
