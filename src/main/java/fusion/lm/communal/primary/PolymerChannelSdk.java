package fusion.lm.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.SdkCallBack;
import fusion.lm.communal.bean.BaseOrderId;
import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.bean.IOrder;
import fusion.lm.communal.bean.InitResult;
import fusion.lm.communal.bean.JjyzUserInfo;
import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.bean.UpdateResult;
import fusion.lm.communal.bean.UrlResult;
import fusion.lm.communal.element.AuthHandler;
import fusion.lm.communal.element.FusionChaActivity;
import fusion.lm.communal.element.NoticeActivity;
import fusion.lm.communal.primary.listenercallbacks.BaseListener;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.PageFinishListener;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.ui.NoticeDialog;
import fusion.lm.communal.ui.UserPermissionDesDialog;
import fusion.lm.communal.ui.view.AuthBaseDialog;
import fusion.lm.communal.update.utils.SDKUpdateSettting;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.CrashHandler;
import fusion.lm.communal.utils.MessageManager;
import fusion.lm.communal.utils.UpdateSdkCallback;
import fusion.lm.communal.utils.encode.Encryption;
import cn.lm.sdk.util.MD5Util;
import fusion.lm.communal.utils.various.CN_OaidUtils;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;
import fusion.lm.communal.utils.various.NetWorkUtils;
import fusion.lm.communal.utils.various.OaidUtils;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.communal.utils.various.SharePreferencesUtil;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.ChannelCallbakc;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.TipsCallback;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : This class relative to client.
 */
public abstract class PolymerChannelSdk implements CommonInterface, ActivityCallback, ChannelCallbakc {
    /**
     * Log tag for most calls in this class; several calls pass the literal "lmgame_sdk" or
     * "fusion_lm_sdk" directly, so changing this field does not retag those lines.
     */
    protected static String TAG = "lmgame_sdk";

    /**
     * 获取配置接口的结果
     */
    Future<UrlResult> mUrlFuture = null;

    /**
     * Becomes true only inside the onNotUpdate callbacks that connectServer hands to
     * getUpdateInfo. pay, subscribe, submitData, login and exit check it; nothing in this class
     * sets it back to false.
     */
    private boolean hasInit = false;		//初始化结果
    /**
     * Reported through getCheckState. connectServer sets it from the init response's jiugong_game
     * key and leaves it unchanged when that key is absent.
     */
    private boolean checkState = false;		//获取渠道状态结果?
    /**
     * Game listener stored by initModule. It receives init, login, pay, logout and exit results,
     * usually posted to the UI thread, and several call sites use it without a null check.
     */
    protected FusionsdkListener globalListener;		//渠道 SDK 接入结果
    /**
     * Static copy of the same listener so the static callLoginFail can reach it without an
     * instance; it stays null until initModule runs.
     */
    protected static FusionsdkListener callLoginListener;
    /**
     * Last response from the init endpoint. login reads it for the null and ban checks, and the
     * TYPE_SHOW_INIT_DIALOG handler case reads its notice.
     */
    private InitResult initResult;   //控制顶层返回参数类
    /**
     * Static, so every instance sees the same login state. loginVerify sets it, and it is cleared
     * on exit confirm, channel login failure, channel logout and a code-1 package restriction.
     */
    private static boolean hasLogin; //登录结果
    /**
     * Server-side user id saved by loginVerify. It is null before the first login and set to an
     * empty string when the channel reports login failure or logout.
     */
    private String user_id;

    /**
     * Only stored and returned through the CommonInterface getter and setter; nothing else here
     * reads it.
     */
    private String moduleName;

    /**
     * @desc :接口数据视类
     */
    private CommonInterface commonInterface;


    /**
     * Set by initModule and used for toasts, UI posts, dialogs, manifest reads and the handler's
     * activity starts; it is null until then.
     */
    private Activity activity;

    /**
     * Last role data passed to submitData. The heartbeat uses it to report role online time and
     * skips that report while it is null.
     */
    private FusionUserExtraData roleParams = null;

    /**
     * Runs the server init on a ThreadManager worker thread. It makes up to three attempts and
     * stops at the first one whose code is 0. If the response, its data or the string from
     * getData().getD() is null, the whole init ends at once through channelInitFail with no retry.
     * On success it shows the configured notice activity, if any, then calls getUpdateInfo, and
     * hasInit is only set from that callback.
     */
    protected void connectServer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no network the user gets a toast and init fails immediately; no attempt is
                // made.
                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    UIUtil.toastShortOnMain(activity, "检测到无网络...");
                    channelInitFail("");
                    return;
                }
                // 第1步:服务器连接
                int reconnCount = 0;
                // Only a code of 0 breaks out. A well-formed reply with another code is retried,
                // and its flags are still applied. For example, codes 5, 5, 0 succeed on the third
                // pass; codes 5, 5, 5 leave reconnCount at 3 and fall through to the failure
                // branch below.
                while (reconnCount < 3) {
                    String url = PolymerUrls.getInstance().getUrl(3,"init","");
                    initResult = PolymerApiUtil.postNafCommonApi(commonInterface, url,
                            getNewChannelInitSpecialParam(), InitResult.class);
                    // These returns leave the runnable, not just the current attempt, so a null
                    // reply is never retried even when attempts remain.
                    if(initResult == null){
                        channelInitFail("");
                        return;
                    }
                    if(initResult.getData() == null){
                        channelInitFail("");
                        return;
                    }
                    if(initResult.getData().getD() == null){
                        channelInitFail("");
                        return;
                    }
                    try {
                        // The flags are parsed and applied on every attempt, including those whose
                        // code is non-zero, so values from a failed attempt stay in PolymerParams
                        // and PolymerUrls.
                        JSONObject jSONObject = new JSONObject(initResult.getData().getD());
                        if (jSONObject.has("jiugong_game")) {
                            String jiugong_game = jSONObject.getString("jiugong_game");
                            // Only the exact string "0" enables checkState; any other value
                            // disables it.
                            if(jiugong_game.equals("0")){
                                checkState=true;
                            }else{
                                checkState=false;
                            }
                        }
                        if (jSONObject.has("tf_planid")) {
                            String tf_planId = jSONObject.getString("tf_planid");
                            PolymerParams.getInstance().setTf_planId(tf_planId);
                        }
                        if(jSONObject.has("")){
                            String getRenameTf_pfname = jSONObject.getString("");
                            PolymerParams.getInstance().setTf_pfname(getRenameTf_pfname);
                        }
                        if (jSONObject.has("package_id")) {
                            String package_id = jSONObject.getString("package_id");
                            PolymerParams.getInstance().setNaf_package_id(package_id);
                        }
                        if (jSONObject.has("pay_url")) {
                            String pay_url = jSONObject.getString("pay_url");
                            // PARPY_URL is a static field, so this replaces the pay URL for any
                            // later reader in the process.
                            PolymerUrls.PARPY_URL = pay_url;
                        }
                        if (jSONObject.has("is_vest")) {
                            String is_vest = jSONObject.getString("is_vest");
                            PolymerParams.getInstance().setIsVest(is_vest);
                        }

                        if (jSONObject.has("is_register")) {
                            int is_register = jSONObject.getInt("is_register");
                            LmGameLogger.v(TAG,is_register+"-->   0:不是初始化；1:是首次初始化");
                            // A value of 1 starts checkStatisticsSDK on its own worker. Since
                            // parsing repeats on each attempt, a retried init can start it more
                            // than once.
                            if (is_register == 1) {
                                checkStatisticsSDK();
                            }
                        }
                        // get throws JSONException when channel_ext is missing. The catch below
                        // absorbs it, so only the ad-unit part is skipped and the code check still
                        // runs.
                        String channelExt = (String) new JSONObject(initResult.getData().getD()).get("channel_ext");
                        if (!TextUtils.isEmpty(channelExt)) {
                            String jsonString = new JSONObject(channelExt).getString("");
                            // Only the first element of the decoded JSON array is read.
                            JSONObject object = (JSONObject) new JSONArray(jsonString).get(0);
                            if(object.has("adunit")){
                                String thirdadinfoId = object.getString("adunit");
                                // The adunit value is split on a literal pipe. For "111|222", the
                                // first id is set to 111 and the adunit to 222; for "111" only the
                                // first id changes and the adunit keeps its earlier value.
                                String[] split = thirdadinfoId.split("\\|");
                                PolymerParams.getInstance().setGroMoreId(split[0]);
                                if(split.length > 1){
                                    PolymerParams.getInstance().setAdunit(split[1]);
                                }
                                String groMoreId = PolymerParams.getInstance().getGroMoreId();
                            }

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // The code is checked after parsing, so the flags above are applied whether
                    // this attempt counts as a success or not.
                    if(initResult.getCode() == 0){
                        break;
                    }
                    reconnCount++;
                    LmGameLogger.e(TAG,""+reconnCount+"");
                }
                // Reached after a success or after three non-zero attempts; only the second case
                // fails init here.
                if (initResult.getCode() != 0) {
                    LmGameLogger.v(TAG,"initResult.getCode() :"+initResult.getCode());
                    UIUtil.toastShortOnMain(activity, "");
                    LmGameLogger.i(TAG,"");
                    channelInitFail("");
                    return;
                }
                LmGameLogger.d(TAG, "initResult:" + initResult);
                // With no notice configured, the update check runs straight away on this worker
                // thread, which matters because getUpdateInfo makes a blocking network call.
                if(initResult.getInit_notice() == null){
                    LmGameLogger.v(TAG,"没有配置公告 init_notice == null");
                    getUpdateInfo(new UpdateSdkCallback() {
                        @Override
                        public void onFail(JSONObject result) {

                        }

                        @Override
                        public void onNotUpdate(JSONObject result) {
                            // The hasInit guard keeps initSuc to one call even when connectServer
                            // runs again, as login does for a banned init result. When the
                            // manifest flag fusion_lm_init_first is false, the game was already
                            // told by initListener.initSuc, so only hasInit changes here.
                            if (!hasInit) {
                                hasInit = true;
                                boolean fusion_lm_init_is = ManifestUtil.getMetaBoolean(activity, "fusion_lm_init_first", true);
                                if (fusion_lm_init_is) {
                                    notifyInitSuc();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject result) {

                        }
                    });
                }else{
                    // With a notice configured, the update check waits until the notice page
                    // reports pageFinish.
                    NoticeActivity.startAnnouncementActivity(activity, initResult.getInit_notice().getNotice_cfg(), initResult.getInit_notice().getType_id(), new PageFinishListener() {
                        @Override
                        public void pageFinish() {
                            getUpdateInfo(new UpdateSdkCallback() {
                                @Override
                                public void onFail(JSONObject result) {

                                }

                                @Override
                                public void onNotUpdate(JSONObject result) {
                                    if (!hasInit) {
                                        hasInit = true;
                                        boolean fusion_lm_init_is = ManifestUtil.getMetaBoolean(activity, "fusion_lm_init_first", true);
                                        if (fusion_lm_init_is) {
                                            notifyInitSuc();
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(JSONObject result) {

                                }
                            });
                        }
                    });
                }

            }
        });
    }


    /**
     * Posts to the spread endpoint on the caller's thread and blocks until it answers. A success
     * with a non-empty update_url hands the result to SDKUpdateSettting and never invokes the
     * callback, so init does not finish on that path. A success with an empty URL, a non-zero code
     * or a null reply all call onNotUpdate(null). This method never calls onFail or onSuccess.
     */
    public void getUpdateInfo(UpdateSdkCallback callback){
        String url = PolymerUrls.getInstance().getUrl(3,"spread","spread");
        UpdateResult update= PolymerApiUtil.postNafCommonApi(commonInterface, url, getNewChannelInitSpecialParam(), UpdateResult.class);
        if(update != null && update.getCode() == 0){
            if(!TextUtils.isEmpty(update.getUpdate_url())){
                LmGameLogger.d("执行强更逻辑，更新地址："+update.getUpdate_url());
                SDKUpdateSettting sdkUpdateSettting = new SDKUpdateSettting();
                sdkUpdateSettting.goSetting(update);
            }else{
                callback.onNotUpdate(null);
            }
        }else{
            callback.onNotUpdate(null);
        }
    }

    /**
     * Hook that checkStatisticsSDK calls with the server's equal_date value; the base version does
     * nothing, so subclasses override it to start their statistics setup.
     */
    public void initStatisticsSdkType(int openUpData){

    }

    /**
     * Reports install state on a worker thread. The "new_add" preference defaults to "1", so the
     * first run sends newadd=1. Any equal_date in the reply is stored as a string under
     * "open_updata" and passed to initStatisticsSdkType.
     */
    protected void checkStatisticsSDK() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String newAdd = SharePreferencesUtil.getString(activity, "new_add", "1");
                LmGameLogger.v(TAG, newAdd + "-->   iFirstInstall");
                Map<String, String> params = new HashMap<>();
                params.put("newadd", newAdd);
                String url = PolymerUrls.getInstance().getUrl(3,"check","active");
                LogStatus status = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, LogStatus.class);
                if (status != null) {
                    try {
                        if (status.getData() != null && status.getData().getD() != null) {
                            JSONObject jSONObject = new JSONObject(status.getData().getD());
                            if (jSONObject.has("equal_date")) {
                                int openUpData = jSONObject.getInt("equal_date");
                                LmGameLogger.v("lmgame_sdk", "openUpData:" + openUpData);
                                SharePreferencesUtil.setString(activity, "open_updata", "" + openUpData);
                                initStatisticsSdkType(openUpData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Written even when the request failed or returned nothing, so a failed first
                // report is not sent again as a new install.
                SharePreferencesUtil.setString(activity, "new_add", "0");
            }
        });
    }

    private void notifyInitFail(final String msg) {
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                if (globalListener != null) {
                    if (TextUtils.isEmpty(msg)) {
                        globalListener.initFailed("");
                    } else {
                        globalListener.initFailed(msg);
                    }
                }
            }
        });
    }


    /**
     * Posts initSuc to the UI thread without a null check on globalListener, so initModule must
     * have run.
     */
    private void notifyInitSuc() {
        LmGameLogger.i(TAG,"回调cp  sdk初始化成功");
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.initSuc("");
            }
        });
    }

    @Override
    public boolean getCheckState(){
        return checkState;
    }

    @Override
    public boolean getIsLogin(){
        return hasLogin;
    }

    @Override
    public boolean getIsInit(){
        return hasInit;
    }

    private String updateUrlStr = "";

    private String updateType = "";

    /**
     * @param activity 上下文
     * @param listener 初始化结果回调
     * @desc :建立与渠道的链接
     */
    protected abstract void initChannel(Activity activity, initListener listener);

    /**
     * Opens the URL with ACTION_VIEW in a new task. startActivity throws ActivityNotFoundException
     * when no app can handle the URI.
     */
    @Override
    public void openBrowser(Activity activity, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void showFloat(Activity activity) {
        showFloatBall(activity);
    }

    @Override
    public void hideFloat(Activity activity) {
        hideFloatBall(activity);
    }

    /**
     * @desc :获取登录参数获取登录地址
     */
    protected void getLoginParams(final HashMap<String, String> datamap, final BaseListener baseListener) {
        // Serializes datamap to JSON under the single key "data" and posts it to
        // channel_loginParams on a worker thread. The listener always gets a string, empty when
        // the reply, its data or its payload is missing, and it is called on that worker thread,
        // not the UI thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String data = GsonUtil.GsonToString(datamap);
                Map<String, String> params = new HashMap<>();
                params.put("data", data);
                String urlChannel = PolymerUrls.getInstance().getUrl(3,"user","channel_loginParams");
                BaseResultInfo info = PolymerApiUtil.postNafCommonApi(commonInterface, urlChannel, params, BaseResultInfo.class);
                if (baseListener != null) {
                    if (info == null || info.getData() == null || TextUtils.isEmpty(info.getData().getD())) {
                        baseListener.onResult("");
                    } else {
                        baseListener.onResult(info.getData().getD());
                    }
                }
            }
        });
    }

    /**
     * Calls the stored listener directly on the caller's thread and throws NullPointerException if
     * initModule has never run.
     */
    public static void callLoginFail(){
        callLoginListener.onLoginFailed("自动登录失败");
    }

    /**
     * @desc :userId去服务端获取
     */
    private void loginVerify(final Map<String, String> param, final IverifyListener listener) {
        // A null or empty map returns without any callback, so neither the game nor the channel
        // learns that verification stopped.
        if (param == null || param.isEmpty()) {
            LmGameLogger.e(TAG,"参数为空,停止验证");
            return;
        }
        // The channel's login fields go out as one JSON string under the key "data".
        final String params = GsonUtil.GsonToString(param);
        final HashMap<String, String> datamap = new HashMap<>();
        datamap.put("data", params);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = PolymerUrls.getInstance().getUrl(3,"user","login");
                ServerLoginResult result = PolymerApiUtil.postNafCommonApi(commonInterface, url, datamap, ServerLoginResult.class);
                LmGameLogger.d(TAG, "" + url);
                LmGameLogger.d(TAG,""+result);
                // A null reply or a non-zero code shows the server message when there is one, then
                // sends onLoginFailed on the UI thread; hasLogin is left as it was.
                if (result == null || result.getCode() != 0) {
                    if (result != null && result.getMsg() != null) {
                        UIUtil.toastShortOnMain(activity, result.getMsg());
                    } else {
                        UIUtil.toastShortOnMain(activity, "");
                    }
                    LmGameLogger.i(TAG,"");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("");
                        }
                    });
                    return;
                }
                // A code-0 reply without a user id is also treated as a failed login.
                if (TextUtils.isEmpty(result.getUser_id())) {
                    LmGameLogger.i(TAG,"");
                    UIUtil.runUI(activity, new Runnable() {
                        @Override
                        public void run() {
                            globalListener.onLoginFailed("");
                        }
                    });
                    return;
                }
                // The id goes both into this field, used by get_url and the data reports, and into
                // JjyzUserInfo, which pay and subscribe read for their order requests.
                user_id = result.getUser_id();
                JjyzUserInfo.getInstance().setUserId(user_id);

                // age, realNameStatus and isVisitors are copied from the channel's map onto the
                // result, each defaulting to "0" when absent, so notifyLoginSuc can forward them
                // to the game.
                String userage = "0";
                if(param.containsKey("age")){
                    userage = param.get("age");
                }
                String useradult = "0";
                if(param.containsKey("realNameStatus")){
                    useradult = param.get("realNameStatus");
                }
                String visitorsstatus = "0";
                if(param.containsKey("isVisitors")){
                    visitorsstatus = param.get("isVisitors");
                }
                result.setAge(userage);
                result.setAdultStatus(useradult);
                result.setIsVisitors(visitorsstatus);
                //登录成功
                hasLogin = true;
                // hasLogin is set before the success JSON is built, so pay and subscribe can pass
                // their login check while the game is still waiting for onLoginSuc.
                notifyLoginSuc(result, listener);
            }
        });
    }

    /**
     * Null before the first login and an empty string after a channel login failure or logout.
     */
    public String getUser_id(){
        return user_id;
    }

    /**
     * @desc :分发登录结果
     */
    private void notifyLoginSuc(ServerLoginResult result, final IverifyListener listener) {
        // The game-facing key names depend on two manifest flags: when fusion_lm_is_h5 or
        // oldversion is true, the map uses "userId" and "timestamp"; otherwise it uses "user_id"
        // and "time".
        boolean isH5Game = ManifestUtil.getMetaBoolean(activity, "fusion_lm_is_h5",false);
        boolean sdkVer = ManifestUtil.getMetaBoolean(activity,"oldversion",false);

        Map<String, String> params = new HashMap<>();
        if(isH5Game || sdkVer){
            params.put("userId", user_id);
        }else{
            params.put("user_id", user_id);
        }

        params.put("new_sign", result.getNew_sign());
        params.put("channelId", "" + getChannelId());
        String fchannel = result.getF_channel();
        // The server's channel name wins, and this adapter's own name is used only when the server
        // sends none.
        if (TextUtils.isEmpty(fchannel)) {
            fchannel = getChannelName();
        }
        // For channels whose name contains "wx_game", a non-empty plan id from the login reply is
        // saved in preferences and in PolymerParams.
        if(fchannel.contains("wx_game") && !TextUtils.isEmpty(result.getTf_planid())){
            SharePreferencesUtil.setString(FusionCommonSdk.getInstance().getContext().getApplicationContext(),"tf_planid",result.getTf_planid());
            PolymerParams.getInstance().setTf_planId(result.getTf_planid());
        }
        String channelversion = getChannelVersion();
        // When the server's channel name differs from this adapter's, the version is forced to
        // "1.0". For example, a server value "abc" on an adapter named "xyz" reports
        // channelVersion "1.0".
        if (!fchannel.equals(getChannelName())) {
            channelversion = "1.0";
        }
        params.put("channelName", fchannel);
        params.put("channelVersion", channelversion);
        params.put("packageId", PolymerParams.getInstance().getFusionPackageId());

        if(isH5Game || sdkVer){
            params.put("timestamp", result.getTimestamp());
        }else{
            params.put("time", result.getTimestamp());
        }
        params.put("guid", result.getGuid());
        params.put("", result.getCp_ext());
        params.put("age",result.getAge());
        params.put("realNameStatus",result.getAdultStatus());
        params.put("isVisitors",result.getIsVisitors());
        Map<String, String> extMap = null;
        // onVerifySuccess runs on the login worker thread. Its map is merged after the defaults,
        // so a channel key with the same name replaces the SDK's value.
        if (listener != null) {
            extMap = listener.onVerifySuccess(result);
        }
        if (listener != null && extMap != null) {
            params.putAll(extMap);
        }
        final String resultJson = GsonUtil.GsonToString(params);
        LmGameLogger.w(TAG,"" + resultJson);
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(resultJson);
            }
        });

        // Two seconds after login, the main-looper handler runs the package check, whose
        // restrictions arrive in subControllerlistener.
        handler.sendEmptyMessageDelayed(TYPE_CHECK_PACKAGE,2000);
    }


    /**
     * @desc :发起登录
     */
    protected abstract void loginChannel(Activity activity, loginStateListener loginListener);

    /**
     * Used as the handler message code and also as the request code for starting
     * FusionChaActivity.
     */
    protected static final int TYPE_CHA_PAY = 200;

    /**
     * Wraps a channel pay result with the game's order id and posts both outcomes to the UI thread
     * as JSON that carries orderId.
     */
    private class MyPayListener implements payListener {

        private String orderId;

        public MyPayListener(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onPaySuc(final String msg) {
            LmGameLogger.w(TAG,"" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPaySuc(getRmsg(msg));
                }
            });
        }

        @Override
        public void onPayFail(final String msg) {
            LmGameLogger.w(TAG,"" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(getRmsg(msg));
                }
            });
        }

        /**
         * A failed put is only logged; the method still returns whatever fields were added before
         * the failure.
         */
        protected String getRmsg(final String msg) {
            JSONObject rmsg = new JSONObject();
            try {
                rmsg.put("orderId", orderId);
                rmsg.put("", msg);
            } catch (Exception e) {
                LmGameLogger.Ex(TAG,e);
            }
            return rmsg.toString();
        }

    }

    /**
     * Message codes for the main-looper handler. pay sends 200 or 300, subscribe sends 400, and
     * the 2-second login delay sends 103.
     */
    private static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    private static final int TYPE_SHOW_INIT_DIALOG = 101;
    private static final int TYPE_SHOW_UPDATE_DIALOG = 102;
    private static final int TYPE_CHECK_PACKAGE = 103;
    private static final int TYPE_PAY_CHANNEL = 300;				//支付类型
    private static final int TYPE_SUBSCRIBE_CHANNEL = 400;			//订购类型
    /**
     * One minute, in milliseconds, between heartbeat runs; the same value delays the first run
     * after reportHeart.
     */
    private static long HEARTBEATINTERVAL = 60*1000L;


    /**
     * Bound to the main looper, so dialogs, activity starts and channel pay calls run on the UI
     * thread even though the messages come from worker threads.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( final Message msg) {
            switch (msg.what) {
                case TYPE_SHOW_DOWNTIME_DIALOG:
                    final String msgStr = (String) msg.obj;
                    // The message object is used as the dialog text, with a default text when it
                    // is null or empty.
                    String dialogMsgStr =  TextUtils.isEmpty(msgStr) ? "服务器停机中..." : msgStr;
                    NoticeDialog dialog = new NoticeDialog(activity, "", dialogMsgStr, "", null);
                    dialog.show(1);
                    break;
                case TYPE_SHOW_INIT_DIALOG:
                    // Needs initResult and its notice to be non-null. A banned result shows dialog
                    // style 2; otherwise style 1 is used.
                    InitResult.InitNotice notice = initResult.getInit_notice();
                    String msg_ = notice.getTitle();
                    String content = notice.getContent();
                    // The return leaves handleMessage entirely; since nothing follows the switch,
                    // it acts like break.
                    if(TextUtils.isEmpty(msg_) || TextUtils.isEmpty(content)) return;
                    int dialogType = 2;
                    if (!initResult.isBan()) {
                        dialogType = 1;
                    }
                    NoticeDialog noticeDialog = new NoticeDialog(activity, msg_, content, "", null);
                    noticeDialog.show(dialogType);
                    break;
                case TYPE_SHOW_UPDATE_DIALOG:
                    //强更提示
                    String msg_update = (String) msg.obj;
                    if(TextUtils.isEmpty(msg_update)) return;
                    LmGameLogger.e("lmgame_sdk" + msg_update);
                    break;
                case TYPE_CHA_PAY:	//200
                     {
                        // Array layout from pay: index 0 is the signed pay URL, 1 the server order
                        // id, 2 the game's order id. The listener and interface go in through
                        // static setters because the system creates the activity.
                        final String[] paramsArray = (String[]) msg.obj;
                        FusionChaActivity.setINafsdkListener(globalListener);
                        FusionChaActivity.setICommonInterface(commonInterface);
                            try {
                                Intent intent = new Intent(activity, FusionChaActivity.class);
                                intent.putExtra("url", paramsArray[0]);
                                intent.putExtra("", paramsArray[1]);
                                intent.putExtra("", paramsArray[2]);
                                activity.startActivityForResult(intent, TYPE_CHA_PAY);
                            } catch (Exception e) {
                                LmGameLogger.Ex(TAG,e);
                            }
                    }
                    break;
                case TYPE_PAY_CHANNEL: {	//300
                    FusionPayParams payParams = (FusionPayParams) msg.obj;
                    // The channel's pay runs on the UI thread with a listener that carries the
                    // game's order id.
                    payChannel(activity, payParams, new MyPayListener(payParams.getOrderId()));
                    break;
                }
                case TYPE_SUBSCRIBE_CHANNEL: {	//400
                    FusionPayParams payParams = (FusionPayParams) msg.obj;
                    subscribeChannel(activity, payParams, new MyPayListener(payParams.getOrderId()));
                    break;
                }
                case TYPE_CHECK_PACKAGE:
                    // A new controller is built for each check, and its restriction results go to
                    // subControllerlistener.
                    SubPackageController subPackageController = new SubPackageController(subControllerlistener);
                    subPackageController.check(activity, getChannelName(), getChannelVersion());
                    break;
            }

        }
    };

    /**
     * @param context 获取上下文内容
     */
    @Override
    public abstract boolean isAppInstalled(Activity context);

    /**
     * Extra channel fields for the order request. The base returns null, and pay and subscribe
     * serialize whatever comes back into the request map.
     */
    protected Map<String, String> getChannelOrderSpecialParam(final FusionPayParams payParams) {
        return null;
    }

    /**
     * The class used to parse the make_order reply; a subclass may return a richer type that
     * implements IOrder.
     */
    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getFusionPackageId();
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * 本地参数传递加密
     */
    public String get_url(FusionPayParams channelInfo) {
        // Builds the signed parameter map for the pay page, turns it into JSON, encrypts it with a
        // key derived from the current second, and appends the result and that second to the base
        // URL. The sign is the MD5 of uid, server_id, server_name, role_id, callback_info,
        // notify_url, timestamp and the platform key, concatenated in that order, so both ends
        // must use the same order.
        Map<String, String> initMap = PolymerApiUtil.getHeadInfo(this);
        initMap.put("uid", getUser_id());
        initMap.put("server_id",channelInfo.getServerId());
        initMap.put("server_name",channelInfo.getServerName());
        initMap.put("role_id",channelInfo.getRoleId());
        initMap.put("user_name",channelInfo.getRoleName());
        initMap.put("",""+ channelInfo.getTotalPrice());
        // Reads the order stored on channelInfo, so the server order must be set on it before this
        // call.
        String callbackInfo = channelInfo.getFusionOrder().getOrder_id();
        initMap.put("callback_info",callbackInfo);
        initMap.put("app_package", PolymerParams.getInstance().getFusionGameName());
        initMap.put("app_name",PolymerParams.getInstance().getFusionGameName());
        initMap.put("device", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).deviceInfo);
        initMap.put("platform",getChannelVersion());
        initMap.put("system_language",PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).lang);
        // Milliseconds here, inside the signed map; the nowTime used for the key below is in
        // seconds.
        initMap.put("timestamp",""+System.currentTimeMillis());
        initMap.put("sdk","android");
        String ext = channelInfo.getOrderId();
        initMap.put("",ext);
        initMap.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        initMap.put("is_majia","0");
        String notifyUrl = PolymerUrls.getInstance().getUrl(3,"notify","daqian");
        initMap.put("notify_url",notifyUrl);
        String sign = MD5Util.md5((String)initMap.get("uid") +(String) initMap.get("server_id")
                + (String)initMap.get("server_name") + (String)initMap.get("role_id")
                + (String)initMap.get("callback_info") + (String)initMap.get("notify_url")
                + (String)initMap.get("timestamp") + PolymerParams.getInstance().getNafPfKey());
        initMap.put("sign", sign);
        String jsonStr = GsonUtil.GsonToString(initMap);
        LmGameLogger.d("lmgame_sdk",""+jsonStr);
        // Key derivation: the seconds string is hashed, the digest is repeated eight times, and
        // every fifth character is taken until there are 16. If the digest is 32 characters long,
        // the key takes digest positions 0, 5, 10, 15, 20, 25, 30, 3, 8, 13, 18, 23, 28, 1, 6, 11.
        String nowTime = "" + System.currentTimeMillis() / 1000;
        String md5Time1 = MD5Util.md5(nowTime);
        String md5Time2 = md5Time1 + md5Time1;
        String md5Time4 = md5Time2 + md5Time2 + md5Time2 + md5Time2;
        String key = new String();
        int c = md5Time4.length();
        for (int i = 0; i <= c - 1; i += 5) {
            if (key.length() < 16) {
                key += md5Time4.charAt(i);
            } else {
                break;
            }
        }
        String encryptData = Encryption.encrypt(jsonStr, key);
        // The URL is the base URL, then the ciphertext, then the same seconds value, with no
        // separator added, so the receiver can rebuild the key from the trailing time.
        return new StringBuffer().append(PolymerUrls.getInstance().getUrl(5,"","")).append("" + encryptData)
                .append("" + nowTime).toString();
    }



    /**
     * @desc :渠道支付
     */
    protected abstract void payChannel(Activity activity, FusionPayParams params, payListener payListener);

    /**
     * @desc :渠道订购
     */
    protected abstract void subscribeChannel(Activity activity, FusionPayParams params, payListener payListener);


    @Override
    public void exit(Activity activity) {
        LmGameLogger.d(TAG, "exitbuttonbefore");
        final Activity mActivity = activity;
        // One callback serves both the channel's exit dialog and the fallback dialog. Confirming
        // clears hasLogin and sends onExit on the UI thread; cancel and dismiss only log.
        final dialogListener dialogCallback = new dialogListener() {

            @Override
            public void clickConfirm() {
                //结束游戏
                hasLogin = false;
                LmGameLogger.d(TAG,"");
                UIUtil.runUI(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                //点击了取消退出
                LmGameLogger.d(TAG,"点击了取消退出");
            }

            @Override
            public void onDismiss() {
                //退出对话框消失
                LmGameLogger.d(TAG,"退出对话框消失");
            }
        };
        LmGameLogger.d(TAG, "exitbuttonafter");
        // exitChannel is only asked once init has succeeded. When it returns false, or init has
        // not finished, the SDK's own NoticeDialog in style 3 is shown.
        if(!hasInit || !exitChannel(activity, dialogCallback)) {
            LmGameLogger.d(TAG, "exitNormal");
            NoticeDialog quit_dialog = new NoticeDialog(activity, "", "", "", dialogCallback);
            quit_dialog.show(3);
        }
    }
    protected abstract boolean exitChannel(Activity activity, dialogListener dialogCallback);

    @Override
    public void logout(Activity activity, boolean reLogin) {

        // When not logged in, this returns without calling the channel or the game.
        if (!hasLogin) {
            LmGameLogger.e(TAG,"");
            return;
        }
        LmGameLogger.i(TAG,"");
        logoutChannel(activity, reLogin);
    }

    protected abstract void logoutChannel(Activity activity, boolean reLogin);


    /**
     * @desc :内部支付
     */
    @Override
    public final void pay(final Activity activity, final FusionPayParams payParams) {
        // Declared final so subclasses cannot skip these checks. Without init or login, the user
        // gets a toast and the game gets no pay callback.
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "");
            LmGameLogger.d(TAG, "");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "");
            LmGameLogger.d(TAG, "");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The order request carries the channel's extra fields as a JSON string, plus the
                // logged-in user id from JjyzUserInfo and the game's role and price fields.
                Map<String, String> initMap = new HashMap<>();
                Map<String, String> params = getChannelOrderSpecialParam(payParams);
                String extend = GsonUtil.GsonToString(params);
                initMap.put("", extend);
                initMap.put("user_id", JjyzUserInfo.getInstance().getUserId());
                initMap.put("server_id", payParams.getServerId());
                initMap.put("server_name", payParams.getServerName());
                initMap.put("role_id", payParams.getRoleId());
                initMap.put("role_name", payParams.getRoleName());
                initMap.put("role_level", "" + payParams.getRoleLevel());
                initMap.put("amount", "" + payParams.getTotalPrice());
                initMap.put("notify_url", payParams.getCallBackUrl());
                initMap.put("callback_info", payParams.getExtension());
                initMap.put("cp_product_id", payParams.getProductId());

                String urlString =PolymerUrls.getInstance().getUrl(3,"pay","make_order");
                IOrder order = PolymerApiUtil.postNafCommonApi(commonInterface, urlString,
                        initMap, getOrderClass());
                // A null order reply is reported to the game as a pay failure with the game's
                // order id, posted through MyPayListener.
                if (order == null) {
                    new MyPayListener(payParams.getOrderId()).onPayFail("");
                    return;
                }
                // A non-zero code is shown in a toast and passed to the game as the failure
                // message.
                if (order.getCode() != 0) {
                    LmGameLogger.e(TAG,""+order.getCode());
                    UIUtil.toastShortOnMain(activity, ""+order.getCode());
                    new MyPayListener(payParams.getOrderId()).onPayFail(""+order.getCode());
                    return;
                }
                LmGameLogger.i(TAG, "order:" + order);

                // The order is stored on payParams first because get_url reads
                // payParams.getFusionOrder().
                payParams.setNafOrder(order);
                String url = get_url(payParams);
                payParams.setH5PayUrl(url);

                // A missing chmethod key leaves isChapy false through optBoolean. For the
                // extension sign, "sign" is used, and "game_sign" only when sign is empty.
                if (order != null && !TextUtils.isEmpty(order.getData().getD())){
                    try {
                        JSONObject jSONObject = new JSONObject(order.getData().getD());
                        order.setChapy(jSONObject.optBoolean("chmethod"));
                        if(jSONObject.has("")){
                            String jsonString = jSONObject.optString("");
                            if(jsonString != null && !TextUtils.isEmpty(jsonString)){
                                String timestamp = new JSONObject(jsonString).optString("timestamp");
                                payParams.getFusionOrder().setTimestamp(timestamp);
                                String sign = new JSONObject(jsonString).optString("sign");
                                if(!TextUtils.isEmpty(sign)){
                                    payParams.getFusionOrder().setExt_sign(sign);
                                }else{
                                    sign =  new JSONObject(jsonString).optString("game_sign");
                                    payParams.getFusionOrder().setExt_sign(sign);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A second pass over the same payload copies a notify_url from the nested
                // extension JSON onto the order.
                if (order != null && !TextUtils.isEmpty(order.getData().getD())){
                    try {
                        if(new JSONObject(order.getData().getD()).has("")){
                            String ext_info_all = new JSONObject(order.getData().getD()).optString("");
                            if(ext_info_all != null && !TextUtils.isEmpty(ext_info_all)){
                                try {
                                    String ext_notify_url = new JSONObject(ext_info_all).optString("notify_url");
                                    payParams.getFusionOrder().setExt_notify_url(ext_notify_url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = new Message();

                // An order flagged by chmethod opens FusionChaActivity with a freshly built URL,
                // which carries a newer timestamp than the one saved by setH5PayUrl; other orders
                // go to the channel's payChannel through code 300.
                if (order.isChapy()) {
                    String chaPayUrl = get_url(payParams);
                    LmGameLogger.i(TAG,"Chapay_url:" + chaPayUrl);
                    String[] paramsArray = new String[3];
                    paramsArray[0] = chaPayUrl;
                    paramsArray[1] = payParams.getFusionOrder().getOrder_id();
                    paramsArray[2] = payParams.getOrderId();
                    msg.what = TYPE_CHA_PAY;	//200
                    msg.obj = paramsArray;
                } else {
                    msg.what = TYPE_PAY_CHANNEL;	//300
                    msg.obj = payParams;
                }
                handler.sendMessage(msg);
            }
        });

    }

    @Override
    public void subscribe(final Activity activity, final FusionPayParams payParams) {
        // Creates the order exactly like pay, but always routes to subscribeChannel through code
        // 400, with no FusionChaActivity branch.
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "");
            LmGameLogger.d(TAG, "");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "");
            LmGameLogger.d(TAG, "");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> initMap = new HashMap<>();
                Map<String, String> params = getChannelOrderSpecialParam(payParams);
                String extend = GsonUtil.GsonToString(params);
                initMap.put("", extend);
                initMap.put("user_id", JjyzUserInfo.getInstance().getUserId());
                initMap.put("server_id", payParams.getServerId());
                initMap.put("server_name", payParams.getServerName());
                initMap.put("role_id", payParams.getRoleId());
                initMap.put("role_name", payParams.getRoleName());
                initMap.put("role_level", "" + payParams.getRoleLevel());
                initMap.put("amount", "" + payParams.getTotalPrice());
                initMap.put("notify_url", payParams.getCallBackUrl());
                initMap.put("callback_info", payParams.getExtension());
                initMap.put("cp_product_id", payParams.getProductId());

                String urlString = PolymerUrls.getInstance().getUrl(3,"pay","make_order");
                IOrder order = PolymerApiUtil.postNafCommonApi(commonInterface, urlString,
                        initMap, getOrderClass());
                if (order == null) {
                    new MyPayListener(payParams.getOrderId()).onPayFail("");
                    return;
                }
                if (order.getCode() != 0) {
                    LmGameLogger.e(TAG,""+order.getCode());
                    UIUtil.toastShortOnMain(activity, ""+order.getCode());
                    new MyPayListener(payParams.getOrderId()).onPayFail(""+order.getCode());
                    return;
                }
                LmGameLogger.i(TAG, "order:" + order);

                payParams.setNafOrder(order);
                String url = get_url(payParams);
                payParams.setH5PayUrl(url);

                if (order != null && !TextUtils.isEmpty(order.getData().getD())){
                    try {
                        JSONObject jSONObject = new JSONObject(order.getData().getD());
                        // The subscribe flag on payParams only changes when the key is present.
                        if(jSONObject.has("is_subscribe")){
                            boolean is_subscribe = new JSONObject(order.getData().getD()).optBoolean("is_subscribe");
                            payParams.setSubscribe(is_subscribe);
                        }
                        if(jSONObject.has("")){
                            String ext_info_all = new JSONObject(order.getData().getD()).getString("");
                            if(ext_info_all != null && !TextUtils.isEmpty(ext_info_all)){
                                try {
                                    // getString throws when "sign" is missing, so the catch tries
                                    // "game_sign". If that is missing too, its JSONException goes
                                    // to the outer catch, the extension sign stays unset, and the
                                    // subscribe message is still sent.
                                    String sign = new JSONObject(ext_info_all).getString("sign");
                                    payParams.getFusionOrder().setExt_sign(sign);
                                } catch (Exception e) {
                                    String sign = new JSONObject(ext_info_all).getString("game_sign");
                                    payParams.getFusionOrder().setExt_sign(sign);
                                }

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }



                Message msg = new Message();
                msg.what = TYPE_SUBSCRIBE_CHANNEL;
                msg.obj = payParams;
                handler.sendMessage(msg);
            }
        });

    }



    /**
     * Empty defaults; a subclass overrides these to support real-name checks and time reporting.
     */
    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo info) {

    }

    @Override
    public void uploadAccountTimes(Activity activity, long times) {

    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {
    }

    /**
     * @desc : 上传用户信息
     */
    @Override
    public void submitData(final Activity activity, final FusionUserExtraData params) {
        // Ignored before init. Data types 2, 3 and 4 are sent to the server on a pool thread;
        // every type, including those not sent, still reaches submitChannelData.
        if (!hasInit) {
            LmGameLogger.e(TAG, "has not init ");
            return;
        }
        final int dataType = params.getDataType();
        if (dataType == 2
                || dataType == 3
                || dataType == 4) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    DataDispatcher.sendData2(commonInterface, params, user_id, dataType);
                    // A type-2 report is also sent again as type 4, so it produces two posts.
                    if (dataType == 2) {
                        DataDispatcher.sendData2(commonInterface, params, user_id,
                                4);
                    }
                }
            });
        }
        LmGameLogger.i(TAG,"start submitChannelData!"+dataType);
        LmGameLogger.i(TAG,"FusionUserExtraData!"+params.toString());
        // Stored so the heartbeat can report online time for this role.
        roleParams = params;
        submitChannelData(activity, params);

    }
    //渠道更新在线时长表
    protected void uploadOnlineTimes(){
        // Runs on the caller's thread and blocks on the network. The reply's data is decrypted
        // with a key built from the doubled MD5 of the server key and the current time, with the
        // last 13 characters dropped. A decrypted code of 1001 calls logout, which only acts while
        // logged in.
        Log.e(TAG, "uploadMonitorLog");
        Map<String, String> initMap = new HashMap<>();
        initMap.put("user_id",getUser_id());
        initMap.put("game_id", PolymerParams.getInstance().getFusionGameId());
        String url = PolymerUrls.getInstance().getUrl("","user","user_online_time");
        String monitorLog = PolymerApiUtil.postNafDataApi(commonInterface, url, initMap);
        if (TextUtils.isEmpty(monitorLog)) return;
        try {
            JSONObject root = new JSONObject(monitorLog);
            if (root.has("data")) {
                JSONObject data = root.getJSONObject("data");
                String encData = data.getString("");
                String key = data.getString("");
                String md516 = MD5Util.md5(key);
                String keyMd5 = md516 + md516;
                long time = System.currentTimeMillis();
                String encryptKey = PolymerApiUtil.getEncKey(keyMd5, "" + time);
                String decode = Encryption.decrypt(encData, encryptKey.substring(0, encryptKey.length() - 13));
                Log.e(TAG, decode);
                JSONObject object = new JSONObject(decode);
                if (object.getInt("code") == 1001) {
                    logout(activity, false);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //角色在线时长上报
    protected void uploadOnlineTimes(final FusionUserExtraData roleData){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reports one role's online time on a worker thread, decrypting the reply the same
                // way as the account check, and passes the decrypted JSON to changeLogo as a
                // string.
                Log.e("lmgame_sdk", "uploadMonitorLog");
                Map<String, String> initMap = new HashMap<>();
                initMap.put("user_id",getUser_id());
                initMap.put("game_id", PolymerParams.getInstance().getFusionGameId());
                initMap.put("role_id", roleData.getRoleId());
                initMap.put("server_id", roleData.getServerId());
                String url = PolymerUrls.getInstance().getUrl(3,"role","total_time");
                String monitorLog = PolymerApiUtil.postNafDataApi(commonInterface, url, initMap);
                if (TextUtils.isEmpty(monitorLog)) return;
                try {
                    JSONObject root = new JSONObject(monitorLog);
                    if (root.has("data")) {
                        JSONObject data = root.getJSONObject("data");
                        String encData = data.getString("");
                        String key = data.getString("");
                        String md516 = MD5Util.md5(key);
                        String keyMd5 = md516 + md516;
                        long time = System.currentTimeMillis();
                        String encryptKey = PolymerApiUtil.getEncKey(keyMd5, "" + time);
                        String decode = Encryption.decrypt(encData, encryptKey.substring(0, encryptKey.length() - 13));
                        Log.e("fusion_lm_sdk", decode);
                        JSONObject object = new JSONObject(decode);
                        // Parsing before toString makes a non-JSON decryption result end in the
                        // JSONException catch instead of reaching changeLogo.
                        changeLogo(object.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkAccountStatus(){
        // Heartbeat account check on a worker thread. A decrypted code of 1001 logs the user out
        // with reLogin false.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> initMap = new HashMap<>();
                initMap.put("user_id",getUser_id());
                Log.e(TAG, "checkAccountStatus");
                String url = PolymerUrls.getInstance().getUrl(3,"user","forbids");
                String monitorLog = PolymerApiUtil.postNafDataApi(commonInterface, url, initMap);
                if (TextUtils.isEmpty(monitorLog)) return;
                try {
                    JSONObject root = new JSONObject(monitorLog);
                    if (root.has("data")) {
                        JSONObject data = root.getJSONObject("data");
                        String encData = data.getString("");
                        String key = data.getString("");
                        String md516 = MD5Util.md5(key);
                        String keyMd5 = md516 + md516;
                        long time = System.currentTimeMillis();
                        String encryptKey = PolymerApiUtil.getEncKey(keyMd5, "" + time);
                        String decode = Encryption.decrypt(encData, encryptKey.substring(0, encryptKey.length() - 13));
                        Log.e(TAG, decode);
                        JSONObject object = new JSONObject(decode);
                        if (object.getInt("code") == 1001) {
                            logout(activity, false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //log上报


    protected  void uploadMonitorLog(Map<String, String> map){
        // These three monitor reports use the channel-name and channel-version overload of
        // postNafCommonApi on the caller's thread and ignore the reply.
        Log.e(TAG, "uploadMonitorLog");
        String url = new String(Base64.decode(new String(""), Base64.DEFAULT));
        PolymerApiUtil.postNafCommonApi(getChannelName(),getChannelVersion(),url, map, LogStatus.class);
    }
    //渠道log上报
    protected  void uploadMonitorChannel(Map<String, String> map){
     Log.e(TAG, "uploadMonitorChannel");
     String url = new String(Base64.decode(new String(""), Base64.DEFAULT));
     Log.e(TAG, "uploadMonitorChannel url="+url);
     PolymerApiUtil.postNafCommonApi(getChannelName(),getChannelVersion(),url, map, LogStatus.class);
    }

    protected void uploadMonitorActivity( Map<String, String> map){
        Log.e(TAG, "uploadMonitorActivity");
        String url = new String(Base64.decode(new String(""), Base64.DEFAULT));
        Log.e(TAG, "uploadMonitorActivity url="+url);
        PolymerApiUtil.postNafCommonApi(getChannelName(),getChannelVersion(),url, map, LogStatus.class);
    }

    //查询渠道订单状态
    protected void checkOrderStatus(final String orderId, final BaseListener listener) {
        // Queries a channel order on a worker thread. The listener gets the raw payload string, or
        // an empty string when the status, its data or its payload is missing.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("order_id", orderId);
                params.put("game_id", PolymerParams.getInstance().getFusionGameId());
                params.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
                params.put("package_id", getGamePackageId());
                params.put("channel", getChannelName());
                String url = PolymerUrls.getInstance().getUrl(3,"order","channel_order_query");
                LogStatus status = PolymerApiUtil.postNafCommonApi(commonInterface, url, params, LogStatus.class);
                if (listener != null) {
                    if (status != null && status.getData() != null && status.getData().getD() != null) {
                        listener.onResult(status.getData().getD());
                    } else {
                        listener.onResult("");
                    }
                }
            }
        });
    }

    /**
     * @desc :上传到服务器
     */
    protected abstract void submitChannelData(Activity activity, FusionUserExtraData params);

    /**
     * @desc :初始化接口
     */
    @Override
    public void initModule(Activity activity, FusionsdkListener listener) {
        // Assigns the listeners, commonInterface and activity before anything else, because every
        // later step uses them. The manifest flag fusion_lm_need_dialog, default true, chooses
        // between a settings fetch followed by a permission check, and an immediate channel init.
        try {
            LmGameLogger.d(TAG, "");
            globalListener = listener;
            callLoginListener = listener;
            this.commonInterface = this;
            this.activity = activity;

            AuthHandler.getInstance().init(activity);

            PermissionHelper.getInstance().init(activity);
            //需要弹窗，获取接口返回的信息
            boolean fusion_lm_need_dialog = ManifestUtil.getMetaBoolean(activity, "fusion_lm_need_dialog", true);
            if (fusion_lm_need_dialog) {
                //获取权限回参
                mUrlFuture = getUrlRresult();
                //判断线程被是否完成
                if (null != mUrlFuture) {
                    // If the settings fetch has already finished, get does not block. An empty
                    // "{}" result starts a second fetch, and the check below then waits on that
                    // new future; if it is empty too, neither init path runs.
                    if (mUrlFuture.isDone()) {

                        LmGameLogger.d("lmgame_sdk", "UrlResult getUrlFuture==" + mUrlFuture.get().buildJson());
                        if (mUrlFuture.get().buildJson().equals("{}")) { //如果为空重新请求接口
                            mUrlFuture = getUrlRresult();
                        }
                        //不为空的话，判断是否有权限//开始弹出权限弹窗
                        if (null != mUrlFuture && !mUrlFuture.get().buildJson().equals("{}")) {
                            String hasPermission = SharePreferencesUtil.getString(activity, "hasPermission", "0");
                            LmGameLogger.d("lmgame_sdk", "hasPermission==" + hasPermission);
                            // A stored "1" skips the permission check; otherwise the flag is saved
                            // and init starts only from AuthHandler's callback.
                            if (!hasPermission.equals("1")) {
                                AuthHandler.getInstance().checkPermission(new AuthHandler.PermissionCallback() {
                                    @Override
                                    public void invoke() {
                                        //权限处理 当权限授权成功后
                                        SharePreferencesUtil.setString(activity, "hasPermission", "1");
                                        goChannelInit(mUrlFuture);
                                    }
                                });
                            } else {
                                goChannelInit(mUrlFuture);
                            }
                        }
                    } else {
                        // When the fetch is still running, the code goes on without waiting, and
                        // goChannelInit waits for the future on a worker thread instead.
                        String hasPermission = SharePreferencesUtil.getString(activity, "hasPermission", "0");
                        LmGameLogger.d("lmgame_sdk", "hasPermission==" + hasPermission);
                        if (!hasPermission.equals("1")) {
                            AuthHandler.getInstance().checkPermission(new AuthHandler.PermissionCallback() {
                                @Override
                                public void invoke() {
                                    //权限处理 当权限授权成功后
                                    SharePreferencesUtil.setString(activity, "hasPermission", "1");
                                    goChannelInit(mUrlFuture);
                                }
                            });
                        } else {
                            goChannelInit(mUrlFuture);
                        }
                    }
                }

            } else {
                // In no-dialog mode, the channel init starts at once and does not use the future.
                // The SdkCallBack registered next reacts only to code 108109: it starts both OAID
                // helpers and fetches settings again if an earlier fetch finished with "{}".
                goChannelInit(mUrlFuture);
                 //不需要弹窗，调取init
                 setSdkCallback(new SdkCallBack() {
                    @Override
                    public void callback(int code, String message) {
                        if(code == 108109){
                            OaidUtils.getInstance(activity).init();
                            CN_OaidUtils.getInstance(activity).init(activity.getApplication());
                            try {
                                // In this branch mUrlFuture is only non-null if an earlier
                                // initModule call assigned it.
                                if (null != mUrlFuture){
                                    if (mUrlFuture.isDone()) {
                                        LmGameLogger.d("lmgame_sdk", "UrlResult getUrlFuture==" + mUrlFuture.get().buildJson());
                                        if (mUrlFuture.get().buildJson().equals("{}")) {
                                            mUrlFuture = getUrlRresult();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LmGameLogger.e(TAG," init error... "+e.getMessage());
                                UIUtil.toastShortOnMain(activity, ""+e.getMessage());
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including one from Future.get, is logged and shown as a toast;
            // globalListener.initFailed is not called here.
            LmGameLogger.e(TAG," init error... "+e.getMessage());
            UIUtil.toastShortOnMain(activity, ""+e.getMessage());
            e.printStackTrace();
        }
    }

    public void reportHeart(){
        // The earlier post is removed before reposting, so repeated calls do not stack heartbeats,
        // and the first run comes one interval later.
        if(heartRunnable != null){
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable,HEARTBEATINTERVAL);
        }

    }
    public void removeHeart(){
        if(heartRunnable != null){
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }
    }


    /**
     * Reschedules itself on every run, so it stops only through removeHeart or onDestroy. The
     * account check and the role-time report move their network work onto worker threads.
     */
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            checkAccountStatus();
            if (roleParams != null) {
                uploadOnlineTimes(roleParams);
            }
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    };

    /**
     * @desc :所有渠道执行都会执行到的方法
     */
    protected final void channelInitSuccess(Map<String, String> extendInfo) {
        // Ignores extendInfo and starts the server init.
        connectServer();
    }

    /**
     * Safe to call from any thread: on the main looper it calls the listener directly, otherwise
     * it posts to the UI thread, and in both cases a missing listener is skipped.
     */
    protected final void channelInitFail(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (globalListener != null) {
                globalListener.initFailed(msg);
            }
        } else {
            final String failReason = msg;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    if (globalListener != null) {
                        globalListener.initFailed(failReason);
                    }
                }
            });
        }
    }

    /**
     * Only logs; verification itself starts from iloginStateListener.onLoginSuc.
     */
    protected final void channelLoginSuccess(Map<String, String> extendInfo) {
        LmGameLogger.i(TAG,"渠道登录成功,开始验证...");
    }

    protected final void channelLoginFail() {
    }

    protected final void channelPaySuccess() {
    }

    protected final void channelPayFail() {
    }

    protected final String getBaseUrl() {
        return PolymerUrls.getInstance().getBaseUrl(3).toString();
    }

    protected abstract void changeLogo(String logoInfo);

    /**
     * Hook that receives the settings JSON from the fetch before PolymerUrls is initialised with
     * it; the base version does nothing.
     */
    protected void onSetUrl(String urlStr) {
    }

    protected abstract void updateCheckVersion(Activity activity, TipsCallback callback);


    protected abstract void showFloatBall(Activity activity);

    protected abstract void hideFloatBall(Activity activity);

    protected abstract void showFlyingBallItem(Activity activity);

    protected abstract void onCreate(Application application);

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // setSoftInputMode replaces the whole mode, so after the second call the window keeps only
        // ADJUST_PAN.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void hideNavigationBarStatusBar(Activity act,boolean hasFoucs){
        // Applies sticky immersive full screen only when the window has focus and the API level is
        // 19 or higher; otherwise it leaves the window unchanged.
        if(hasFoucs && Build.VERSION.SDK_INT >= 19){
            //api >= 19 full screen/
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 隐藏虚拟按键
     */
    public void hideBottomUIMenu(Activity activity) {
        // API 12 to 18 uses the older visibility call. API 19 and up switches to low-profile and a
        // translucent navigation bar. API 11 and below is left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void openFullScreenModel(Activity activity){
        // requestWindowFeature must be called before the content view is set, or the platform
        // throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // From API 28, content may extend into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= 28)
        {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        //在刷新
        activity.getWindow().setAttributes(lp);
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The new flags are OR-ed into the current ones, so flags that were already set stay on.
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
    }



    @Override
    public void onDestroy(Activity activity) {
        LmGameLogger.d(TAG, "onDestroy=======");
        try {
            // Stops the heartbeat; any exception is only printed.
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showDetailByFloatView(Activity activity){
        showFloatBallDetail(activity);
    }

    private void showFloatBallDetail(Activity activity) {
        showFlyingBallItem(activity);
    }

    /**
     * 获取配置接口的结果
     */
    private Future<UrlResult> getUrlRresult() {
        // Runs the settings fetch on the pool. Non-release builds add is_test=1. The result JSON
        // goes to onSetUrl, then PolymerUrls.init, then the crash log report, so later URL lookups
        // depend on this call finishing. A null result throws here and reaches goChannelInit as an
        // ExecutionException, which fails init.
        return ThreadManager.getInstance().getThreadPool().submit(new Callable<UrlResult>() {
            @Override
            public UrlResult call() throws Exception {
                Map<String,String> mDate = new HashMap<>(2);
                String debugStringUrl ="";
                if(!ReleaseSwitch.ON_LINE){
                    debugStringUrl ="";
                    mDate.put("is_test","1");
                }
                String url = new String(Base64.decode(new String(debugStringUrl), Base64.DEFAULT));
                UrlResult result = PolymerApiUtil.postNafCommonApi(commonInterface, PolymerUrls.getInstance().getUrl(url,"api_url","get_setting"), mDate, UrlResult.class);
                String mGetUrlStrResult = result.buildJson();
                onSetUrl(mGetUrlStrResult);
                //保存前缀并初始化请求接口地址.
                PolymerUrls.getInstance().init(mGetUrlStrResult);
                //上报日志
                CrashHandler.getInstance().tryReportLog(getChannelName(),getChannelVersion());
                return result;
            }
        });
    }

    private void getPermission(Future<UrlResult> mUrlFuture) {
        UserPermissionDesDialog userPermissionDesDialog = new UserPermissionDesDialog(activity);
        userPermissionDesDialog.setClickCallback(new AuthBaseDialog.ClickCallback() {
            @Override
            public void onClickCancel() {
                userPermissionDesDialog.dismiss();
                SharePreferencesUtil.setString(activity, "hasPermission", "1");
                goChannelInit(mUrlFuture);
            }

            @Override
            public void onClickOk() {
                userPermissionDesDialog.dismiss();
                SharePreferencesUtil.setString(activity, "hasPermission", "1");
                goChannelInit(mUrlFuture);
                AuthHandler.getInstance().checkPermission(new AuthHandler.PermissionCallback() {
                    @Override
                    public void invoke() {
                        goChannelInit(mUrlFuture);
                    }
                });
            }
        });
        userPermissionDesDialog.show();
    }
    private void goChannelInit(Future<UrlResult> mUrlFuture) {
        // Runs on a worker thread so that waiting on the future never blocks the UI. In no-dialog
        // mode it posts initChannel right away. Otherwise it blocks on the settings fetch, posts
        // initChannel when the result is non-null, and reports channelInitFail for a null result,
        // an execution failure or an interrupt.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //不需要弹窗的判断
                if (!ManifestUtil.getMetaBoolean(activity, "fusion_lm_need_dialog", true)) {
                    try {
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                initChannel(activity, listener);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        channelInitFail("");
                    }
                } else { //需要弹窗的判断
                    try {

                        UrlResult resultValue = mUrlFuture.get();

                        if (resultValue != null) {
                            UIUtil.runUI(activity, new Runnable() {
                                @Override
                                public void run() {
                                    initChannel(activity, listener);
                                }
                            });
                        } else {
                            channelInitFail("");
                        }

                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        channelInitFail("");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        channelInitFail("");
                    }
                }
            }
        });
    }

    /**
     * Stores the callback in a static field of CallbackManager2, so the last registration replaces
     * any earlier one.
     */
    public static void setSdkCallback(SdkCallBack sdkCallback){
        CallbackManager2.sdkCallBack = sdkCallback;
    }

    /**
     * Passed to initChannel. On channel success with fusion_lm_init_first true (the default), the
     * server init runs. With the flag false, the game is told right away, and hasInit stays false
     * until processInit runs connectServer.
     */
    private initListener listener = new initListener() {

        @Override
        public void initSuc(final Map<String, String> extendInfo) {
            LmGameLogger.d(TAG, "" + (extendInfo != null ? extendInfo.toString() : "null"));
            // With no activity set, a channel success produces no callback at all.
            if(activity != null){
                boolean fusion_lm_init_first = ManifestUtil.getMetaBoolean(activity, "fusion_lm_init_first", true);
                if (fusion_lm_init_first) {
                    connectServer();
                } else {
                    notifyInitSuc();
                }
            }
        }

        @Override
        public void initFailed(final String reason) {
            LmGameLogger.d(TAG, "" + reason);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    // The channel's reason reaches the game after a fixed Chinese prefix.
                    globalListener.initFailed("渠道初始化失败:" + reason);
                }
            });
        }

        // Starts the server init whatever the manifest flag says.
        @Override
        public void processInit() {
            LmGameLogger.d(TAG,"");
            connectServer();
        }
    };



    /**
     * Set by a code-1 restriction and never cleared here. login only checks it when
     * fusion_lm_init_first is true.
     */
    boolean hasLimit = false;
    SubPackageController.Listener subControllerlistener = new SubPackageController.Listener() {
        @Override
        public void onRestrict(int code, String msg) {
            // Code 1 blocks further logins, clears hasLogin and calls onLogout(false) on the
            // calling thread. Code 2 kills the process. Other codes are ignored.
            if(code == 1) {
                if(TextUtils.isEmpty(msg)) {
                    UIUtil.toastShortOnMain(activity, "游戏异常，请咨询开发商...");
                } else {
                    UIUtil.toastShortOnMain(activity, msg);
                }
                hasLimit = true;
                hasLogin = false;
                if(globalListener != null) {
                    globalListener.onLogout(false);
                }
            } else if(code == 2) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    /**
     * Given to loginChannel. Success starts server verification; failure and logout clear hasLogin
     * and user_id and post the result to the game on the UI thread.
     */
    private loginStateListener iloginStateListener = new loginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> extendInfo, IverifyListener listener) {
            LmGameLogger.i(TAG,"渠道登录成功,开始验证...");
            loginVerify(extendInfo, listener);
        }

        @Override
        public void onLoginFailed(final String reason) {
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed(reason);
                }
            });
            user_id = "";
        }

        @Override
        public void onLogout(final boolean reLogin) {
            hasLogin = false;
            LmGameLogger.d(TAG, "" + reLogin);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLogout(reLogin);
                }
            });
            user_id = "";
        }
    };

    @Override
    public void login(Activity activity) {
        Log.d(TAG,"调起登录接口");
        // These gates only apply when fusion_lm_init_first is true. The order matters: a banned
        // init result starts connectServer again instead of logging in, and it is checked before
        // hasInit, so a ban cannot be passed by an earlier success.
        boolean fusion_lm_init_is = ManifestUtil.getMetaBoolean(activity, "fusion_lm_init_first", true);
        if(fusion_lm_init_is) {
            if(initResult == null) {
                UIUtil.toastShortOnMain(activity, "");
                return;
            }

            if(initResult.isBan()) {
                LmGameLogger.i(TAG,"");

                connectServer();
                return;
            }

            if(!hasInit) {
                LmGameLogger.e(TAG,"未初始化成功...");
                UIUtil.toastShortOnMain(activity, "");
                return;
            }

            if(hasLimit) {
                UIUtil.toastShortOnMain(activity, "无法执行登录操作");
                return;
            }

        }

        // With the flag false, the channel login starts with no init, ban or restriction check.
        loginChannel(activity, iloginStateListener);

    }

    /**
     * Returns null; connectServer and getUpdateInfo build their request from
     * getNewChannelInitSpecialParam instead.
     */
    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        return null;
    }

}
