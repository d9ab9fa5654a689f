package com.lorretra.xysdk.tools;

import android.text.TextUtils;

/**
 * System properties; the XY emulator marks itself with ro.lorretra.channel, its channel.
 */
public class SystemProps {

    public static String getprop(String key, String def) {
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection; any
            // failure gives def.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean platformIsPhone() {
        // A device counts as a phone when the property is empty or cannot be read.
        return TextUtils.isEmpty(getprop("ro.lorretra.channel", ""));
    }
}
