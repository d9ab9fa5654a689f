package fusion.lm.means.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's Application: hands the four application hooks to FusionCommonSdk.
 */
public class FusionApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super comes first so the base context is attached before the SDK uses this application
        // as a Context.
        super.attachBaseContext(base);
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onCreate() {
        // The platform's own onCreate finishes before the SDK's hook runs.
        super.onCreate();
        FusionCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated processes, never on real devices, so
        // this hook cannot carry required cleanup.
        super.onTerminate();
        FusionCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
