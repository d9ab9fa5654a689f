/*
 * Starts the identifier library through MdidSdkHelper, whose InitSdk takes a Context, a boolean
 * and the listener from com.bun.miitmdid.interfaces. MiitHelperManager chooses this class when
 * that interface name is the one it remembered. The constructor checks that MdidSdkHelper loads,
 * getDeviceIds runs DirectCall and only logs its int result, and the ids reach the AppIdsUpdater
 * through the proxy's OnSupport. Unlike the other proxy classes, getOaidFromObject casts results
 * straight to String and never calls shutDown.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 比如有interfaces，core均存在
 */
class MiitHelperProxy1_0_23 {
    private ClassLoader classLoader;



    String listenerClsStr = "com.bun.miitmdid.interfaces.IIdentifierListener";
    /**
     * This is the helper class also used by init2100, not the MdidSdk class used by the other
     * proxies.
     */
    String mdidSdkStr = "com.bun.miitmdid.core.MdidSdkHelper";

    private MiitHelperManager.AppIdsUpdater _listener;
    private boolean canLoadOaid = true;
    public static String TAG = "fusion.lm.communal.utils.various.MiitHelperProxy1_0_23";


    public MiitHelperProxy1_0_23(MiitHelperManager.AppIdsUpdater _listener, ClassLoader classLoader) {
        this.classLoader = classLoader;
        this._listener = _listener;
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // When MdidSdkHelper is missing, getDeviceIds reports supported=false with null ids
            // and skips DirectCall.
            canLoadOaid = false;
        }

    }

    public void getDeviceIds(Context context) {
        if (!canLoadOaid) {
            if (_listener != null) {
                _listener.onIdsAvalid(false, null, null, null);
            }
            return;
        }

        long begin = System.currentTimeMillis();
        int ret = DirectCall(context);
        long end = System.currentTimeMillis();
        Log.d(TAG, "return value: " + String.valueOf(ret));
    }


    /**
     * Returns InitSdk's int result, or 1008615 when a class or method is missing or a checked
     * reflection exception is thrown, including one thrown inside InitSdk.
     */
    private int DirectCall(Context context) {

        Class IdentifierListenerClass = null;
        try {
            IdentifierListenerClass = Class.forName(listenerClsStr, true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        try {
            Class MdidSdkClass = Class.forName(mdidSdkStr, true, classLoader);
            if (MdidSdkClass != null && IdentifierListenerClass != null) {
                // getConstructor throws instead of returning null, so a missing no-arg constructor
                // ends in the NoSuchMethodException branch and returns 1008615.
                Constructor c = MdidSdkClass.getConstructor();

                Object Initobject = c.newInstance();

                // The parameter list must match exactly (Context, boolean, listener interface), or
                // NoSuchMethodException leads to 1008615.
                Method sdkMethod = MdidSdkClass.getDeclaredMethod("InitSdk", Context.class,boolean.class,
                        IdentifierListenerClass);

                Object listenerobject = createIdentifierListener(classLoader, context);
                if (listenerobject == null) {
                    logd(true, "not found IdentifierListener " + "InitSdk" + " function");
                    return 1008615;
                }

                // The boolean argument is always true here, and the cast unboxes InitSdk's Integer
                // result.
                int ret = (int) sdkMethod.invoke(Initobject, context,true ,listenerobject);
                logd(true, "call and retvalue:"  + ret);
                return ret;
            }
            return 1008615;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 1008615;
    }


    /**
     * 回调
     */
    private Object createIdentifierListener(ClassLoader loader, Context context) {
        Class cls = null;
        try {
            cls = Class.forName(listenerClsStr, true, loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls == null)
            return null;
        Object ci = Proxy.newProxyInstance(loader, new Class[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                Log.d(TAG, "get This name :" +method.getName());

                // A null argument sends supported=false with null ids, a Boolean is skipped, and
                // any other argument is read for ids. For example, args (false, x) reaches
                // _listener only through x.
                if ("OnSupport".equals(method.getName())) {
                    for (Object arg : args) {
                        if (arg == null) {
                            if (_listener != null) {
                                _listener.onIdsAvalid(false, null, null, null);
                            }
                            continue;
                        }
                        Log.d(TAG, "arg name :" +arg.getClass().getName());
                        if ("java.lang.Boolean".equals(arg.getClass().getName())) {
                            continue;
                        } else {
                            getOaidFromObject(arg);
                        }
                    }
                    return null;
                }
                // Object's methods run on this handler; equals compares the proxy itself.
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                }
                return method.invoke(this, args);
            }
        });
        return ci;
    }

    private void getOaidFromObject(Object obj) {
        String oaid = null, vaid = null, aaid = null;
        try {
            boolean supported = true;
            Log.d(TAG, "name:" + obj.getClass().getName());
            Method oaid_method;
            oaid_method = obj.getClass().getDeclaredMethod("getOAID");
            // The cast expects each getter to return a String or null; a null value is passed to
            // _listener unchanged.
            oaid = (String) oaid_method.invoke(obj);
            Log.d(TAG, "oaid:" + oaid);

            Method vaid_method = obj.getClass().getDeclaredMethod("getVAID");
            vaid = (String) vaid_method.invoke(obj);
            Log.d(TAG, "vaid:" + vaid);

            Method aaid_method = obj.getClass().getDeclaredMethod("getAAID");
            aaid = (String) aaid_method.invoke(obj);
            Log.d(TAG, "aaid:" + aaid);

            // No shutDown call is made before reporting, unlike the other proxy classes. Any
            // missing getter ends in the catch blocks and leaves _listener uncalled.
            if (_listener != null) {
                _listener.onIdsAvalid(supported, oaid, vaid, aaid);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call in this class passes true, so these messages are written under TAG.
     */
    public static void logd(boolean logEnable,String message) {
        if (logEnable)
            Log.d(TAG, message);
    }
}
