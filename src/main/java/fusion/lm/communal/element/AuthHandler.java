package fusion.lm.communal.element;

import android.Manifest;
import android.app.Activity;

import fusion.lm.communal.utils.various.PermissionHelper;

/**
 * Asks for the runtime permissions the SDK reads with (phone state, storage) before init goes on.
 */
public class AuthHandler {
    private static final AuthHandler instance = new AuthHandler();

    public interface PermissionCallback {
        void invoke();
    }

    public static AuthHandler getInstance() {
        return instance;
    }

    /**
     * Binds the helper to the activity that checkPermission later asks through.
     */
    public void init(Activity activity) {
        PermissionHelper.getInstance().init(activity);
    }

    /**
     * The callback runs once the user has answered, whatever the answer; at once if nothing is
     * missing.
     */
    public void checkPermission(final PermissionCallback callback) {
        PermissionHelper.getInstance().requestPermissions(new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
            @Override
            public void run() {
                // Runs whatever was granted. The callback must be non-null, since it is invoked
                // without a check.
                callback.invoke();
            }
        });
    }
}
