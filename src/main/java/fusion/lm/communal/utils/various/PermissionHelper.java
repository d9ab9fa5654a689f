package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request goes out with code 1110; the channel hands its result back
 * through onRequestPermissionsResult, which ends the request.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1110;
    private static final PermissionHelper instance = new PermissionHelper();
    private Activity activity;
    private Runnable onResult;

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always false before init.
     */
    public boolean checkPermission(String permission) {
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for those of the permissions not yet granted; onResult runs when the answer comes, or
     * at once when nothing needs asking.
     */
    public void requestPermissions(String[] permissions, Runnable onResult) {
        // init must come first. Without an activity every permission counts as missing, and the
        // request below throws.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                missing.add(permission);
            }
        }
        // This is also the path for an empty permissions array.
        if (missing.isEmpty()) {
            onResult.run();
            return;
        }
        // Only one request is tracked; a second one made before the answer replaces this callback.
        this.onResult = onResult;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && onResult != null) {
            // Cleared before running, so a request made inside done keeps its own callback. Grants
            // are not inspected, so done runs either way.
            Runnable done = onResult;
            onResult = null;
            done.run();
        }
    }
}
