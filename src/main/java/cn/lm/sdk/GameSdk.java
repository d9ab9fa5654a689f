/*
 * Connects one channel's login, payment, exit, questionnaire, VIP, video and floating-ball
 * services to the fusion base class PolymerChannelSdk, passing most work to the SdkCenterManger
 * singleton and reporting launch, account, order and payment events to TTAdManage. onCreate runs
 * at application start: it applies the packaged channel info, reads the put_off_activity manifest
 * flag and starts TTAdManage. initChannel then stores the Activity, builds LongMaoinitInfo and, on
 * a successful init, registers a receiver for account switches. loginChannel stores the fusion
 * login listener and user id, which the receiver, logoutChannel and payChannel read later.
 * Subclasses supply the notify URL and the packaged channel info.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;

import com.module.utils.TTAdManage;
import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.bean.JjyzUserInfo;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.AppInfo;
import fusion.lm.communal.utils.various.CommonUtil;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.communal.utils.various.SharePreferencesUtil;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.callback.ChannelCallbakc;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because getNotifyUrl and getPakeageChannelInfo come from a subclass. One instance
 * serves as application hook, activity hook and channel implementation, so the fields below are
 * shared by all three roles.
 */
public abstract class GameSdk extends PolymerChannelSdk implements Appication, ActivityCallback, ChannelCallbakc {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
    /**
     * Set to true when role data of type 3 is submitted, and cleared on logout or on an
     * account-switch broadcast.
     */
    private boolean hasEnterGame;
    /**
     * Stored by onCreate so that initStatisticsSdkType can start TTAdManage later, when it has no
     * Application argument.
     */
    private Application mApplication;
    /**
     * Stored by initChannel. getLandscape, changeLogo, getPayUrl, payChannel and onDestroy read
     * this field instead of their own arguments, so initChannel must run before any of them.
     */
    private Activity mActivity;
    /**
     * The fusion login listener from the most recent loginChannel. It stays null until then, and
     * the account-switch receiver and logoutChannel do nothing to it while it is null.
     */
    private loginStateListener listener;
    /**
     * Channel uid from the last successful login. payChannel sends it as the PayInfo uid.
     */
    private String userId;
    /**
     * Read from the "fusion_statistics_active" manifest meta-data in onCreate, defaulting to
     * false. When true, the TTAdManage start is deferred until initStatisticsSdkType receives
     * status 1 or the "open_updata" preference allows it.
     */
    private boolean put_off_activity;

    @Override
    protected void initChannel(Activity activity, initListener listener) {
        mActivity = activity;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // Without a display, both coordinates stay at zero, so the float view starts at (0, 0).
        if (defaultDisplay != null){
            defaultDisplay.getSize(point);
        }else{
            point.x = 0;
            point.y = 0;
        }
        FileUtil.initCacheDirPath(activity);
        LongMaoinitInfo info = new LongMaoinitInfo();
        info.setFromId(PolymerParams.getInstance().getFusionPackageId());
        info.setGameId(PolymerParams.getInstance().getFusionPfGameId());
        info.setGameName(PolymerParams.getInstance().getFusionGameName());
        info.setPlanId(PolymerParams.getInstance().getTf_planId());
        info.setLandS(getLandscape(activity));
        info.setxLocation(point.x);
        // The float view starts on the right edge at mid-height: for a 1080x2340 display it gets x
        // = 1080 and y = 1170.
        info.setyLocation(point.y/2);

        SdkCenterManger instance = SdkCenterManger.getInstance();
        instance.setDebuggable(ReleaseSwitch.SHOW_LOG);
        instance.init(activity, info, new InitCallback() {
            @Override
            public void callback(int code, String msg) {
                    LmGameLogger.d(TAG, "code:" + code + " msg:" + msg);
                    if (code == 0) {
                        // The receiver is created only after a successful init, and only then
                        // registered. On a failed init nothing is registered.
                        changeUserRevice = getChangeUserRevice();
                        IntentFilter intentFilter = new IntentFilter("cn.lm.change.user");
                        intentFilter.addAction("cn.lm.sdk.pay.action");
                        // Apps targeting below 34 register in the plain way. Apps targeting 34 or
                        // higher register with RECEIVER_NOT_EXPORTED, which needs API 26 or
                        // higher, so on older devices no receiver is registered and account
                        // switches are not heard.
                        if(AppInfo.getInstance().getTargetSdkVerion() < 34){
                            activity.registerReceiver(changeUserRevice, intentFilter);
                        }else{
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                activity.registerReceiver(changeUserRevice, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                            }
                        }

                        // The fusion layer hears about success only after the receiver is set up,
                        // so broadcasts sent after initSuc reach this instance.
                        listener.initSuc(null);
                    } else {
                        listener.initFailed(""+msg);
                    }
            }
        });
        SdkCenterManger.getInstance().setChannelName(getChannelName());
        // When real-name verification finishes, the message goes to globalListener with result
        // code 5.
        SdkCenterManger.getInstance().setCommonSdkCallBack(new CommonCallBack() {
            @Override
            public void realNameOnFinish(String msg) {
                globalListener.onResult(5, msg);
            }
        });
        TTAdManage.getInstance().onLaunchApp(activity);
    }

    @Override
    public void initStatisticsSdkType(int status) {
        // Runs only in deferred mode. Status 1 starts TTAdManage (unless the platform name is
        // "yxzu", where onCreate already started it without deferral) and then resumes it on the
        // stored Activity.
        LmGameLogger.v("lmgame_sdk", "initStatisticsSdkType status :" + status +" sdk延迟激活开关："+ put_off_activity);
        if(put_off_activity) {
            if (status == 1){
                if (!PolymerParams.getInstance().getTf_pfname().equals("yxzu")) {
                    TTAdManage.getInstance().collectInit(mApplication, getChannelName(), getChannelVersion(), false);
                }
                TTAdManage.getInstance().onResume(mActivity);
            }
        }
    }

    @Override
    public void uploadAccountTimes(Activity activity, long lastTime) {
        // Sends the inherited user id and platform game id with lastTime. The result goes to
        // globalListener unchanged, and is dropped when no global listener is set.
        SdkCenterManger.getInstance().uploadAccountTimes(activity, getUser_id(), PolymerParams.getInstance().getFusionPfGameId(), lastTime, new SdkCallBack() {
            @Override
            public void callback(int code, String msg) {
                if(globalListener != null){
                    globalListener.onResult(code, msg);
                }
            }
        });
    }

    @Override
    protected void showFlyingBallItem(Activity activity) {
        SdkCenterManger.getInstance().showFlyingBall(activity);
    }
    @Override
    public void onPause(Activity activity) {
        TTAdManage.getInstance().onPause(activity);
        LmGameLogger.d(TAG, "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        LmGameLogger.d(TAG, "onResume");
        // Without deferral, TTAdManage resumes on every onResume. With deferral, it resumes only
        // once the "open_updata" preference equals "1", and initStatisticsSdkType covers the
        // status-1 path.
        if(!put_off_activity) {
            LmGameLogger.d(TAG, "onResume 正常激活媒体sdk");
            TTAdManage.getInstance().onResume(activity);
        }else{
            String update = SharePreferencesUtil.getString(activity, "open_updata", "");
            if(update.equals("1")){
                TTAdManage.getInstance().onResume(activity);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onAttachBaseContext(Application app, Context base) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {

    }


    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // Only request code 1110 goes to PermissionHelper. Other codes are ignored here.
            if (requestCode == 1110) {
                PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    @Override
    public void onDestroy(final Activity activity) {
            LmGameLogger.d(TAG, "onDestroy");
            // A single try covers all three steps, so if unregistering throws (for example when
            // init failed and no receiver was registered), the release and the uid reset below are
            // skipped and the exception is only logged.
            try {
                activity.unregisterReceiver(changeUserRevice);
                SdkCenterManger.getInstance().DoRelease(activity);
                // Clears the stored "sdk_uid" in the default preferences of the Activity from
                // initChannel, not of the Activity passed in.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                editor.putString("sdk_uid", "");
                editor.commit();
            }catch (Exception e){
                LmGameLogger.Ex(TAG, e);
            }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onStop(final Activity activity) {
    }

    @Override
    public void onRestart(final Activity activity) {

    }

    private ChangeUserRevice changeUserRevice;
    /**
     * Creates the receiver lazily, so repeated calls return the same instance, and onDestroy
     * unregisters the instance that was registered.
     */
    public ChangeUserRevice getChangeUserRevice() {
        if(changeUserRevice == null){
            changeUserRevice = new ChangeUserRevice();
        }
        return changeUserRevice;
    }
    private class ChangeUserRevice extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the two registered actions, only the change-user action is handled. It logs the
            // player out as a real logout, clears the shared user id and hides the float view, the
            // same steps logoutChannel takes with realize set to true.
            if(intent.getAction().equals("cn.lm.change.user")){
                LmGameLogger.d(TAG, "ChangeUserRevice onReceive");
                if(listener != null){
                    hasEnterGame = false;
                    JjyzUserInfo.getInstance().setUserId("");
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                }
            }
        }
    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener listener) {
        // The listener is kept for later account-switch broadcasts and logouts, not only for this
        // login.
        this.listener = listener;
        LmGameLogger.d(TAG, "listener:" + listener+" loginChannel:");
        ApiClient.getInstance(activity).userRegLog("", 1);
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallback() {
            @Override
            public void callback(int code, String uid, String timer, String sign, String errorMsg, int age, int real, int isVisitors) {
                LmGameLogger.d(TAG, "code:" + code + " userid:" + uid+" timer:"+timer+" sign:"+sign);
                // Code 0 means success. The uid, timestamp and sign go to the fusion layer for
                // server verification, with realNameStatus, age and isVisitors sent as decimal
                // strings.
                if(code == 0){
                    Map<String, String> params = new HashMap<>();
                    userId = uid;
                    // The login is reported to TTAdManage before server verification, using the
                    // channel uid.
                    TTAdManage.getInstance().collectLogin("zhanghao", userId);
                    params.put("realNameStatus", String.valueOf(real));
                    params.put("age", String.valueOf(age));
                    params.put("uid", uid);
                    params.put("time", timer);
                    params.put("sign", sign);
                    params.put("channel", getChannelName());
                    params.put("game_id", PolymerParams.getInstance().getFusionGameId());
                    params.put("isVisitors", ""+isVisitors);
                    listener.onLoginSuc(params, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(ServerLoginResult serverLoginResult) {
                            CommonUtil.setHasBeenAutoLogined(true);
                            Map<String, Object> ext = serverLoginResult.getExt();
                            if (!ext.isEmpty()){
                                LmGameLogger.d(TAG, "具有特殊参数 :"+ext);
                                String isRegister = (String) ext.get("type");
                                if("registerAndLogin".equals(isRegister)){
                                    LmGameLogger.d(TAG, "register");
                                    TTAdManage.getInstance().collectRegister("zhanghao", userId);
                                }
                            }
                            return null;
                        }
                    });
                }else{
                    // Failure text has the form "code:-1 message:timeout", or is empty when the
                    // channel gives no message.
                    if(errorMsg != null){
                        listener.onLoginFailed("code:"+code+" message:"+errorMsg);
                    }else{
                        listener.onLoginFailed("");
                    }
                }
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean realize) {
        // Hides the float view on the Activity from initChannel. The logout reaches the fusion
        // listener only if loginChannel has run.
        SdkCenterManger.getInstance().controlFlowView(mActivity, false);
        hasEnterGame = false;
        if (listener != null){
            JjyzUserInfo.getInstance().setUserId("");
            listener.onLogout(realize);
        }
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData data) {
        SdkCenterManger.getInstance().submitRoleData(activity, data);
        // Role data is always passed to the channel. Only data type 3 marks the game as entered
        // and shows the float view.
        if (data != null && data.getDataType() == 3) {
            hasEnterGame = true;
            LmGameLogger.e("submitChannelData_entry_game");
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        }
    }

    @Override
    protected void changeLogo(String json) {
        LmGameLogger.d("changeLogo="+json);
        try {
            // Invalid JSON throws here, before any field is written, so the logos stay as they
            // were and the ball is not reloaded. Missing keys become "" for logos and 0 for
            // numbers.
            JSONObject object = new JSONObject(json);
            CallbackResultService.initResult.light_logo = object.optString("light_logo", "");
            CallbackResultService.initResult.dark_logo = object.optString("dark_logo", "");
            CallbackResultService.initResult.login_logo = object.optString("login_logo", "");
            CallbackResultService.initResult.left_logo = object.optString("left_logo", "");
            CallbackResultService.initResult.right_logo = object.optString("right_logo", "");
            CallbackResultService.initResult.hongbao = object.optInt("hongbao", 0);
            // This writes the same hongbao field as the line above, so the value read from "n_hb"
            // is the one passed to reload.
            CallbackResultService.initResult.hongbao = object.optInt("n_hb", 0);
            FlyingBall.getInstance().reload(mActivity, CallbackResultService.initResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void payChannel(final Activity activity, FusionPayParams json, final payListener listener) {
        // The fusion order id goes into order_id, and the game's own order id goes into
        // callbackInfo. getPayUrl later sends them as callback_info and cpOrderId.
        PayInfo info = new PayInfo();
        info.setUid(userId);
        info.setAmount(json.getTotalPrice());
        info.setCallbackInfo(json.getOrderId());
        info.setServerId(""+json.getServerId());
        info.setServerName(json.getServerName());
        info.setRoleId(json.getRoleId());
        info.setRoleName(json.getRoleName());
        // The millisecond timestamp goes into the signed parameters. getPayUrl derives its key
        // from a separate seconds timestamp.
        info.setTimesTamp(""+System.currentTimeMillis());
        info.setOrder_id(json.getFusionOrder().getOrder_id());
        info.setProducName(json.getProductName());
        String payUrl = getPayUrl(info);
        LmGameLogger.d(TAG, "url:"+payUrl);
        info.setPayUrl(payUrl);
        // The order-check URL comes from PolymerUrls so the charge view can query the order
        // status.
        String payCheckUrl = PolymerUrls.getInstance().getUrl(3, "order", "check");
        info.setPayOrderQuery(payCheckUrl);

        // The order is reported to TTAdManage in CNY before the charge view opens, whatever the
        // payment outcome.
        TTAdManage.getInstance().collectOrderId(activity, json.getFusionOrder().getOrder_id(), "", "CNY", json.getTotalPrice());

        SdkCenterManger.getInstance().showChargeView(mActivity, info, new ChargeCallback() {
            @Override
            public void callback(int code, String msg) {
                LmGameLogger.d(TAG, "code:" + code+" msg:"+msg);
                String orderId="";
                float amount=0.0f;
                float equal_money=0.0f;
                float odds_money=0.0f;
                float money=0.0f;
                String equalDate="";
                String oddsDate="";
                String weixinpay="weixinpay";
                String alipay="alipay";
                String payType = "";
                // With no listener the result is dropped before msg is parsed, so nothing is
                // reported to TTAdManage either.
                if (listener == null) {
                    return;
                }
                JSONObject object;
                try {
                    // If msg is not JSON, or lacks one of the three strings, the flags stay "" and
                    // a successful payment is still reported to the listener but not to
                    // TTAdManage.
                    object = new JSONObject(msg);
                    equalDate = object.getString("equal_date");
                    oddsDate = object.getString("odds_date");
                    orderId = object.getString("orderId");
                    try {
                        // Type 0 maps to weixinpay and type 12 to alipay. Any other type leaves
                        // payType empty. If a later field is missing, the amounts read so far are
                        // kept and the rest stay 0.
                        int type = Integer.parseInt(String.valueOf(object.get("type")));
                        if (type == 0) {
                            payType = weixinpay;
                        }else if (type == 12) {
                            payType = alipay;
                        }
                        amount = Float.parseFloat(String.valueOf(object.get("amount")));
                        equal_money = Float.parseFloat(String.valueOf(object.get("equal_money")));
                        odds_money = Float.parseFloat(String.valueOf(object.get("odds_money")));
                        money = Float.parseFloat(String.valueOf(object.get("money")));
                        LmGameLogger.e(TAG, orderId + "---" + payType+"---"+amount);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                // Each flag equal to "1" sends a separate collectPay. For example, with equal_date
                // "1", odds_date "0" and equal_money 6, there is one report of 6.0 CNY. With both
                // flags set, there are two reports, each carrying its own amount.
                if (code == 0){
                    listener.onPaySuc("支付成功");
                    if(equalDate.equals("1")){
                        LmGameLogger.e(TAG, "支付成功----->equalDate："+equalDate);
                        TTAdManage.getInstance().collectPay(activity, json.getProductDesc(), json.getProductName(), json.getProductId(), json.getBuyNum(), orderId, payType, "CNY", equal_money, true);
                    }
                    if(oddsDate.equals("1")){
                        LmGameLogger.e(TAG, "支付成功----->odds_date："+oddsDate);
                        TTAdManage.getInstance().collectPay(activity, json.getProductDesc(), json.getProductName(), json.getProductId(), json.getBuyNum(), orderId, payType, "CNY", odds_money, true);
                    }
                    LmGameLogger.e(TAG, equalDate);
                }else{
                    listener.onPayFail("支付失败");
                }
            }
        });
    }

    /**
     * Builds the pay URL from the PayInfo fields and the common headers. The map is signed, turned
     * into JSON, and encrypted with a key derived from the current second. Also registers this
     * instance with PaymentActivity.
     */
    public String getPayUrl(PayInfo info) {
        PaymentActivity.setICommonInterface(this);
        Map<String, String> oMap = PolymerApiUtil.getHeadInfo(this);
        oMap.put("uid", info.getUid());

        String serverId = info.getServerId();
        oMap.put("server_id", "" + serverId);
        oMap.put("server_name", info.getServerName());
        oMap.put("role_id", info.getRoleId());
        oMap.put("user_name",info.getRoleName());
        oMap.put("fee", ""+info.getAmount());
        oMap.put("callback_info", info.getOrder_id());
        oMap.put("cpOrderId",info.getCallbackInfo());
        oMap.put("timestamp",info.getTimesTamp());
        oMap.put("sdk","android");
        // device repeats the deviceId value from the header map.
        oMap.put("device", oMap.get("deviceId"));
        oMap.put("app_name",mActivity.getPackageName());
        oMap.put("notify_url",getNotifyUrl());
        oMap.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        oMap.put("app_key", PolymerParams.getInstance().getFusionAppKey());
        // The sign is an MD5 of eight values joined in a fixed order: uid, server_id, server_name,
        // role_id, callback_info, notify_url, timestamp, app_key. Changing a field name or the
        // order changes the sign.
        oMap.put("sign", EncoderUtil.encodeByMD5((String) oMap.get("uid")+(String) oMap.get("server_id")+
                (String) oMap.get("server_name")+(String) oMap.get("role_id")+(String) oMap.get("callback_info")+
                (String) oMap.get("notify_url")+(String) oMap.get("timestamp")+(String) oMap.get("app_key")));
        String strPrivate = GsonUtil.GsonToString(oMap);
        // The seconds value is used twice: it is hashed for the key, and it is sent as ts.
        String time = "" + System.currentTimeMillis() / 1000;
        String o = EncoderUtil.encodeByMD5(time);
        // Doubling three times gives eight copies of the hash. For a 32-character hash, o4 is 256
        // characters long.
        String o2 = o + o;
        String o3 = o2 + o2;
        String o4 = o3 + o3;
        // key: every fifth character of the repeated timestamp hash, up to 16 characters
        String secretKey = new String();
        int index = 0;
        // With a 32-character hash, the loop stops when the key reaches 16 characters, at index
        // 75. Because of the repetition, it takes hash positions 0, 5, 10, 15, 20, 25, 30, 3, 8,
        // 13, 18, 23, 28, 1, 6, 11.
        while (true) {
            if (index > o4.length() - 1 || secretKey.length() >= 16) {
                    break;
                }
            secretKey = secretKey + o4.charAt(index);
            index += 5;
        }
        strPrivate = Encryption.encrypt(strPrivate, secretKey);
        StringBuffer stringBuffer1 = new StringBuffer();
        String privateKeyUrl = PolymerUrls.PARPY_URL;
        // When PARPY_URL is empty, no base is added and the result starts with "&p=". Otherwise it
        // has the form base/v1/pay?&p=...&ts=....
        if (!TextUtils.isEmpty(privateKeyUrl)) {
            stringBuffer1.append(PolymerUrls.PARPY_URL +"/v1/pay?");
        }
        stringBuffer1.append("&p=" + strPrivate);
        stringBuffer1.append("&ts=" + time);
        return stringBuffer1.toString();
    }

    @Override
    protected boolean exitChannel(Activity activity, dialogListener listener) {
        // Always returns true, so the fusion layer relies on this channel's exit view. A result
        // code of 0 confirms the exit and reports it to TTAdManage first. Any other code cancels.
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallback() {
            @Override
            public void onFinish(String resultString, int resultCode) {
                LmGameLogger.d(TAG, "code:" + resultCode+" msg:"+resultString);
                if(resultCode == 0){
                    TTAdManage.getInstance().onExit(activity);
                    listener.clickConfirm();
                }else{
                    listener.clickCancel();
                }
            }
        });
        return true;
    }

    /**
     * Returns false only for a null context. Otherwise it reads the orientation from mActivity, so
     * it needs initChannel to have set that field.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) return false;
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback) {
        // The base class handles the request first. The channel's real-name flag and age are then
        // reported only if a callback was given.
        super.onGetRealNameInfo(activity, realNameCallback);
        if (realNameCallback != null) {
            realNameCallback.onGetRealNameResult(SdkCenterManger.getInstance().isRealName(), SdkCenterManger.getInstance().getUserAge());
        }
    }

    @Override
    public void onCreate(Application application) {
        SdkCenterManger.getInstance().onAppCreate(application);
        LmGameLogger.d(TAG,"application  onCreate");
        // Each value from the packaged channel info replaces the PolymerParams default only when
        // it is non-empty. A null map leaves all defaults.
        Map<String, String> channelMap = getPakeageChannelInfo();
        if (channelMap != null) {
            // The password is masked in both log lines, while the other values are logged as read.
            LmGameLogger.d(TAG,"channelMap getPlan_ID="+channelMap.get("tf_planid")+
                    "\n getPlan_pfname="+channelMap.get("tf_pfname")+
                    "\n getPackage_id="+channelMap.get("package_id")+
                    "\n getUser_name="+channelMap.get("user_name")+
                    "\n getPassword=***");
            String planId = channelMap.get("tf_planid");
            String pfName = channelMap.get("tf_pfname");
            String packgeId = channelMap.get("package_id");
            String account = channelMap.get("user_name");
            String password = channelMap.get("password");
            LmGameLogger.d(TAG,"channelMap tf_planId="+planId+
                    "\n tf_pfname="+pfName+
                    "\n package_id"+packgeId+
                    "\n account"+account+
                    "\n password***");
            if (planId != null && !TextUtils.isEmpty(planId)) {
                PolymerParams.getInstance().setTf_planId(planId);
            }
            if (pfName != null && !TextUtils.isEmpty(pfName)) {
                PolymerParams.getInstance().setTf_pfname(pfName);
            }
            if (packgeId != null && !TextUtils.isEmpty(packgeId)) {
                PolymerParams.getInstance().setNaf_package_id(packgeId);
            }

            if (account != null && !TextUtils.isEmpty(account) && password != null && !TextUtils.isEmpty(password)) {
            } else {
            }
        }
        put_off_activity = ManifestUtil.getMetaBoolean(application, "fusion_statistics_active", false);
        LmGameLogger.d(TAG, "onCreate put_off_activity="+ put_off_activity);
        mApplication = application;
        // For the "yxzu" platform, and whenever deferral is off, TTAdManage starts with false.
        // With deferral on, it starts with true while "open_updata" is empty or "0", and with
        // false otherwise.
        if(!PolymerParams.getInstance().getTf_pfname().equals("yxzu")) {
            if (!put_off_activity) {
                LmGameLogger.d(TAG, "正常激活媒体sdk");
                TTAdManage.getInstance().collectInit(application, getChannelName(), getChannelVersion(), false);
            } else {
                String open_updata = SharePreferencesUtil.getString(application, "open_updata", "");
                if (open_updata.equals("0") || TextUtils.isEmpty(open_updata)) {
                    TTAdManage.getInstance().collectInit(application, getChannelName(), getChannelVersion(), true);
                } else {
                    TTAdManage.getInstance().collectInit(application, getChannelName(), getChannelVersion(), false);
                }
            }
        }else{
            TTAdManage.getInstance().collectInit(application, getChannelName(), getChannelVersion(), false);
        }
        // Monitor data from TTAdManage is passed to the inherited upload methods.
        TTAdManage.getInstance().addMonitorListener(new TTAdManage.uploadMonitorLogListener() {
            @Override
            public void uploadData(Map<String, String> map) {
                uploadMonitorLog(map);
            }
        });
        TTAdManage.getInstance().addMonitorChannelListener(new TTAdManage.uploadMonitorChannelListener() {
            @Override
            public void uploadData(Map<String, String> map) {
                uploadMonitorChannel(map);
            }
        });
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public Map<String, String> getNewChannelInitSpecialParam() {
        return null;
    }

    @Override
    public void fusionQuestionnaire(Activity activity, FusionQuestionnaire fusionQuestionnaire) {
        // Code 0 is reported as onSuccess(0, ""), and any other code as onFailed(1, ""). The
        // channel's message is not passed on.
        SdkCenterManger.getInstance().fusionQuestionnaire(activity, new SdkCallBack() {
            @Override
            public void callback(int code, String msg) {
                if(code == 0){
                    fusionQuestionnaire.onSuccess(0, "");
                }else{
                    fusionQuestionnaire.onFailed(1, "");
                }
            }
        });
    }

    @Override
    protected void showFloatBall(Activity activity) {
        SdkCenterManger.getInstance().controlFlowView(activity, true);
    }

    @Override
    protected void hideFloatBall(Activity activity) {
        SdkCenterManger.getInstance().controlFlowView(activity, false);
    }

    @Override
    public int getChannelId() {
        // The channel name below is also sent as the "channel" login parameter and passed to
        // TTAdManage.collectInit, together with the version.
        return 1001;
    }

    @Override
    public String getChannelName() {
        return "daqian";
    }

    @Override
    public String getChannelVersion() {
        return "2.4";
    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData extras, ShowQuestionCallback checkCallback) {
        SdkCenterManger.getInstance().fusionCheckShowQuestionnaire(activity, extras, checkCallback);
    }

    @Override
    public void fusionShowVip(Activity activity, FusionUserExtraData extraData, ShowVipCallback showVipCallback) {
        SdkCenterManger.getInstance().fusionShowVip(activity, extraData, showVipCallback);
    }

    @Override
    public void fusionCheckVideo(Activity activity, FusionUserExtraData extraData, CheckVideoCallback checkVideoCallback) {
        SdkCenterManger.getInstance().fusionCheckVideo(activity, extraData, checkVideoCallback);
    }

    @Override
    public void fusionShowVideo(Activity activity, FusionUserExtraData extraData, ShowVideoCallback showVideoCallback) {
        SdkCenterManger.getInstance().fusionShowVideo(activity, extraData, showVideoCallback);
    }


    /**
     * Sent as notify_url in the pay request and included in its MD5 sign.
     */
    public abstract String getNotifyUrl();

    /**
     * Read once in onCreate. The keys tf_planid, tf_pfname, package_id, user_name and password are
     * looked up, and a null map is allowed.
     */
    public abstract Map<String, String> getPakeageChannelInfo();
}
