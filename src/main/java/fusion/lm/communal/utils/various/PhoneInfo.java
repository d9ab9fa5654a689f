package fusion.lm.communal.utils.various;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.lm.sdk.util.MD5Util;
import fusion.lm.communal.utils.EmulatorCheck;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The device facts sent with every request, read once per process. What the system does not
 * give out (IMEI, IMSI without the permission, MAC on new systems) stays empty.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfo {
    private static volatile PhoneInfo instance;
    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;

    private final Context context;
    public String mac = "";
    public String deviceInfo;
    public String utma;
    public String resolution;
    public String androidVersion = Build.VERSION.RELEASE;
    public int androidLevel = Build.VERSION.SDK_INT;
    public String isEmulator;
    public String isRoot;
    public String serial = "";
    public String serialNumber = "";
    public String IMSI = "";
    public String android_Id;
    public String operatCodeStr = "";
    public String uuidstr;
    public String abi;
    public String IMEI = "";
    public String OAID = "";
    public String lang = Locale.getDefault().getLanguage();

    // Double-checked on the volatile field; the first caller's application context is kept for the
    // whole process.
    public static PhoneInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneInfo.class) {
                if (instance == null) {
                    instance = new PhoneInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PhoneInfo(Context context) {
        this.context = context;
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width*height at creation, e.g. "1080*2340"; it follows the orientation at that moment.
        resolution = dm.widthPixels + "*" + dm.heightPixels;
        abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        deviceInfo = brand + "_" + model;
        isEmulator = EmulatorCheck.checkEmulator();
        // "1" when an su binary exists at either path, else "0".
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        // Persisted, so the uuid lasts until the app's data is cleared.
        uuidstr = SharePreferencesUtil.getString(context, "uuid", "");
        if (uuidstr.isEmpty()) {
            uuidstr = UUID.randomUUID().toString();
            SharePreferencesUtil.setString(context, "uuid", uuidstr);
        }
        OAID = SharePreferencesUtil.getString(context, "oaid", "");
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The "" + makes a null result into the text "null".
                operatCodeStr = "" + tm.getSimOperator();
                IMSI = "" + tm.getSubscriberId();
            } catch (Exception e) {
                LmGameLogger.d("lmgame_sdk", "no phone state: " + e.getMessage());
            }
        }
        // Runs last, as it needs android_Id and uuidstr set above.
        utma = generateUtma();
    }

    public String getImei() {
        return IMEI;
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String oaid) {
        OAID = oaid;
    }

    /**
     * The device id of this install: kept once made, from the android id and the install uuid.
     */
    public String generateUtma() {
        // Once saved, the value stays even if the android id or the model later differ.
        String saved = SharePreferencesUtil.getString(context, "utma", "");
        if (!saved.isEmpty()) {
            return saved;
        }
        // A null android id enters the hash as the text "null".
        String made = MD5Util.md5(android_Id + uuidstr + model);
        SharePreferencesUtil.setString(context, "utma", made);
        return made;
    }

    public String getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected non-wifi type, ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The SDK asks for no location permission, so the location is the device's locale country.
     */
    public String getLocation() {
        // An ISO country code such as "CN", or "" when the locale has none.
        return Locale.getDefault().getCountry();
    }
}
