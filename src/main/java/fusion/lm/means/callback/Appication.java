package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks a channel module receives from FusionPlatformLifecycle.
 */
public interface Appication {
    void onCreate(Application application);
    /**
     * The platform attaches the base context before it creates the application, so this comes
     * before onCreate.
     */
    void onAttachBaseContext(Application application, Context context);
    void onConfigurationChanged(Application application, Configuration configuration);
    void onTerminate(Application application);
}
