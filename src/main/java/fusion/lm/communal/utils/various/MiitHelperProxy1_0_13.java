/*
 * Follows the same flow as MiitHelperProxy1, but with the listener interface from
 * com.bun.supplier, and MdidSdk is created through its boolean constructor with true.
 * MiitHelperManager chooses this class when that interface name is the one it remembered. The
 * constructor checks that MdidSdk loads, getDeviceIds runs DirectCall, and the ids come back only
 * through the proxy's OnSupport. The handler answers Object methods only when Object declares
 * them, and getOaidFromObject turns results into strings through strOrNull.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class MiitHelperProxy1_0_13 {
    private ClassLoader classLoader;



    String listenerClsStr = "com.bun.supplier.IIdentifierListener";
    String mdidSdkStr = "com.bun.miitmdid.core.MdidSdk";

    private MiitHelperManager.AppIdsUpdater _listener;
    private boolean canLoadOaid = true;
    public static String TAG = "fusion.lm.communal.utils.various.MiitHelperProxy1_0_13";


    public MiitHelperProxy1_0_13(MiitHelperManager.AppIdsUpdater _listener, ClassLoader classLoader) {
        this.classLoader = classLoader;
        this._listener = _listener;
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdk", true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Once cleared, getDeviceIds reports supported=false with null ids and never calls
            // DirectCall.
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
        // The int result is only logged; _listener learns the outcome only through OnSupport.
        Log.d(TAG, "return value: " + String.valueOf(ret));
    }


    /**
     * Returns InitSdk's int result, or 1008615 when the listener interface or MdidSdk is missing
     * or a checked reflection exception is thrown, including one thrown inside InitSdk.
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
                // The lookup asks for the constructor that takes a single boolean, and
                // getConstructor throws NoSuchMethodException, caught below, if MdidSdk has none.
                Constructor c = MdidSdkClass.getConstructor(boolean.class);
                if (c == null) {
                    logd(true, "not found MdidSdk Constructor");
                    return 1008615;
                }

                // The argument true is boxed and passed to that boolean parameter.
                Object Initobject = c.newInstance(true);
                if (Initobject == null) {
                    logd(true, "Create MdidSdk Instance failed");
                    return 1008615;
                }

                // The parameter types must match exactly: a Context and the com.bun.supplier
                // listener interface loaded above.
                Method sdkMethod = MdidSdkClass.getDeclaredMethod("InitSdk", Context.class,
                        IdentifierListenerClass);
                if (sdkMethod == null) {
                    logd(true, "not found MdidSdk " + "InitSdk" + " function");
                    return 1008615;
                }

                // Built from the same listenerClsStr and loader, so its type matches the InitSdk
                // parameter just looked up.
                Object listenerobject = createIdentifierListener(classLoader, context);
                if (listenerobject == null) {
                    logd(true, "not found IdentifierListener " + "InitSdk" + " function");
                    return 1008615;
                }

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
        // The proxy is defined in the caller's loader and implements only the listener interface.
        Object ci = Proxy.newProxyInstance(loader, new Class[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                Log.d(TAG, "get This name :" +method.getName());

                // In OnSupport, only Boolean arguments are skipped by class name, and every other
                // argument is handed to getOaidFromObject. A null argument is reported to
                // _listener as unavailable ids.
                if ("OnSupport".equals(method.getName())) {
                    for (Object arg : args) {
                        // Because the loop goes on after a null, one callback can reach _listener
                        // more than once. For example, args (null, x) first sends supported=false
                        // with null ids, then x may send supported=true with its ids.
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
                // The check uses the declaring class, so an interface method that happens to be
                // named equals, hashCode or toString is not taken for Object's method here.
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    if ("toString".equals(method.getName())) {
                        return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                }
                return method.invoke(proxy, args);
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
            // strOrNull keeps a null result as null instead of calling toString on it.
            oaid = strOrNull(oaid_method.invoke(obj));
            Log.d(TAG, "oaid:" + oaid);

            Method vaid_method = obj.getClass().getDeclaredMethod("getVAID");
            vaid = strOrNull(vaid_method.invoke(obj));
            Log.d(TAG, "vaid:" + vaid);

            Method aaid_method = obj.getClass().getDeclaredMethod("getAAID");
            aaid = strOrNull(aaid_method.invoke(obj));
            Log.d(TAG, "aaid:" + aaid);

            Method shutdown = obj.getClass().getDeclaredMethod("shutDown");
            // shutDown is looked up and run only after all three ids are read. If it is missing,
            // the exception is printed and _listener is not called, even though the ids were
            // already read.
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
     * Returns null for null and otherwise the value's toString, so a non-String result is still
     * turned into text.
     */
    private static String strOrNull(Object o) {
        return o == null ? null : o.toString();
    }

    /**
     * Every call in this class passes true, so these messages are written under TAG.
     */
    public static void logd(boolean logEnable,String message) {
        if (logEnable)
            Log.d(TAG, message);
    }
}
