package com.lorretra.xysdk.tools;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's usage events (login steps, clicks, pages seen), written to the log.
 */
public class StatisticsHelper {
    private static final String TAG = "XYSDK_STAT";

    /**
     * Events are written only to logcat under XYSDK_STAT.
     */
    public static void loginStatistics(Context context, String step, String event) {
        Log.d(TAG, "login " + step + " " + event);
    }

    public static void clickStatistics(Context context, String page, String button, String extra) {
        // Null parts print as "null".
        Log.d(TAG, "click " + page + " " + button + " " + extra);
    }

    public static void detailStatistics(Context context, String page, String from) {
        Log.d(TAG, "detail " + page + " " + from);
    }
}
