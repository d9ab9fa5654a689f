/*
 * Abstract base for the plug-ins that TTAdManage loads by class name and to which it forwards
 * lifecycle, login, payment, level, permission and video calls in turn. Because TTAdManage creates
 * them with Class.newInstance, a subclass needs an accessible no-argument constructor. initMonitor
 * is called on each one right after loading in collectInit; the other methods only reach listeners
 * that collectInit loaded.
 */
package com.module.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public abstract class GroTTAdListener {
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;
    public static final int TYPE_TASK = 6;
    public static final int TYPE_HONOR = 7;
    public static final int TYPE_VIP_UP = 8;

    public abstract void onLaunchApp(Context context, String isBackupSo);

    public abstract void readyVideo(Context context, String slotId);

    public abstract void initMonitor(Application context, String uid, String ch_value, boolean isDebug);

    public abstract void collectLogin(String ch_value, String account);

    public abstract void checkCachedVideo(Activity activity, CheckVideoCallback callback);

    public abstract void openVideo(Activity activity, ShowVideoCallback callback);

    public abstract void collectRegister(String ch_value, String account);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public abstract void collectPay(Context context, String orderId, String monetary, String currency, int productNum, String paytype, String productId, String fixedValue, float virtualCurrency, boolean isIAP);

    public abstract void collectOrderId(Context context, String orderId, String monetary, String currency, float monetary_num);

    public abstract void onDestroy(Context context);

    /**
     * TTAdManage fills account with the value saved by its last collectLogin, which is null before
     * any login.
     */
    public abstract void collectLeval(Context context, int level_type, String account, String role_id, String role_name, String role_srv_id, String role_srv, int level, long role_create_time);

    public abstract void onRequestPermissionsResult(Activity activity, int perCode, String[] permissions, int[] results);
}
