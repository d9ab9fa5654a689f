package com.lorretra.xysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts of popups shown today.
 */
public class CommonUtils {

    /** True, and counted, while the popup of this key has been shown fewer than max times today. */
    public static boolean needShowPopupWindowToday(Context context, String key, int max) {
        SharedPreferences prefs = context.getSharedPreferences("xysdk_popups", Context.MODE_PRIVATE);
        // The key starts with the date, so each day counts from zero.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int shown = prefs.getInt(today + key, 0);
        if (shown >= max) {
            return false;
        }
        // Counted only when it returns true. With max 2, the first two calls of a day give true
        // and the third gives false; a max of 0 never shows.
        prefs.edit().putInt(today + key, shown + 1).apply();
        return true;
    }
}
