package com.game.base.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evtalix.sdk.GameActivity;

/**
 * 游戏壳调用 SDK 的接口，由 com.dx.sdk.D 实现
 */
public interface SdkInterface {
    /**
     * The result comes back through callback, not as a return value.
     */
    void getUrl(Activity activity, SdkCallback callback);

    /**
     * Takes the GameActivity, not any Activity, as init does.
     */
    void add(GameActivity activity, ISdkListener listener);

    void init(GameActivity activity);

    void exit(Activity activity);

    void login(Activity activity);

    void logout(Activity activity, boolean isSwitchAccount);

    void submitData(Activity activity, UserExtraData data);

    void recharge(Activity activity, PayParams params);

    int getChannelId();

    String getChannelName();

    String getChannelVersion();

    String getPackageId();

    /**
     * Declared to throw Exception, so every caller must catch or pass on a failure.
     */
    String getUtma(Context context) throws Exception;

    void checkRealNameInfo(Activity context, String name, String code, String userId);

    void onGetRealNameInfo(Activity activity, IdentifyCallback callback);

    void uploadAccountTimes(Activity context, long accountTimes);

    /**
     * These forward the Application's callbacks with their own arguments.
     */
    void onApplicationAttachBaseContextInApplication(Application application, Context base);

    void onApplicationCreate(Application application);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onApplicationTerminate(Application application);

    /**
     * From here the hooks forward the Activity's callbacks with their own arguments.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * permissions and grantResults are parallel arrays of equal length, as Android passes them.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void optcApi(String key, String data);
}
