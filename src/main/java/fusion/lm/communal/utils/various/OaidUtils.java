/*
 * Fetches the device OAID through the MSA SDK and caches it for the rest of the app. getInstance
 * stores the application context once in a static field and lazily builds the singleton, so it
 * must run before init, which reads that context. init loads the SDK's JLibrary class by
 * reflection, calls its InitEntry, then asks MiitHelperManager for ids. The updater callback
 * writes the OAID into the static field, PhoneInfo and shared preferences, and sets the support
 * flag.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import fusion.lm.communal.utils.EmulatorCheck;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;

public class OaidUtils {
    private static volatile OaidUtils instance;
    private static String oaid;
    /**
     * Stays false until the updater callback runs; nothing in this class sets it back.
     */
    private static boolean isSupportOaid = false;
    private static Context context;
    private String oaid_verion = "1013";
    private String JLibraryCls = "com.bun.miitmdid.core.JLibrary";

    private MiitHelperManager.AppIdsUpdater managerAppIdsUpdater = new MiitHelperManager.AppIdsUpdater() {
        @Override
        public void onIdsAvalid(boolean support, String oid, String vaid, String aaid) {
            Log.e("miit_lm_sdk", String.format(Locale.getDefault(), "oaid:%s vaid:%s aaid:%s", oid, vaid, aaid));
            oaid = oid;
            PhoneInfo.getInstance(context).setOAID(oaid);
            // Persisted under the key "oaid", in addition to the in-memory copy.
            SharePreferencesUtil.setString(context, "oaid", oid);
            setIsSupportOaid(true);
        }
    };


    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        OaidUtils.isSupportOaid = isSupportOaid;
    }

    public static OaidUtils getInstance(Context con) {
        // Only the first caller's context is kept; later contexts are ignored, and a null con on
        // the first call throws.
        if (context == null) {
            context = con.getApplicationContext();
        }

        if (instance == null) {
            synchronized (OaidUtils.class) {
                if (instance == null) {
                    instance = new OaidUtils();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The successful path returns early, so checkStaticBin runs only when init1013 fails or
        // the reflective setup throws.
        if (MiitHelperManager.init1013(context)) {
            oaid_verion = "1013";

            try {
                // Initialize the MSA SDK entry point via reflection
                Class clazz = Class.forName(JLibraryCls);
                Method InitEntryMethod = clazz.getDeclaredMethod("InitEntry", Context.class);

                Constructor constructor = clazz.getConstructor();
                Object object = constructor.newInstance();
                InitEntryMethod.invoke(object, context);

                LmGameLogger.i("oaid版本：" + oaid_verion);
                getMiitHelperManager();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EmulatorCheck.checkStaticBin();
    }

    private void getMiitHelperManager() {
        // Ids are requested only on API 29 and above; on older devices oaid stays null and the
        // support flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MiitHelperManager managerMdidSdkHelper = new MiitHelperManager(managerAppIdsUpdater, getClass().getClassLoader(), oaid_verion);
            managerMdidSdkHelper.getDeviceIds(context);
            LmGameLogger.e("当前版本为androidQ,oaid初始化");
        } else {
            LmGameLogger.e("当前版本不为androidQ,不加载oaid");
        }
    }

}
