package com.dralato.release.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralato.release.ICallback;
import com.dralato.release.api.GetTokenApi;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.net.NetTask;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.module.utils.ManifestUtil;

/**
 * A platform (channel SDK) behind YYReleaseSDK: the calls each platform answers, lifecycle hooks
 * that do nothing unless it needs them, and the helpers platforms share.
 */
public abstract class BasePlatform implements Iplatform {
    /**
     * Set in init. XiaoYao_CheckToken reads it for the app id, so a platform has to run init
     * first.
     */
    protected Activity mActivity;
    private ICallback mCallback;

    public void onAppCreate(Application application) {
    }

    /**
     * A platform that overrides init must call super; otherwise mActivity and mCallback stay null
     * and delayExit cannot report.
     */
    public void init(Activity activity, InitService.GameInitListener gameInitListener, ICallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public abstract void login(Activity activity, LoginService.GameLoginListener gameLoginListener);

    public abstract void showFloat(Activity activity);

    public abstract void logOut(Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo);

    public abstract void exit(Activity activity, ExitService.GameExitListener gameExitListener, GameInfo gameInfo);

    public abstract void pay(Activity activity, GamePayInfo gamePayInfo, String businessStr, GameInfo gameInfo, String notifyUrl, OrderGenerateService.OrderGenerateListener orderGenerateListener);

    public abstract void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener createRoleListener);

    public abstract void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener setGameInfoListener);

    public abstract void levelUpdate(Activity activity, GameInfo gameInfo, LevelUpdateService.LevelUpdateListener levelUpdateListener);

    public abstract void onBackKey(Activity activity, OnKeyPress onKeyPress);

    public abstract String getPlatformId();

    public abstract boolean suportLogoutUI();

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    /**
     * Both ids default to "" for a platform with no source for them, as Iplatform requires.
     */
    @Override
    public String getOaId(Context context) {
        return "";
    }

    @Override
    public String getAndroidId(Context context) {
        return "";
    }

    /** The platform's setting from the manifest meta-data. */
    protected String getValue(Activity activity, String key) {
        return ManifestUtil.getMetaMsg(activity, key);
    }

    /** Asks the release server for the session of a checked user. */
    protected void getToken(GetTokenApi api, TokenListener tokenListener) {
        // The reply arrives on the main thread; TokenListener turns it into LoginSuccess or
        // LoginFail.
        new NetTask().post("token", api.getParams(), tokenListener);
    }

    /** Reports the platform's logout to the game once the platform's own screens have closed. */
    protected void delayExit(Activity activity) {
        // Posted 300 ms later on the main thread. This is a fixed wait, not a signal that the
        // platform's screens have closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Needs init to have set mCallback.
                mCallback.logoutSuccess();
            }
        }, 300);
    }
}
