/*
 * Starts the identifier library through a MdidSdk instance made with its no-arg constructor, and
 * collects the ids through a dynamic proxy of its IIdentifierListener. The constructor checks once
 * whether MdidSdk loads with the given loader. getDeviceIds then either reports unsupported at
 * once or runs DirectCall, whose int result is only logged. The ids reach the AppIdsUpdater only
 * when the library calls OnSupport on the proxy, which passes each non-Boolean argument to
 * getOaidFromObject.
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
 * 当只包含 com.bun.miitmdid.core 无interfaces
 */
class MiitHelperProxy1 {
    private ClassLoader classLoader;



    String listenerClsStr = "com.bun.miitmdid.core.IIdentifierListener";
    String mdidSdkStr = "com.bun.miitmdid.core.MdidSdk";

    private MiitHelperManager.AppIdsUpdater _listener;
    /**
     * Cleared only by the constructor when MdidSdk can't be loaded; getDeviceIds then skips all
     * reflection.
     */
    private boolean canLoadOaid = true;
    public static String TAG = "fusion.lm.communal.utils.various.MiitHelperProxy1";


    public MiitHelperProxy1(MiitHelperManager.AppIdsUpdater _listener, ClassLoader classLoader) {
        this.classLoader = classLoader;
        this._listener = _listener;
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdk", true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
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
        // The result only shows whether the call into the library went through; it is never passed
        // to _listener.
        int ret = DirectCall(context);
        long end = System.currentTimeMillis();
        Log.d(TAG, "return value: " + String.valueOf(ret));
    }


    /**
     * Returns InitSdk's result, or 1008615 when a class, constructor or method is missing or a
     * checked reflection exception is thrown. An exception thrown inside InitSdk arrives wrapped
     * as InvocationTargetException and takes the same path.
     */
    private int DirectCall(Context context) {

        Class IdentifierListenerClass = null;
        try {
            // A missing listener interface leaves this null, and the check below then returns
            // 1008615 without creating MdidSdk.
            IdentifierListenerClass = Class.forName(listenerClsStr, true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        try {
            Class MdidSdkClass = Class.forName(mdidSdkStr, true, classLoader);
            if (MdidSdkClass != null && IdentifierListenerClass != null) {
                Constructor c = MdidSdkClass.getConstructor();
                if (c == null) {
                    logd(true, "not found MdidSdk Constructor");
                    return 1008615;
                }

                Object Initobject = c.newInstance();
                if (Initobject == null) {
                    logd(true, "Create MdidSdk Instance failed");
                    return 1008615;
                }

                // The lookup uses the exact parameter types Context and the listener interface, so
                // the proxy built next must implement that same interface.
                Method sdkMethod = MdidSdkClass.getDeclaredMethod("InitSdk", Context.class,
                        IdentifierListenerClass);
                if (sdkMethod == null) {
                    logd(true, "not found MdidSdk " + "InitSdk" + " function");
                    return 1008615;
                }

                Object listenerobject = createIdentifierListener(classLoader, context);
                if (listenerobject == null) {
                    logd(true, "not found IdentifierListener " + "InitSdk" + " function");
                    return 1008615;
                }

                // The cast unboxes the Integer that invoke returns for InitSdk's int result.
                int ret = (int) sdkMethod.invoke(Initobject, context, listenerobject);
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
        // The proxy implements only the listener interface and is defined in the given loader, so
        // the library receives its own interface type.
        Object ci = Proxy.newProxyInstance(loader, new Class[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                Log.d(TAG, "get This name :" +method.getName());

                // Nulls and Boolean arguments are skipped, and any other argument is treated as
                // the object that carries the ids. For example, with args (true, x) only x reaches
                // getOaidFromObject.
                if ("OnSupport".equals(method.getName())) {
                    for (Object arg : args) {
                        Log.d(TAG, "arg name :" +arg);
                        if (arg == null || "java.lang.Boolean".equals(arg.getClass().getName())) {
                            continue;
                        } else {
                            getOaidFromObject(arg);
                        }
                    }
                    return null;
                }
                // equals, hashCode and toString are answered by identity, so the proxy acts like a
                // plain object if the library stores or prints it. Every other method returns
                // null.
                if ("equals".equals(method.getName()) && args != null && args.length == 1) {
                    return proxy == args[0];
                }
                if ("hashCode".equals(method.getName()) && (args == null || args.length == 0)) {
                    return System.identityHashCode(proxy);
                }
                if ("toString".equals(method.getName()) && (args == null || args.length == 0)) {
                    return proxy.getClass().getName() + "@"
                            + Integer.toHexString(System.identityHashCode(proxy));
                }
                return null;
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
            // getDeclaredMethod finds only methods declared on the argument's exact runtime class,
            // not inherited ones. If any of the four methods is missing, the exception is printed
            // and _listener hears nothing from this argument.
            oaid_method = obj.getClass().getDeclaredMethod("getOAID");
            oaid = oaid_method.invoke(obj).toString();
            Log.d(TAG, "oaid:" + oaid);

            Method vaid_method = obj.getClass().getDeclaredMethod("getVAID");
            vaid = vaid_method.invoke(obj).toString();
            Log.d(TAG, "vaid:" + vaid);

            Method aaid_method = obj.getClass().getDeclaredMethod("getAAID");
            aaid = aaid_method.invoke(obj).toString();
            Log.d(TAG, "aaid:" + aaid);

            Method shutdown = obj.getClass().getDeclaredMethod("shutDown");
            // shutDown runs only after all three ids have been read, and _listener is called after
            // it.
            shutdown.invoke(obj);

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
