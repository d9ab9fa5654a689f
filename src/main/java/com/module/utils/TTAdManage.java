/*
 * Fans each SDK event out to a list of GroTTAdListener plug-ins held by one shared instance.
 * collectInit must run first: it empties the list, reads comma-separated class names from the
 * manifest key jg_ttad_name, instantiates each by reflection and calls initMonitor on those that
 * load. Every other forwarding method loops over that list in load order, so before collectInit,
 * or with no names configured, they do nothing. Separately, two single-slot listeners receive the
 * maps passed to setMapData and setChannelMapData.
 */
package com.module.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class TTAdManage {
    private static final String TAG = "TTAdManage";
    private static TTAdManage instance = null;
    private static final String DEFAULT_PKG_NAME = "com.module.ttad";
    /**
     * Last account from collectLogin.
     */
    private String account = null;
    private uploadMonitorLogListener monitorLogListener;
    private uploadMonitorChannelListener monitorChannelListener;
    /**
     * Filled only by collectInit, in the order of the manifest list.
     */
    private ArrayList<GroTTAdListener> listenerArrayList = new ArrayList<>();

    private TTAdManage() {
    }

    /**
     * Creates the single instance lazily on the first call; all callers share its listener list
     * and saved account.
     */
    public static TTAdManage getInstance() {
        if (instance == null) {
            synchronized (TTAdManage.class) {
                instance = new TTAdManage();
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier listener rather than adding to it; only one log listener is kept.
     */
    public void addMonitorListener(uploadMonitorLogListener listener) {
        this.monitorLogListener = listener;
    }

    public void addMonitorChannelListener(uploadMonitorChannelListener listener) {
        this.monitorChannelListener = listener;
    }

    /**
     * Does nothing until a log listener has been set.
     */
    public void setMapData(Map<String, String> data) {
        if (monitorLogListener != null) {
            monitorLogListener.uploadData(data);
        }
    }

    public void setChannelMapData(Map<String, String> data) {
        if (monitorChannelListener != null) {
            monitorChannelListener.uploadData(data);
        }
    }

    public void onLaunchApp(Context context, String isBackupSo) {
        for (GroTTAdListener value : listenerArrayList) {
            value.onLaunchApp(context, isBackupSo);
        }
    }

    /**
     * The game's launch, from the channel's init; no backup .so is in use ("0").
     */
    public void onLaunchApp(Activity activity) {
        onLaunchApp(activity, "0");
    }

    /**
     * The player confirmed exit: the listeners end as on destroy.
     */
    public void onExit(Activity activity) {
        // Exit forwards onDestroy to every listener; the list itself is kept.
        onDestroy(activity);
    }

    public void readyVideo(Context context, String slotId) {
        for (GroTTAdListener value : listenerArrayList) {
            value.readyVideo(context, slotId);
        }
    }

    public void collectInit(Application contextApplication, String groCid, String ad_key, boolean isDebug) {
        // Clearing first lets a repeated init reload the list instead of adding a duplicate of
        // each plug-in.
        listenerArrayList.clear();
        String packageNameListStr = ManifestUtil.getMetaString(contextApplication, "jg_ttad_name");
        if (TextUtils.isEmpty(packageNameListStr)) {
            return;
        }
        // Names are not trimmed, so "a, b" yields " b" with a leading space; empty pieces, as in
        // "a,,b", are skipped below.
        String[] packageNameList = packageNameListStr.split(",");
        for (String value : packageNameList) {
            if (!TextUtils.isEmpty(value)) {
                Log.d(TAG, "add a monitor listener:" + value);
                // A name that cannot be found or instantiated comes back null and is skipped
                // without a log, and the remaining names still load.
                GroTTAdListener monitorListener = newApplicationInstance(value);
                if (monitorListener != null) {
                    listenerArrayList.add(monitorListener);
                }
            }
        }
        // Initialization runs in a second pass, after every configured name has been tried.
        for (GroTTAdListener value : listenerArrayList) {
            Log.d(TAG, "load class:" + value.getClass());
            value.initMonitor(contextApplication, groCid, ad_key, isDebug);
        }

    }

    public void collectLogin(String groAccount, String account) {
        this.account = account;
        for (GroTTAdListener value : listenerArrayList) {
            value.collectLogin(groAccount, account);
        }
    }

    public void openVideo(Activity activity, ShowVideoCallback showVideoCallback) {
        for (GroTTAdListener value : listenerArrayList) {
            value.openVideo(activity, showVideoCallback);
        }
    }

    public void checkCachedVideo(Activity activity, CheckVideoCallback checkVideoCallback) {
        for (GroTTAdListener value : listenerArrayList) {
            value.checkCachedVideo(activity, checkVideoCallback);
        }
    }

    public void collectRegister(String groUid, String account) {
        for (GroTTAdListener value : listenerArrayList) {
            value.collectRegister(groUid, account);
        }
    }

    public void onResume(Context context) {
        for (GroTTAdListener value : listenerArrayList) {
            value.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (GroTTAdListener value : listenerArrayList) {
            value.onPause(context);
        }
    }

    /**
     * Arguments are forwarded by position, so the listener receives them as follows: monetary gets
     * uid, currency gets productId, productNum gets number, paytype gets currency, productId gets
     * rechargeChannel, fixedValue gets productName, virtualCurrency gets currencyNumber, and isIAP
     * gets isFirstRecharge.
     */
    public void collectPay(Context context, String orderId, String uid, String productId, int number, String currency,
                           String rechargeChannel, String productName, float currencyNumber, boolean isFirstRecharge) {
        for (GroTTAdListener value : listenerArrayList) {
            value.collectPay(context, orderId, uid, productId, number, currency, rechargeChannel, productName, currencyNumber, isFirstRecharge);
        }
    }

    public void collectOrderId(Context context, String orderId, String monetary, String currency, float monetary_num) {
        for (GroTTAdListener value : listenerArrayList) {
            value.collectOrderId(context, orderId, monetary, currency, monetary_num);
        }
    }

    public void onDestroy(Context context) {
        for (GroTTAdListener value : listenerArrayList) {
            value.onDestroy(context);
        }
    }

    /**
     * Takes no account argument; each listener call gets the saved field instead, which is null if
     * no login came first.
     */
    public void collectLeval(Context context, int level_type, String role_id, String role_name, String role_srv_id, String role_srv, int level, long role_create_time) {
        for (GroTTAdListener value : listenerArrayList) {
            value.collectLeval(context, level_type, account, role_id, role_name, role_srv_id, role_srv, level, role_create_time);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int perCode, String[] permissions, int[] results) {
        for (GroTTAdListener value : listenerArrayList) {
            value.onRequestPermissionsResult(activity, perCode, permissions, results);
        }
    }

    private GroTTAdListener newApplicationInstance(String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }

        // A leading dot means a class in the default package, e.g. ".Foo" becomes
        // "com.module.ttad.Foo"; any other name must be fully qualified.
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            // The class needs a public no-argument constructor. A class that is not a
            // GroTTAdListener throws ClassCastException, which is caught neither here nor in
            // collectInit.
            return (GroTTAdListener) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public interface uploadMonitorLogListener {
        void uploadData(Map<String, String> data);
    }

    public interface uploadMonitorChannelListener {
        void uploadData(Map<String, String> data);
    }

}
