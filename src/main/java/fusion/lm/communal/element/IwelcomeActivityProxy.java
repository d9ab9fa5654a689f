package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.means.callback.ICommonCallBack;

/**
 * A channel module that needs the launch screen's lifecycle implements this; SplashScreenActivity
 * forwards its events to the proxy.
 */
public interface IwelcomeActivityProxy {
    /**
     * Each method mirrors the Activity callback of the same name and receives the launch screen
     * activity.
     */
    interface IwelcomeActivityLifeCycle {
        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack);
        void welcomeActivityOnStart(Activity activity);
        void welcomeActivityOnResume(Activity activity);
        void welcomeActivityOnPause(Activity activity);
        void welcomeActivityOnStop(Activity activity);
        void welcomeActivityOnRestart(Activity activity);
        void welcomeActivityOnDestroy(Activity activity);
        void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
        void onBackPressed(Activity activity);
        void welcomeActivityOnNewIntent(Activity activity, Intent intent);
        void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);
        void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);
        void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * SplashScreenActivity forwards each of its lifecycle events to the object returned here.
     */
    IwelcomeActivityLifeCycle getProxy();
}
