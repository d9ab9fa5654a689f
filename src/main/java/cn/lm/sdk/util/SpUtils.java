package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import fusion.lm.communal.utils.encode.Encryption;

/**
 * The LM SDK's preferences. Secure values are stored encrypted with a key of this package.
 */
public class SpUtils {
    /**
     * One file holds every value; keys must be unique across all callers.
     */
    private static final String NAME = "lm_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key) {
        // Missing keys read as false, 0, 0L or "".
        return sp(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        // apply() writes to disk asynchronously; a read right afterwards already sees the new
        // value.
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLongValue(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void setLongValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getStringValue(context, key);
    }

    public static String getStringValue(Context context, String key) {
        // Never null: a key set to null is removed and reads back as "".
        return sp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getSecureStringValue(Context context, String key) {
        String stored = getStringValue(context, key);
        // An empty stored value skips decryption and returns "".
        return stored.isEmpty() ? "" : Encryption.decrypt(stored, secureKey(context));
    }

    public static void setSecureStringValue(Context context, String key, String value) {
        // Encrypts before storing, so the plain getStringValue returns ciphertext for this key.
        setStringValue(context, key, Encryption.encrypt(value, secureKey(context)));
    }

    private static String secureKey(Context context) {
        // The first 16 of the 32 MD5 hex characters of the package name. A different applicationId
        // gives a different key, and values stored before become unreadable.
        return MD5Util.md5(context.getPackageName()).substring(0, 16);
    }
}
