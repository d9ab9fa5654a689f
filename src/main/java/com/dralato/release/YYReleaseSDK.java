package com.dralato.release;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.platform.XiaoYao_Platform;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.InterceptService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.DeviceInfo;
import com.dralato.release.util.PhoneInformation;
import com.dralato.release.util.SDKLog;
import com.dralato.release.util.SDKUtils;

/**
 * The game's entry to the release SDK: it makes the platform (XiaoYao_Platform) and maps each call
 * onto it, and each platform listener onto the game's ICallback.
 */
public class YYReleaseSDK {
    private static final String TAG = "YYReleaseSDK";
    /**
     * An eager singleton: one platform object for the whole process.
     */
    private static final YYReleaseSDK INSTANCE = new YYReleaseSDK();

    /**
     * Set only in sdkInit, so it is null before init.
     */
    public static PhoneInformation phoneInformation;

    private final BasePlatform platform = new XiaoYao_Platform();

    public static YYReleaseSDK getInstance() {
        return INSTANCE;
    }

    public void onAppCreate(Application application) {
        platform.onAppCreate(application);
    }

    /** The platform shows no splash of its own. */
    public void showSplash(Application application) {
    }

    public void onAppAttachBaseContext(Context base, Application application) {
    }

    public void onAppConfigurationChanged(Configuration newConfig, Application application) {
    }

    public void onAppTerminate(Application application) {
    }

    public void sdkInit(Activity activity, final ICallback callback) {
        // Device data is prepared before platform.init, which may read it.
        phoneInformation = new PhoneInformation(activity);
        DeviceInfo.getInstance().prepare(activity, platform);
        // callback is also handed to the platform so that it can report later events such as
        // logout.
        platform.init(activity, new InitService.GameInitListener() {
            @Override
            public void initSuccess(boolean isLogin, String extra) {
                // isLogin and extra are dropped; the game only gets initSuccess.
                callback.initSuccess();
            }

            @Override
            public void initFail(String msg) {
                // Code 1 marks an init failure.
                callback.onError(1, msg);
            }
        }, callback);
    }

    public void sdkLogin(final Activity activity, final ICallback callback) {
        platform.login(activity, new LoginService.GameLoginListener() {
            @Override
            public void LoginSuccess(UserInfoModel userInfoModel) {
                // The release server's intercept check ends the login with loginSuccess.
                new InterceptService(activity, SDKUtils.getAppId(activity), platform.getPlatformId(), userInfoModel.id,
                        userInfoModel, callback, DeviceInfo.getInstance().getOaId(), DeviceInfo.getInstance().getAndroidId());
            }

            @Override
            public void LoginFail(String msg) {
                // Code 2 marks a login failure; the intercept path reports its own result.
                callback.onError(2, msg);
            }
        });
    }

    /** The platform reports the logout through the callback given to sdkInit. */
    public void onSdkLogOut(Activity activity, GameInfo gameInfo, ICallback callback) {
        platform.logOut(activity, new LogOutService.GameLogoutListener() {
        }, gameInfo);
    }

    /**
     * Only success is mapped here.
     */
    public void createRole(Activity activity, GameInfo gameInfo, final ICallback callback) {
        platform.createRole(activity, gameInfo, new CreateRoleService.CreateRoleListener() {
            @Override
            public void onSuccess() {
                callback.createRoleSuccess();
            }
        });
    }

    public void setGameInfo(Activity activity, final GameInfo gameInfo, boolean enterGame, final ICallback callback) {
        // enterGame is not passed on; the reported role id comes from gameInfo.
        platform.setGameInfo(activity, gameInfo, new SetGameInfoService.SetGameInfoListener() {
            @Override
            public void onSuccess() {
                callback.setGameInfoSuccess(gameInfo.getRoleId());
            }
        });
    }

    public void levelUpdate(Activity activity, GameInfo gameInfo) {
        // There is no game callback; success is only logged.
        platform.levelUpdate(activity, gameInfo, new LevelUpdateService.LevelUpdateListener() {
            @Override
            public void LevelUpdateSuccess() {
                SDKLog.e(TAG, "levelUpdate success");
            }
        });
    }

    /** The game's order id goes to the platform as the order number and comes back on success. */
    public void doPay(Activity activity, GameInfo gameInfo, final GamePayInfo payInfo, final ICallback callback) {
        // cpOrderId is both the platform's order number and the value sent back, so it must be
        // unique per order.
        platform.pay(activity, payInfo, payInfo.getCpOrderId(), gameInfo, payInfo.getNotifyUrl(), new OrderGenerateService.OrderGenerateListener() {
            @Override
            public void onSuccess(String msg) {
                // The platform's msg is dropped; the game gets its own order id back.
                callback.paySuccess(payInfo.getCpOrderId());
            }

            @Override
            public void onFail(String msg) {
                // Code 3 marks a pay failure.
                callback.onError(3, msg);
            }
        });
    }

    public void onSdkExit(Activity activity, GameInfo gameInfo, final ICallback callback) {
        // Only success is mapped here.
        platform.exit(activity, new ExitService.GameExitListener() {
            @Override
            public void onSuccess() {
                callback.exitSuccess();
            }
        }, gameInfo);
    }

    /**
     * The lifecycle calls pass straight through; the game's activity must forward each one.
     */
    public void onCreate(Activity activity) {
        platform.onCreate(activity);
    }

    public void onSdkStart(Activity activity) {
        platform.onStart(activity);
    }

    public void onSdkResume(Activity activity) {
        platform.onResume(activity);
    }

    public void onSdkPause(Activity activity) {
        platform.onPause(activity);
    }

    public void onSdkStop(Activity activity) {
        platform.onStop(activity);
    }

    public void onSdkDestory(Activity activity) {
        platform.onDestory(activity);
    }

    /** The platform's screens take their own results; the game's activity has none for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    /**
     * Does nothing; the platform needs no restart or new-intent handling.
     */
    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Intent intent, Activity activity) {
    }
}
