/*
 * Adapts the game shell's SdkInterface to the fusion SDK singleton FusionCommonSdk, mostly by
 * forwarding login, logout, payment, role data, real-name checks and Activity and Application
 * lifecycle events to it one to one. getUrl fetches the H5 game URL on a worker thread, reports it
 * to the callback as JSON, and stores any sdk_ver value found in it in newSdkVer. add stores the
 * shell listener, starts fusion initialization and relays every fusion callback to that listener.
 * init starts add again only when three things hold: an earlier add stored a listener, getUrl
 * found a sdk_ver value, and no initialization is pending.
 */
package com.dx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dx.sdk.bean.H5UrlResult;
import com.dx.sdk.common.Constants;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;
import com.evtalix.sdk.GameActivity;
import com.evtalix.sdk.utils.LMH5GameLogger;

import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 把游戏壳的 SDK 接口转接到融合 SDK
 */
public class D implements SdkInterface{

    /**
     * Listener saved by add so that init can repeat initialization with it; it stays null until
     * add has run, and init does nothing while it is null.
     */
    ISdkListener mISdkListener;
    /**
     * Everything after "&sdk_ver=" in the last fetched H5 URL. It stays empty until getUrl finds
     * that parameter, and init does nothing while it is empty.
     */
    private String newSdkVer = "";
    /**
     * True from the moment add hands off to FusionInit until initSuc or initFailed arrives, so
     * that init does not start a second initialization on top of a pending one.
     */
    private boolean isGoingInit = false;

    @Override
    public void getUrl(final Activity activity, final SdkCallback callback) {
        // The blocking post runs on a new thread, so the callback below is invoked on this worker
        // thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> mDataPostMap = new HashMap<>();
                // shell_id is the app's versionCode as text, taken from getVersionName, or "1" if
                // the package lookup fails.
                mDataPostMap.put("shell_id", getVersionName(activity));
                H5UrlResult bean=(H5UrlResult)PolymerApiUtil.postNafCommonApi(Constants.CHANNEL_NAME,Constants.CHANNEL_ID,Constants.GET_GAME_URL,mDataPostMap,H5UrlResult.class);
                String h5Url = bean.getApp_game_url();
                LMH5GameLogger.d("D h5Url=" + h5Url);

                // For a null or empty URL the method only logs, and the callback is never invoked,
                // so the caller receives no failure result.
                if (!TextUtils.isEmpty(h5Url)) {


                    // Presence is tested with "&sdk_ver", but extraction skips the 9 characters of
                    // "&sdk_ver=" and keeps the rest of the URL. For example, "a=1&sdk_ver=2.1"
                    // gives "2.1", while "a=1&sdk_ver=2.1&b=3" gives "2.1&b=3".
                    if(h5Url.indexOf("&sdk_ver")!=-1){//包含该字符串
                        LMH5GameLogger.d("包含该字符串：sdk_ver");
                        newSdkVer = h5Url.substring(h5Url.indexOf("&sdk_ver=")+9);
                        LMH5GameLogger.d("sdk_ver= "+newSdkVer);
                    }else{
                        LMH5GameLogger.d("不包含该字符串：sdk_ver");
                    }

                    if (callback != null) {
                        // Reports success with code 1 and the payload {"url":"<h5Url>"}, with the
                        // URL inserted as is.
                        callback.callback(1, String.format(Locale.CHINA, "{\"url\":\"%s\"}", h5Url));
                    }
                }else{
                    LMH5GameLogger.d("h5游戏链接获取为空");
                }
            }
        }).start();
    }

    @Override
    public void add(GameActivity activity, final ISdkListener listener) {
        mISdkListener = listener;

        // If the GameActivity already reports a successful initialization, the listener gets
        // initSuc(null) at once and FusionInit is skipped. The listener is still stored above, and
        // isGoingInit is left unchanged.
        if(activity.isInitSuccess()){
            if (listener!=null)
            listener.initSuc(null);
            return;
        }

        // Set before FusionInit, so that an init call arriving before the fusion callback sees
        // that an initialization is still pending.
        isGoingInit = true;

        // The anonymous listener captures the listener parameter of this call, not mISdkListener,
        // so a later add with a different listener does not redirect the callbacks of an earlier
        // initialization.
        FusionCommonSdk.getInstance().FusionInit(activity,new FusionsdkListener(){
            @Override
            public void initSuc(String data) {
                // Both initSuc and initFailed clear the flag, so init may start another attempt
                // after either outcome.
                isGoingInit = false;
                if(listener!=null){
                    listener.initSuc(data);
                }
            }

            @Override
            public void initFailed(String data) {
                isGoingInit = false;
                if(listener!=null){
                    listener.initFailed(data);
                }
            }

            // Login, logout, payment, exit and generic result events are passed on unchanged, and
            // each one is dropped when the listener is null.
            @Override
            public void onLoginSuc(String data) {
                if(listener!=null){
                    listener.onLoginSuc(data);
                }
            }

            @Override
            public void onLoginFailed(String data) {
                if(listener!=null){
                    listener.onLoginFailed(data);
                }
            }

            @Override
            public void onLogout(boolean data) {
                if(listener!=null){
                    listener.onLogout(data);
                }
            }

            @Override
            public void onPaySuc(String data) {
                if(listener!=null){
                    listener.onPaySuc(data);
                }
            }

            @Override
            public void onPayFail(String data) {
                if(listener!=null){
                    listener.onPayFail(data);
                }
            }

            @Override
            public void onExit() {
                if(listener!=null){
                    listener.onExit();
                }
            }

            @Override
            public void onResult(int type, String data) {
                if(listener!=null){
                    listener.onResult(type,data);
                }
            }
        });
    }

    @Override
    public void init(GameActivity activity) {
        LMH5GameLogger.d("mISdkListener=" + mISdkListener);

        // Example: add finishes initialization, then getUrl parses "&sdk_ver=2". A later init call
        // then runs add again, and that call returns at once with initSuc(null) if the activity
        // already reports a successful initialization.
        if (mISdkListener != null && !TextUtils.isEmpty(newSdkVer) && !isGoingInit) {
            add(activity, mISdkListener);
        }
    }

    @Override
    public void exit(Activity activity) {
        FusionCommonSdk.getInstance().FusionExit(activity);
    }

    @Override
    public void login(Activity activity) {
        LMH5GameLogger.d("D login");
        FusionCommonSdk.getInstance().FusionLogin(activity);
    }

    @Override
    public void logout(Activity activity, boolean isSwitchAccount) {
        FusionCommonSdk.getInstance().FusionLogout(activity,isSwitchAccount);
    }

    @Override
    public void submitData(Activity activity, UserExtraData data) {
        LMH5GameLogger.d("submit data params=" + data);
        // Copies each field of the shell's UserExtraData into the fusion type. partyId, power and
        // professionId are turned into strings by appending "", so a value of 5 becomes "5".
        FusionUserExtraData fusionUserExtraData = new FusionUserExtraData();
        fusionUserExtraData.setDataType(data.getDataType());
        fusionUserExtraData.setBanlance(data.getBanlance());
        fusionUserExtraData.setFriendShip(data.getFriendShip());
        fusionUserExtraData.setHonor_id(data.getHonor_id());
        fusionUserExtraData.setHonor_name(data.getHonor_name());
        fusionUserExtraData.setPartyId(data.getPartyId() + "");
        fusionUserExtraData.setPartyName(data.getPartyName());
        fusionUserExtraData.setPartyRoleId(data.getPartyRoleId());
        fusionUserExtraData.setPartyRoleName(data.getPartyRoleName());
        fusionUserExtraData.setPayTotal(data.getPayTotal());
        fusionUserExtraData.setPower(data.getPower()+"");
        fusionUserExtraData.setProfession(data.getProfession());
        fusionUserExtraData.setProfessionId(data.getProfessionId()+"");
        fusionUserExtraData.setRemainCoinNum(data.getRemainCoinNum());
        fusionUserExtraData.setRoleCreateTime(data.getRoleCreateTime());
        fusionUserExtraData.setRoleGender(data.getRoleGender());
        fusionUserExtraData.setRoleId(data.getRoleId());
        fusionUserExtraData.setRoleLevel(data.getRoleLevel());
        fusionUserExtraData.setRoleLevelUpTime(data.getRoleLevelUpTime());
        fusionUserExtraData.setRoleName(data.getRoleName());
        fusionUserExtraData.setServerId(data.getServerId());
        fusionUserExtraData.setServerName(data.getServerName());
        fusionUserExtraData.setSpare(data.getSpare());
        fusionUserExtraData.setTask_id(data.getTask_id());
        fusionUserExtraData.setTask_name(data.getTask_name());
        fusionUserExtraData.setTask_status(data.getTask_status());
        fusionUserExtraData.setVip(data.getVip());
        fusionUserExtraData.setSpare(data.getSpare());

        FusionCommonSdk.getInstance().FusionSubmitData(activity,fusionUserExtraData);
    }

    @Override
    public void recharge(Activity activity, PayParams params) {
        // A field-for-field copy of the payment parameters; no value is converted or checked
        // before it is passed to FusionPay.
        FusionPayParams fusionPayParams = new FusionPayParams();
        fusionPayParams.setBuyNum(params.getBuyNum());
        fusionPayParams.setCallBackUrl(params.getCallBackUrl());
        fusionPayParams.setExtension(params.getExtension());
        fusionPayParams.setH5PayUrl(params.getH5PayUrl());
        fusionPayParams.setOrderId(params.getOrderId());
        fusionPayParams.setPartyName(params.getPartyName());
        fusionPayParams.setPer_price(params.getPer_price());
        fusionPayParams.setProductDesc(params.getProductDesc());
        fusionPayParams.setProductId(params.getProductId());
        fusionPayParams.setProductName(params.getProductName());
        fusionPayParams.setRatio(params.getRatio());
        fusionPayParams.setRemainCoinNum(params.getRemainCoinNum());
        fusionPayParams.setRoleId(params.getRoleId());
        fusionPayParams.setRoleName(params.getRoleName());
        fusionPayParams.setRoleLevel(params.getRoleLevel());
        fusionPayParams.setServerId(params.getServerId());
        fusionPayParams.setServerName(params.getServerName());
        fusionPayParams.setSpare(params.getSpare());
        fusionPayParams.setTime(params.getTime());
        fusionPayParams.setTotalPrice(params.getTotalPrice());
        fusionPayParams.setVip(params.getVip());

        FusionCommonSdk.getInstance().FusionPay(activity,fusionPayParams);
    }

    @Override
    public int getChannelId() {
        // The channel id, name and version and the package id come from the fusion SDK, not from
        // the Constants.CHANNEL_ID and CHANNEL_NAME values that getUrl sends.
        return FusionCommonSdk.getInstance().getChannelId();
    }

    @Override
    public String getChannelName() {
        return FusionCommonSdk.getInstance().getChannelName();
    }

    @Override
    public String getChannelVersion() {
        return FusionCommonSdk.getInstance().getChannelVersion();
    }

    @Override
    public String getPackageId() {
        return FusionCommonSdk.getInstance().getPackageId();
    }

    @Override
    public String getUtma(Context context) throws Exception {
        // Any exception thrown by the fusion SDK propagates to the caller through the throws
        // Exception clause.
        return FusionCommonSdk.getInstance().getUtma(context);
    }

    @Override
    public void checkRealNameInfo(Activity context,String name,String code,String userId) {
        // Wraps name, code and userId into CheckRealNameInfo. This method returns nothing, so the
        // check's result does not come back through it.
        CheckRealNameInfo checkRealNameInfo = new CheckRealNameInfo();
        checkRealNameInfo.setCode(code);
        checkRealNameInfo.setName(name);
        checkRealNameInfo.setUserId(userId);
        FusionCommonSdk.getInstance().checkRealNameInfo(context,checkRealNameInfo);
    }

    @Override
    public void onGetRealNameInfo(Activity activity, final IdentifyCallback callback) {
        // The adult flag and the time value are relayed unchanged; when callback is null, the
        // result is dropped.
        FusionCommonSdk.getInstance().onGetRealNameInfo(activity, new RealNameCallback() {
            @Override
            public void onGetRealNameResult(boolean adult, int time) {
                if(callback!= null){
                    callback.onGetRealNameResult(adult,time);
                }
            }
        });
    }

    @Override
    public void uploadAccountTimes(Activity context, long accountTimes) {
        FusionCommonSdk.getInstance().uploadAccountTimes(context,accountTimes);
    }

    @Override
    public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
        // This and the lifecycle hooks below forward their arguments unchanged to the fusion SDK
        // singleton. They only reach it if the host calls them from the matching framework
        // callbacks.
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(application,base);
    }

    @Override
    public void onApplicationCreate(Application application) {
        FusionCommonSdk.getInstance().onApplicationCreate(application);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(application,newConfig);
    }

    @Override
    public void onApplicationTerminate(Application application) {
        FusionCommonSdk.getInstance().onApplicationTerminate(application);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionCommonSdk.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        FusionCommonSdk.getInstance().onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionCommonSdk.getInstance().onConfigurationChanged(activity,newConfig);
    }

    @Override
    public void onStart(Activity activity) {
        FusionCommonSdk.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        FusionCommonSdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        FusionCommonSdk.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        FusionCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStop(Activity activity) {
        FusionCommonSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        FusionCommonSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        FusionCommonSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void optcApi(String key, String data) {
        // A generic key and data pass-through to the fusion SDK with no local handling.
        FusionCommonSdk.getInstance().optcApi(key, data);
    }


    // 返回应用的 versionCode，获取失败时返回 "1"
    public String getVersionName(Context mContext) {

        //获取packagemanager的实例
        String version = "1";
        try {
            PackageManager packageManager = mContext.getPackageManager();

            // versionCode is an int, so appending "" turns it into decimal text; for example,
            // versionCode 12 gives "12". The flags value 0 requests no extra package details.
            version =
                packageManager.getPackageInfo(mContext.getPackageName(),0).versionCode+ "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }



}
