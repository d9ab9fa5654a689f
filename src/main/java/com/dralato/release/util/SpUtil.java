package com.dralato.release.util;

import android.content.Context;

/**
 * The release SDK's saved values.
 */
public class SpUtil {
    /**
     * All of the SDK's saved values share this one private file.
     */
    private static final String NAME = "yy_release_sdk";

    public static String getString(Context context, String key) {
        // A missing key gives "", not null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
