package fusion.lm.communal.utils.various;

import android.content.Context;

/**
 * The SDK's own preferences (consent, first start, plan id, OAID).
 */
public class SharePreferencesUtil {
    private static final String NAME = "fusion_lm_sdk";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes to disk later, but reads in this process see the new value at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
