/*
 * Fans Android activity lifecycle and result events out to a list of registered ActivityCallback
 * listeners, so one host activity can forward each event once and every listener receives it.
 * addActivityCallBack builds the list, and each overridden method walks it in registration order,
 * calling the same method on each listener. A failure in one listener is logged and does not stop
 * delivery to the rest. onStart, onResume and onPause also update a static flag that
 * getIsBackGround exposes as the foreground or background state, shared by all instances.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Itself implements ActivityCallback, so a dispatcher can be registered anywhere a single listener
 * is expected, including inside another dispatcher.
 */
public class ActivityCallBacks implements ActivityCallback
{

    /**
     * Listeners in registration order, which is also the dispatch order; each listener appears at
     * most once.
     */
    private List<ActivityCallback> activityCallbacks = new ArrayList<ActivityCallback>();

    /**
     * Static, so one value is shared by every dispatcher instance. It becomes true after onPause
     * and false after onStart or onResume, and starts as false. onStop, onRestart and onDestroy
     * leave it unchanged.
     */
    private static boolean backGround;

    /**
     * Ignores null and any listener already present by equals, so registering the same object
     * twice still delivers each event to it once. For example, adding A, then B, then A leaves the
     * list as [A, B].
     */
    public void addActivityCallBack(ActivityCallback activityCallback){
        if(activityCallbacks == null) {
            activityCallbacks = new ArrayList<ActivityCallback>();
        }
        if(activityCallbacks.contains(activityCallback) || activityCallback == null){
            return;
        }
        activityCallbacks.add(activityCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            // Each listener gets its own try block. If the first of three listeners throws an
            // Exception, it is logged and the second and third still receive the result. Errors
            // are not caught, and one ends the loop.
            try{
                activityCallback.onActivityResult(activity, requestCode, resultCode, data);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onBackPressed(activity);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onConfigurationChanged(activity, newConfig);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        // Set before the empty-list check, so the flag tracks the activity even when no listener
        // is registered.
        backGround = false;
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onStart(activity);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        // The app counts as in the background from pause onward, not only from stop; a later
        // onResume or onStart clears the flag.
        backGround = true;
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onPause(activity);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        backGround = false;
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onResume(activity);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onNewIntent(activity, intent);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onStop(activity);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onDestroy(activity);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onRestart(activity);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onWindowFocusChanged(activity, hasFocus);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onSaveInstanceState(activity, outState);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onRestoreInstanceState(activity, savedInstanceState);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if(activityCallbacks == null){
            return;
        }
        for (ActivityCallback activityCallback : activityCallbacks) {
            try{
                activityCallback.onCreate(activity, savedInstanceState);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk", e.getMessage());
            }
        }
    }

    /**
     * Reports the flag last written by onPause, onStart or onResume on any instance, or false if
     * none of them has run yet.
     */
    static public boolean getIsBackGround(){
        return backGround;
    }
}
