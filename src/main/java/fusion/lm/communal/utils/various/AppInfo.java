package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * The app's own package facts, read through the SDK's context.
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    /**
     * Null when the SDK has no context yet or the package lookup fails.
     */
    private PackageInfo packageInfo() {
        Context context = FusionCommonSdk.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives 0 when the package info is unavailable.
     */
    public long getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public int getTargetSdkVerion() {
        Context context = FusionCommonSdk.getInstance().getContext();
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Needs a focused view for its window token; with no focus, nothing is hidden.
     */
    public void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
