package com.dralato.release.util;

import android.util.Log;

/**
 * The release SDK's log.
 */
public class SDKLog {

    /**
     * Every SDK error goes to logcat at error level under the given tag.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
