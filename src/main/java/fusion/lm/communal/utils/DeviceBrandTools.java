package fusion.lm.communal.utils;

import android.os.Build;

/**
 * Tells the phone makers apart, from Build.MANUFACTURER and Build.BRAND.
 */
public class DeviceBrandTools {
    private static final DeviceBrandTools instance = new DeviceBrandTools();

    public static DeviceBrandTools getInstance() {
        return instance;
    }

    private boolean is(String... names) {
        // Substring match on both fields, lower-cased: "HUAWEI" and "HONOR" give "huawei honor".
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHuaWei() {
        return is("huawei", "honor");
    }

    public boolean isMiui() {
        // Any device with the MIUI property set counts too, whatever its brand.
        return is("xiaomi", "redmi") || !SystemProperties.getInstance().get("ro.miui.ui.version.name").isEmpty();
    }

    public boolean isVivo() {
        return is("vivo");
    }

    public boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public boolean isSamsung() {
        return is("samsung");
    }
}
