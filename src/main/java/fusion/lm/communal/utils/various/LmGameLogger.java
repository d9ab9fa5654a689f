package fusion.lm.communal.utils.various;

import android.util.Log;

/**
 * The SDK's log; init(false) silences it.
 */
public class LmGameLogger {
    private static final String TAG = "lmgame_sdk";
    /**
     * Logging stays on until init(false) is called.
     */
    private static boolean show = true;

    public static void init(boolean showLog) {
        show = showLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // The "" + turns a null message into "null", which Log itself would reject.
        if (show) Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (show) Log.e(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        if (show) Log.i(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        if (show) Log.w(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        if (show) Log.v(tag, "" + msg);
    }

    public static void Ex(String tag, Exception e) {
        if (show) Log.e(tag, "" + e.getMessage(), e);
    }
}
