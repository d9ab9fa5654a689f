package fusion.lm.communal.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties; "" when the key is unset or cannot be read.
 */
public class SystemProperties {
    private static final SystemProperties instance = new SystemProperties();

    public static SystemProperties getInstance() {
        return instance;
    }

    public String get(String key) {
        try {
            // Reached by reflection because the class is hidden; any failure there also gives "".
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
