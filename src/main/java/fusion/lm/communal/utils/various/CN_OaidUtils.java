package fusion.lm.communal.utils.various;

import android.app.Application;
import android.content.Context;

/**
 * The second OAID source: an OAID got by an earlier run is kept in the preferences, and it stands
 * in until OaidUtils' provider answers again.
 */
public class CN_OaidUtils {
    private static final CN_OaidUtils instance = new CN_OaidUtils();
    private static Context context;

    /**
     * Keeps the first caller's application context only; later contexts are ignored.
     */
    public static CN_OaidUtils getInstance(Context con) {
        if (context == null) {
            context = con.getApplicationContext();
        }
        return instance;
    }

    public void init(Application application) {
        PhoneInfo phoneInfo = PhoneInfo.getInstance(application);
        String oaid = SharePreferencesUtil.getString(application, "oaid", "");
        // The saved value is used only when PhoneInfo has no OAID yet.
        if (phoneInfo.getOAID().isEmpty() && !oaid.isEmpty()) {
            phoneInfo.setOAID(oaid);
        }
    }
}
