/*
 * Declares the Activity events a component can receive: lifecycle steps, results, permission
 * replies, focus changes and state saving. Each event comes with the Activity it arose in, so code
 * outside that activity can follow it. ActivityCallBacks implements the interface to forward each
 * event to many such listeners.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ActivityCallback {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);


    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);
    void onStart(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onDestroy(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
}
