/*
 * Chooses which reflective helper reads the device identifiers and passes the result to an
 * AppIdsUpdater. The constructor probes two listener interface names and remembers one of them.
 * getDeviceIds then builds the proxy class that matches that name, or reports unsupported at once
 * if neither name loaded. The static init1013 and init2100 set up the identifier library through
 * reflection and do not depend on any instance. init2100 also reads a certificate asset through
 * loadPemFromAssetFile and keeps the InitCert result in the shared isCertInit flag.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MiitHelperManager {
    /**
     * Shared by every instance and set only from InitCert's result in init2100. Once it is true,
     * later init2100 calls return false without calling InitCert again.
     */
    private static boolean isCertInit = false;

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean supported, String oaid, String vaid, String aaid);
    }

    /**
     * The constructor probes these names in order, and getDeviceIds compares
     * iIdentifierListenerCls against these same two strings to choose a proxy.
     */
    String[] cls = {
            "com.bun.supplier.IIdentifierListener",
            "com.bun.miitmdid.interfaces.IIdentifierListener"
    };

    public static String TAG = "fusion.lm.communal.utils.various.MiitHelperManager";

    private String iIdentifierListenerCls = "";
    private AppIdsUpdater _listener;

    private ClassLoader loader = null;

    public MiitHelperManager(AppIdsUpdater _listener, ClassLoader loader, String strVerInt) {
        this._listener = _listener;
        this.loader = loader;

        // Class.forName here uses this class's own loader, not the loader field. Each name that
        // loads overwrites iIdentifierListenerCls, so when both load the second one is kept,
        // unless strVerInt is "1300", which stops at the first loadable name. If neither loads,
        // the field stays empty and getDeviceIds reports unsupported.
        for (String cls1 : cls) {
            try {
                Class.forName(cls1);
                iIdentifierListenerCls = cls1;

                if(strVerInt.equals("1300")) {
                    return;
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "miit helper can not load :" + e.getMessage());
            }
        }
    }

    static String miitInitCls = "com.bun.miitmdid.core.JLibrary";
    static String mdidSdkHelperCls = "com.bun.miitmdid.core.MdidSdkHelper";


    public static boolean init1013(Context context){
        try {
            // Creates the class through its public no-arg constructor and calls InitEntry(Context)
            // on that instance. Any checked reflection failure returns false instead of throwing.
            Class<?> aClass1_0_13 = Class.forName(miitInitCls);
            Constructor<?> constructor1_0_13 = aClass1_0_13.getConstructor();
            Object object1_0_13 = constructor1_0_13.newInstance();
            Method InitEntry = aClass1_0_13.getDeclaredMethod("InitEntry", Context.class);
            InitEntry.invoke(object1_0_13, context);
            return true;
        }catch (ClassNotFoundException |NoSuchMethodException e){
            Log.d(TAG,"当前版本1.0.13,JLibrary已经不存在");
            return  false;
        }catch (IllegalAccessException e){
            e.printStackTrace();
            return  false;
        }catch (InstantiationException e){
            e.printStackTrace();
            return  false;
        }catch (InvocationTargetException e){
            e.printStackTrace();
            return  false; }
    }

    public static boolean init2100(Context context){
        try {
            // The native library is loaded before any reflection. If it can't be loaded, the
            // method returns false and no Java class is touched.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        if (isCertInit) {
            if (!isCertInit) {
                Log.e("miit_lm_sdk", "getDeviceIds: cert init failed");
            }
            return false;
        }

        try {
            Class<?> aClass2_0_0 = Class.forName(mdidSdkHelperCls);
            Constructor<?> constructor2_0_0 = aClass2_0_0.getConstructor();
            Object object2_0_0 = constructor2_0_0.newInstance();
            String packageName = context.getPackageName();
            String pemData = loadPemFromAssetFile(context, packageName + ".cert.pem");
            Method InitCert = aClass2_0_0.getDeclaredMethod("InitCert", Context.class, String.class);
            // The method returns true whenever InitCert was reached and returned, whatever it
            // reported; the reported value is kept only in isCertInit.
            isCertInit = ((boolean) InitCert.invoke(object2_0_0, context, pemData));
            return true;
        }catch ( ClassNotFoundException |NoSuchMethodException e){
            Log.d(TAG,"当前版本2.0.0,JLibrary已经不存在");
            return  false;
        }catch (IllegalAccessException e){
            e.printStackTrace();
            return  false;
        }catch (InstantiationException e){
            e.printStackTrace();
            return  false;
        }catch (InvocationTargetException e){
            e.printStackTrace();
            return  false; }

    }

    public void getDeviceIds(Context context) {
        // An empty name means neither interface loaded in the constructor, so the listener gets
        // supported=false with null ids and no proxy is built.
        if (!TextUtils.isEmpty(iIdentifierListenerCls)) {
            if ("com.bun.supplier.IIdentifierListener".equals(iIdentifierListenerCls)) {
                MiitHelperProxy1_0_13 proxy = new MiitHelperProxy1_0_13(_listener, loader);
                proxy.getDeviceIds(context);
            } else if ("com.bun.miitmdid.interfaces.IIdentifierListener".equals(iIdentifierListenerCls)) {
                MiitHelperProxy1_0_23 proxy = new MiitHelperProxy1_0_23(_listener, loader);
                proxy.getDeviceIds(context);

            } else {
                MiitHelperProxy1 proxy = new MiitHelperProxy1(_listener, loader);
                proxy.getDeviceIds(context);
            }
        } else {
            _listener.onIdsAvalid(false, null, null, null);
        }
    }

    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try {
            InputStream is = context.getAssets().open(assetFileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            // readLine drops line endings, so each line gets one '\n' back, including the last
            // line. For example, "A\r\nB" becomes "A\nB\n". A missing or unreadable asset yields
            // "" instead of an exception.
            for (String line; (line = in.readLine()) != null; ) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e("miit_lm_sdk", "loadPemFromAssetFile failed");
            return "";
        }
    }
}
