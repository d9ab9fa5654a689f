/*
 * Obtains the OAID by reflection on an MdidSdkHelper class when one is on the classpath, reporting
 * through a Callback. getOAId checks the class is present, resets a shared one-shot flag, and has
 * getOAIdReflection try the known InitSdk signatures in turn. It then schedules a 3000 ms timeout
 * on the main looper. Each signature is invoked with a dynamic proxy standing in for the listener
 * interface. handleOAIdDelayCallback reads the OAID from the supplier object that the proxy
 * receives. Once the wrapping callback exists, listener results, immediate empty results and the
 * timeout all pass through the flag, so whichever arrives first is delivered and the rest are
 * dropped.
 */
package com.dralato.release.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 此类通过反射获取 OAID;
 * 优先尝试新版本的 InitSdk 接口, 失败后再尝试旧版本的接口;
 */
public class OAIdReflector {
    /**
     * Bound to the main looper, so the timeout Runnable and its empty result always run on the
     * main thread.
     */
    private static final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private static final int DEFAULT_TIMEOUT_MILLIS = 3000; // 默认超时时间 3 秒
    /**
     * Static, so it is shared by every call. It is reset at the start of each lookup and set by
     * whichever result reaches the wrapper or the timeout first.
     */
    private static boolean alreadyInvokedCallback = false;

    /**
     * Get OAId
     */
    public static void getOAId(final Context context, final Callback callback) {
        Log.e("OAIdHelper", "Get OAId Start");
        try {
            // When the helper class is absent, the caller gets an empty result at once and no
            // timeout is scheduled.
            if (!isOAIdIntegrated()) {
                callback.onResult("");
                return;
            }

            try {
                alreadyInvokedCallback = false;
                getOAIdReflection(context, new Callback() {
                    @Override
                    public void onResult(String oaId) {
                        if (!alreadyInvokedCallback) {
                            alreadyInvokedCallback = true;
                            callback.onResult(oaId);
                        }
                    }
                });

                // Scheduled after the reflective call returns. If a result was already delivered
                // synchronously, the flag is set and the timeout does nothing. Otherwise the
                // caller receives "" after 3000 ms unless the listener answers first.
                startOAIdTimeout(callback, DEFAULT_TIMEOUT_MILLIS);
            } catch (Exception e) {
                // Reached when loading the helper class throws inside getOAIdReflection. The
                // caller is called directly, bypassing the flag, and no timeout is scheduled.
                callback.onResult("");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            callback.onResult("");
        }
    }

    private static void startOAIdTimeout(final Callback callback, final int timeoutMillis) {
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!alreadyInvokedCallback) {
                    Log.e("OAIdHelper", "Get OAId Timeout: " + timeoutMillis + "ms");
                    alreadyInvokedCallback = true;
                    callback.onResult("");
                }
            }
        }, timeoutMillis);
    }

    /**
     * 判断接入方渠道服是否集成了 OAID sdk
     * @return true:已集成; false:未集成
     */
    private static boolean isOAIdIntegrated() {
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void getOAIdReflection(Context context, final Callback callback) throws Exception {
        Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");

        // Signatures are tried newest first. First comes InitSdk with four booleans, then the
        // three-argument form with the listener from the interfaces package, then the same form
        // with the listener from the supplier package. The first signature found is invoked and
        // the rest are skipped.
        try {
            // 新版本的 InitSdk 接口 (四个 boolean 参数)
            Class<?> iidListenerClazz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Method method = mdidSdkHelperClass.getMethod("InitSdk",Context.class,boolean.class,boolean.class,boolean.class,boolean.class, iidListenerClazz);
            invokeSdkInitMethod1020(context, method, iidListenerClazz, callback);
            return;
        } catch (Exception ignore) {
            // just ignore
        }

        try {
            Class<?> iidListenerClazz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Method method = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, iidListenerClazz);
            invokeSdkInitMethod(context, method, iidListenerClazz, callback);
            return;
        } catch (Exception ignore) {
            // just ignore
        }

        try {
            Class<?> iidListenerClazz = Class.forName("com.bun.supplier.IIdentifierListener");
            Method method = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, iidListenerClazz);
            invokeSdkInitMethod(context, method, iidListenerClazz, callback);
            return;
        } catch (Exception ignore) {
            // just ignore
        }

        // Reached only when no signature matched.
        callback.onResult("");
    }

    /**
     * Builds a proxy implementing the listener interface, and every call on it goes to
     * handleOAIdDelayCallback. Then it invokes the static InitSdk with the boolean flags false,
     * true, false, false.
     */
    private static void invokeSdkInitMethod1020(Context context, Method sdkInitMethod, Class<?> iidListenerClazz,
                                                final Callback callback) {
        try {
            Object iidProxyInstance = Proxy.newProxyInstance(
                    iidListenerClazz.getClassLoader(),
                    new Class[]{iidListenerClazz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            handleOAIdDelayCallback(method, args, callback);
                            return null;
                        }
                    });
            // Only the two codes checked next mean the listener will answer later. Any other code,
            // or a failure to invoke, sends an empty result immediately.
            int supportStat = (int) sdkInitMethod.invoke(null, context,false,true,false,false,iidProxyInstance);
            // 返回码为 1008614 或 1008610 时等待回调
            if (supportStat == 1008614 || supportStat == 1008610) {
                // do nothing
            } else {
                // 其他返回值, 立即返回空
                callback.onResult("");
                return;
            }
        } catch (Exception e) {
            Log.e("OAIdHelper", "Failed to get OAId", e);
            callback.onResult("");
        }
    }

    /**
     * Same flow as the four-boolean variant, but InitSdk takes a single false flag. The accepted
     * waiting codes differ, with 0 also meaning wait.
     */
    private static void invokeSdkInitMethod(Context context, Method sdkInitMethod, Class<?> iidListenerClazz,
                                            final Callback callback) {
        try {
            Object iidProxyInstance = Proxy.newProxyInstance(
                    iidListenerClazz.getClassLoader(),
                    new Class[]{iidListenerClazz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            handleOAIdDelayCallback(method, args, callback);
                            return null;
                        }
                    });
            int supportStat = (int) sdkInitMethod.invoke(null, context, false, iidProxyInstance);
            // 返回码为 1008614 或 0 时等待回调
            if (supportStat == 1008614 || supportStat == 0) {
                // do nothing
            } else {
                // 其他返回值, 立即返回空
                callback.onResult("");
                return;
            }
        } catch (Exception e) {
            Log.e("OAIdHelper", "Failed to get OAId", e);
            callback.onResult("");
        }
    }


    /**
     * Accepts two listener shapes: onSupport with the supplier as its only argument, or OnSupport
     * with it as the second of two arguments. Any other method invoked on the proxy reports an
     * empty result.
     */
    private static void handleOAIdDelayCallback(Method method, Object[] args, Callback callback) {
        String methodName = method.getName();
        Object idSupplier = null;
        if ("onSupport".equals(methodName) && args != null && args.length == 1) {
            idSupplier = args[0];
        }
        if ("OnSupport".equals(methodName) && args != null && args.length == 2) {
            idSupplier = args[1];
        }
        if (idSupplier == null) {
            callback.onResult("");
            return;
        }
        try {
            // getOAID is looked up on the supplier's runtime class. A null return becomes "", and
            // a non-String return fails the cast and is reported as "" by the catch.
            Method getOAIDMethod = idSupplier.getClass().getMethod("getOAID");
            Object oaId = getOAIDMethod.invoke(idSupplier);
            if (oaId == null) {
                oaId = "";
            }
            callback.onResult((String) oaId);
        } catch (Exception e) {
            callback.onResult("");
        }
    }

    /**
     * Receives the OAID, or an empty string when it is unavailable, the lookup failed, or the
     * timeout fired.
     */
    public interface Callback {
        void onResult(String oaId);
    }
}
