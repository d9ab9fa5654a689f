/*
 * Implements the game SDK's SdkApi entry points on top of static state kept in
 * CallbackResultService (isInit, isLogin, mSession, loginCallBack, chargeCallBack, roleData,
 * QuestUrl), which the login, charge and release paths read and reset. init stores the game
 * identifiers, starts CallbackResultService and loads init data on a background HandlerThread, and
 * login reuses those identifiers if it has to repeat initialization. Charging posts a check
 * request, then runs the decrypted reply through three server-configured gates (real-name, charge
 * limit, minor limit); each gate either shows a dialog held in the shared baseHintDialog field or
 * passes on, ending at PaymentActivity_T. The fusion* requests build role parameter maps, post
 * them on a ThreadManager worker and call their callback from that worker thread. init has to run
 * first, because the login retry and checkRealNameInfo read mContext, fromId and gameId, which
 * only init sets.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkApi;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.QuestResultInfo;
import fusion.lm.communal.bean.UserExtraData;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiImpl implements SdkApi {
    /**
     * Activity stored by init; the init background task, the login-time re-initialization and
     * checkRealNameInfo all read this field rather than their own context argument.
     */
    private Activity mContext;

    /**
     * Starts false, and init sets it to true only when the init info reports isLandS(); nothing in
     * this class resets it to false.
     */
    private boolean isLands = false;//竖屏游戏

    /**
     * gameId, gameName, fromId and planId are copied from the init info; fromId and gameId are
     * passed to CallbackResultService.getInitData both at init and on the login-time retry.
     */
    private String gameId;
    private String gameName;
    private String fromId;
    private String planId;

    /**
     * Channel name the questionnaire check passes to PolymerApiUtil, whereas the VIP and like
     * requests take the channel name from FusionCommonSdk.
     */
    private static final String DA_QIAN = "daqian";
    /**
     * Module segment passed to PolymerUrls.getUrl when building the get_wx_vip and get_like
     * methods.
     */
    private static final String WX_GAME = "wx_game";
    private static CommonInterface iCommonInterface;
    /**
     * Single hint dialog shared by every charge gate; each show method assigns a new dialog here,
     * and click listeners dismiss whichever dialog the field holds when they fire.
     */
    BaseHintDialog baseHintDialog = null;

    /**
     * Delegates to the FlyingBall singleton so the floating ball can be set up on the given
     * activity.
     */
    public void addShowFlyingBallFunction(Activity activity) {
        FlyingBall.getInstance().addShowFlyingBallFunction(activity);
    }

    @Override
    public void init(Activity context, LongMaoinitInfo info, final InitCallback initCallBack) {
        // Stored before the background task is posted, because the Runnable reads mContext and not
        // the parameter.
        this.mContext = context;

        fromId = info.getFromId();
        gameId = info.getGameId();
        gameName = info.getGameName();
        planId = info.getPlanId();

        // The flag is only ever set, so an earlier true survives a later init whose info reports
        // false.
        if(info.isLandS()){
            isLands = true;
        }

        LmGameLogger.d("fromid: "+fromId + "gameID: "+gameId);

        // Called only to create or prime the ApiClient singleton with this context; the returned
        // instance is discarded.
        ApiClient.getInstance(context);

        // Each init call creates and starts a new background thread; its looper runs the service
        // start and the init-data request off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, CallbackResultService.class);
                try {
                    // The service is started only while the activity is not finishing; any
                    // exception from startService is printed and swallowed, and getInitData still
                    // runs afterwards.
                    if(!mContext.isFinishing()){
                        mContext.startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes false as the first argument here, while the retry in showloginView passes
                // true; initCallBack receives the outcome.
                CallbackResultService.getInitData(false, mContext, fromId, gameId, initCallBack);

            }
        });

        // Issued right after posting the background task, so the config download runs alongside
        // init-data loading and does not wait for it.
        getConfigUtils();

    }

    /**
     * Downloads the SDK config document as a string and caches it in SharedPreferences under
     * "float_config_url", using the application held by SdkCenterManger. An empty body returns
     * early and request errors are ignored, so in both cases the previously cached value stays in
     * place.
     */
    private void getConfigUtils() {
        HttpRequestManager.getInstance().submitStringHttpRequest("https://sdk-config.example/sdk/sdk_conf.json", new ResponseListener<String>() {
            @Override
            public void onResponse(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                SpUtils.setStringValue(SdkCenterManger.getInstance().application, "float_config_url", result);

            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
            }
        });
    }

    /**
     * Branches on CallbackResultService.isInit: when it is already true, the method goes straight
     * to loginRequest. Otherwise it shows a progress dialog and repeats initialization on a new
     * background thread, continuing to loginRequest only when result_code is 0.
     */
    @Override
    public void showloginView(final Activity context, final LoginCallback loginCallBack) {

        LmGameLogger.d("showloginView isInit="+CallbackResultService.isInit);
        if (!CallbackResultService.isInit) {
            final Dialog progressDialog = DialogHelper.showProgress(context, "正在初始化...", false);
            HandlerThread handlerThread = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses mContext, fromId and gameId set by init, not the context argument, so
                    // this retry relies on init having run at least once.
                    CallbackResultService.getInitData(true, mContext, fromId, gameId, new InitCallback() {
                        @Override
                        public void callback(int result_code, String msg) {
                            // The progress dialog is dismissed for both outcomes before the result
                            // is handled.
                            progressDialog.dismiss();
                            if (result_code == 0) {
                                loginRequest(context, loginCallBack);

                            } else {
                                // Any non-zero init result ends the login attempt: the callback
                                // gets code 1, null account fields and the "初始化异常" message, with
                                // the trailing numbers passed as they stand.
                                loginCallBack.callback(1, null, null, null, "初始化异常, 无法登陆", 0, 0, 1);
                            }
                        }
                    });
                }
            });
        } else {
            loginRequest(context, loginCallBack);
        }
    }

    /**
     * Sets up the floating ball and the logger task, then clears isLogin and stores loginCallBack
     * in the static field before starting LoginActivity. The callback therefore travels through
     * CallbackResultService rather than through the Intent.
     */
    private void loginRequest(Activity context, final LoginCallback loginCallBack) {

        FlyingBall.getInstance().init(context);
        CallbackResultService.startLoggerTask(context);

        CallbackResultService.isLogin = false;
        CallbackResultService.loginCallBack = loginCallBack;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    /**
     * Destroys the floating ball, clears the login flag and session, and stops
     * CallbackResultService. Any exception is printed and swallowed, so a caller such as
     * showExitView continues regardless.
     */
    @Override
    public void DoRelease(final Context context) {
        try {
            FlyingBall.getInstance().destroy();
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            context.stopService(new Intent(context, CallbackResultService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores chargeCallBack statically, then POSTs the charge-check URL built from the amount and
     * uid. On success the raw body goes to doPay; a network error reports code 1 with "支付失败"
     * followed by the exception message.
     */
    @Override
    public void showChargeView(final Activity context, final PayInfo info, final ChargeCallback chargeCallBack) {

        // Assigned before the request is sent, whatever the request's outcome.
        CallbackResultService.chargeCallBack = chargeCallBack;

        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(context).chargeCheck(info.getAmount(), info.getUid()),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        doPay(context, info, result, chargeCallBack);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        LmGameLogger.d("showChargeView error:" + error.getMessage());
                        if (chargeCallBack != null) {
                            chargeCallBack.callback(1, "支付失败" + error.getMessage());
                        }
                    }
                });
    }

    /**
     * First charge gate. The outer "code" field is checked on the raw body; only a zero code leads
     * to decryption through ApiClient and a read of charge_real_name_cfg. Mode 1 shows a blocking
     * real-name dialog, mode 2 shows a two-button dialog, and any other value goes straight to
     * chargeLimitCfg.
     */
    private void doPay(Activity context, PayInfo info, String result, ChargeCallback chargeCallBack) {
        try {
            JSONObject resultJsonObj = new JSONObject(result);
            // Example: a body with code 3 produces callback(1, msg) and nothing is decrypted.
            if (resultJsonObj.getInt("code") != 0) {
                chargeCallBack.callback(1, resultJsonObj.getString("msg"));
                return;
            }
            // The decrypted object also carries charge_limit_cfg and charge_nonage_cfg, and it is
            // passed as-is to the later gates.
            String decryptResult = ApiClient.getInstance(context).decryptResponseResult(result);
            LmGameLogger.d("decryptResult:" + decryptResult);
            JSONObject jsonObject = new JSONObject(decryptResult);
            int real_name_cfg_mode = jsonObject.getInt("charge_real_name_cfg");
            // Mode 1 ends the charge flow at the dialog; chargeCallBack is not called on this
            // path.
            if (real_name_cfg_mode == 1) {
                //决定显示界面
                showChargeCheckRealName(context, 1, null, null);
                return;
            } else if (real_name_cfg_mode == 2) {     //实名未达到要求，展示dialog
                // The first listener ("继续充值") continues to the limit gate; the second ("填写信息")
                // opens LoginActivity for entering the info.
                showChargeCheckRealName(context, 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses through the shared field, which still holds this dialog unless
                        // another gate has replaced it in the meantime.
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }  //关闭dialog界面
                        //实名检查未达到要求，判断是否超过充值规定
                        chargeLimitCfg(context, jsonObject, info, chargeCallBack);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        // Uses the same extras as the single action in showChargeCheckRealName:
                        // from_page "charage" and type 2.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("from_page", "charage");
                        intent.putExtra("type", 2);
                        context.startActivity(intent);
                    }
                });
            } else {
                //实名没有限制，判断是否超过充值规定
                chargeLimitCfg(context, jsonObject, info, chargeCallBack);
            }
        } catch (JSONException e) {
            // A parse failure here is only printed; the caller receives no charge callback.
            e.printStackTrace();
        }
    }

    /**
     * Second charge gate, reading charge_limit_cfg.mode from the same decrypted object. Mode 1
     * shows an over-limit dialog whose only action opens HelpDialog, and the flow stops there.
     * Mode 2 lets "继续充值" proceed to dealNonAgeLimit, and any other mode passes straight on. A
     * missing charge_limit_cfg raises JSONException, which is printed and swallowed.
     */
    private void chargeLimitCfg(Activity context, JSONObject jsonObject, PayInfo info, ChargeCallback chargeCallBack) {
        try {
            JSONObject charge_limit_cfg = jsonObject.getJSONObject("charge_limit_cfg");
            int mode = charge_limit_cfg.getInt("mode");
            if (mode == 1) {
                // 直接显示
                showChargeCheck(context, 1, null, null);  //超过X元
            } else if (mode == 2) {
                LmGameLogger.d("limit_cfg_mode:" + mode);
                showChargeCheck(context, 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        dealNonAgeLimit(context, jsonObject, info, chargeCallBack);//判断未成年限额

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        // A new HelpDialog is built on each click, after the limit dialog has been
                        // closed.
                        HelpDialog contactServiceDialog = new HelpDialog(context);
                        contactServiceDialog.show();
                    }
                });
            } else {
                dealNonAgeLimit(context, jsonObject, info, chargeCallBack);//判断未成年限额
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //判断未成年限额，未受限则进入充值界面
    public void dealNonAgeLimit(Activity context, JSONObject jsonObject, PayInfo info, ChargeCallback chargeCallBack) {
        // Final gate: charge_nonage_cfg.type 1 shows the minor-limit dialog and stops, while any
        // other value opens PaymentActivity_T with the PayInfo. Failures to start that activity
        // are logged under the "fusion_lm_sdk" tag, and other exceptions are only printed.
        try {
            JSONObject charge_nonage_cfg = jsonObject.getJSONObject("charge_nonage_cfg");
            int mode = charge_nonage_cfg.getInt("type");
            if (mode == 1) {
                showChargeNoAgeCheck(context);      //未成年限额提示
            } else {
                try {
                    PaymentActivity_T.startChargeActivity(context, info);     //进入充值界面
                } catch (Exception e) {
                    LmGameLogger.e("fusion_lm_sdk", "" + e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //存在未成年限额
    public void showChargeNoAgeCheck(Activity context) {
        // Any dialog left by an earlier gate is dismissed and dropped before the new one is built;
        // the single "确定" action only closes it and invokes no charge callback.
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        baseHintDialog = new BaseHintDialog(context);
        baseHintDialog.setTitle("未成年限额");
        baseHintDialog.setContent("根据国家政策要求,您的充值已经超过当天最大的金额，您已被限额");
        baseHintDialog.setAction("确定");
        baseHintDialog.setActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseHintDialog != null) {
                    baseHintDialog.dismiss();
                }  //关闭dialog界面

            }
        });
        baseHintDialog.show();
    }


    public void showChargeCheckRealName(Activity context, int type, View.OnClickListener
            onClickListener1, View.OnClickListener onClickListener2) {
        // Type 1 ignores both listener arguments and builds a single-action dialog that opens
        // LoginActivity. Type 2 maps the listeners, in order, to "继续充值" and "填写信息". Any other type
        // shows nothing and leaves the field unchanged.
        if (type == 1) { // 进入实名认证界面
            LmGameLogger.d("showChargeCheckRealName");
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }  //关闭dialog界面
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from_page", "charage");
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            });
            baseHintDialog.show();
        } else if (type == 2) {  //dialog
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            // Switches the dialog to its two-button bottom layout before the two labels and
            // listeners are supplied.
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("继续充值", "填写信息");
            baseHintDialog.setBottomActionClick(onClickListener1, onClickListener2);
            baseHintDialog.show();
        }
    }


    public void showChargeCheck(Activity context, int type, View.OnClickListener
            onClickListener1, View.OnClickListener onClickListener2) {
        // Same structure as showChargeCheckRealName, but for the over-limit notice. Type 1 ignores
        // the listeners and offers only HelpDialog; type 2 maps listener1 to "继续充值" and listener2
        // to "前往联系客服".
        if (type == 1) { // 只能前往联系客服
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("超过充值限额");
            baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
            baseHintDialog.setAction("前往联系客服");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    } // 关闭dialog界面
                    HelpDialog contactServiceDialog = new HelpDialog(context);
                    contactServiceDialog.show();
                }
            });
            baseHintDialog.show();
        } else if (type == 2) {  //dialog
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("超过充值限额");
            baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("继续充值", "前往联系客服");
            baseHintDialog.setBottomActionClick(onClickListener1, onClickListener2);
            baseHintDialog.show();
        }
    }


    @Override
    public void setDebuggable(boolean debug) {
        // Both branches amount to LmGameLogger.init(debug).
        if (debug) {
            LmGameLogger.init(true);
        } else {
            LmGameLogger.init(false);
        }
    }

    @Override
    public void controlFlowView(Activity activity, boolean isShow) {
        // true shows the ball with no start position; false hides it.
        if (isShow) {
            showFloatWindow(activity, null);
        } else {
            cancelFloatWindow(activity);
        }
    }


    public void showFloatWindow(final Activity activity, int[] startPosition) {
        // The ball is shown only when the login flag is set and a session exists; otherwise the
        // call does nothing.
        if (CallbackResultService.isLogin && CallbackResultService.mSession != null) {
            FlyingBall.getInstance().displayFull(activity);
        }

    }

    public void cancelFloatWindow(final Activity activity) {
        // Hides the ball regardless of login state.
        FlyingBall.getInstance().disappear();
    }

    @Override
    public void showReLogionView(final Activity activity, final LoginCallback loginCallBack) {

        // The ball is hidden and the session cleared first, so showFloatWindow cannot show the
        // ball again until a new login restores isLogin and mSession.
        controlFlowView(activity, false);

        CallbackResultService.isLogin = false;
        CallbackResultService.mSession = null;

        // Runs after the session is cleared and before LoginActivity starts with type 1 and the
        // newly stored callback.
        CallbackResultService.autoLoadUser(activity);

        CallbackResultService.loginCallBack = loginCallBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    @Override
    public void fusionQuestionnaire(final Activity activity, final SdkCallBack sdkCallBack) {
        // Opens the web view on the URL cached by the most recent fusionCheckShowQuestionnaire;
        // after a negative check that URL is "". The callback is handed over through a static
        // setter before the activity starts.
        Intent intent = new Intent(activity, JgComWebviewActivity.class);
        JgComWebviewActivity.setCallBack(sdkCallBack);
        intent.putExtra("webview_url", CallbackResultService.QuestUrl);
        intent.putExtra("flag", 1);
        activity.startActivity(intent);

    }

    @Override
    public void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData data, final ShowQuestionCallback sdkCallBack) {

        // Records the role data with UserExtraData and builds params with getBaseParam (server_day
        // key). The request then goes to the check/question method under the DA_QIAN channel on a
        // ThreadManager worker. Exceptions thrown before the worker is scheduled are printed only.
        try {
            UserExtraData.setParams(data);
            final Map<String, String> params = getBaseParam(data);
            // user_id is added only for a non-null session with a non-empty sessionId; otherwise
            // the request is sent without it.
            if(CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.sessionId)){
                params.put("user_id", CallbackResultService.mSession.sessionId);
            }
            final String method = PolymerUrls.getInstance().getUrl(3, "check", "question");


            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    QuestResultInfo info = (QuestResultInfo) PolymerApiUtil.postNafCommonApi(DA_QIAN, FusionCommonSdk.getInstance().getChannelVersion(), method, params, QuestResultInfo.class);
                    LmGameLogger.i("是否显示问卷：" + info.getIs_open() + "，" + "问卷地址：" + info.getQuest_url());

                    // Example: code 0 with is_open "1" gives onSuccess(0,"") and caches quest_url.
                    // Code 0 with is_open "0", or any non-zero code, gives onFailed(1,"") and
                    // clears QuestUrl. Any is_open other than "0" counts as open.
                    if (info.getCode() == 0) {
                        String is_open = info.getIs_open();//1开启，0关闭
                        if (is_open.equals("0")) {
                            sdkCallBack.onFailed(1, ""); //1不显示
                            CallbackResultService.QuestUrl = "";
                        } else {
                            sdkCallBack.onSuccess(0, "");//0显示
                            CallbackResultService.QuestUrl = info.getQuest_url();
                        }
                    } else {
                        sdkCallBack.onFailed(1, "");
                        CallbackResultService.QuestUrl = "";
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Flattens role data into string params. Numeric getters become strings by concatenation, so a
     * level of 35 becomes "35". The spare map becomes a JSON string via getMapToString, or "" when
     * it is null. The server-day value goes under "server_day".
     */
    private static Map<String, String> getBaseParam(FusionUserExtraData userData) {
        String spare = getMapToString(userData.getSpare());
        HashMap<String, String> params = new HashMap<>();
        params.put("role_id", userData.getRoleId());
        params.put("role_name", userData.getRoleName());
        params.put("role_level", userData.getRoleLevel() + "");
        params.put("server_id", userData.getServerId() + "");
        params.put("server_name", userData.getServerName());
        params.put("vip_level", userData.getVip() + "");
        params.put("balance", userData.getRemainCoinNum() + "");
        params.put("guild_name", userData.getPartyName());
        params.put("guild_id", userData.getPartyId() + "");
        params.put("fighting", userData.getPower() + "");
        params.put("spare", spare);
        params.put("server_day", userData.getRoleServerDay() + "");
        return params;
    }

    /**
     * 与getBaseParam相同，但开服天数的参数名为server_days.
     */
    private static Map<String, String> getBaseParamVip(FusionUserExtraData userData) {
        // Used by fusionShowVip and fusionGetLike, while the questionnaire check uses
        // getBaseParam.
        String spare = getMapToString(userData.getSpare());
        HashMap<String, String> params = new HashMap<>();
        params.put("role_id", userData.getRoleId());
        params.put("role_name", userData.getRoleName());
        params.put("role_level", userData.getRoleLevel() + "");
        params.put("server_id", userData.getServerId() + "");
        params.put("server_name", userData.getServerName());
        params.put("vip_level", userData.getVip() + "");
        params.put("balance", userData.getRemainCoinNum() + "");
        params.put("guild_name", userData.getPartyName());
        params.put("guild_id", userData.getPartyId() + "");
        params.put("fighting", userData.getPower() + "");
        params.put("spare", spare);
        params.put("server_days", userData.getRoleServerDay() + "");
        return params;
    }

    /**
     * Returns "" for a null map, and otherwise a JSONObject string of every entry.
     */
    private static String getMapToString(HashMap<String, String> map) {
        String str = "";
        if (map != null) {

            // A non-empty "reincamation" value is also written under "transform_level" in the
            // caller's own map, so the extra key stays in spare after the call. For example,
            // {"reincamation":"3"} serialises with both keys set to "3".
            if (!TextUtils.isEmpty(map.get("reincamation"))) {// 兼容有些地方拼写尴尬
                map.put("transform_level", map.get("reincamation"));
            }

            JSONObject jsonObject = new JSONObject(map);
            str = jsonObject.toString();
        }
        return str;
    }

    public void showExitView(final Activity activity, final ExitCallback exitCallBack) {
        // Confirm releases the SDK through DoRelease and then reports onFinish("退出游戏", 0). Close
        // reports ("继续游戏", 2) without releasing anything.
        TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, "退出游戏提示", "您确认立即退出游戏吗？", "确认", "取消");
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {

                DoRelease(activity);
                exitCallBack.onFinish("退出游戏", 0);

            }
        });

        dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                exitCallBack.onFinish("继续游戏", 2);
            }
        });

    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData data) {

        LmGameLogger.d("****角色登录统计**");
        LmGameLogger.d(data.toString());
        // Both role hooks write the same static roleData, so whichever of
        // submitExtendDataRoleLogin and sendExtendDataRoleCreate ran last determines what
        // CallbackResultService holds.
        if (data != null) {
            CallbackResultService.roleData = data;
        }

    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData data) {

        LmGameLogger.d("****角色创建统计**");
        LmGameLogger.d(data.toString());

        if (data != null) {
            CallbackResultService.roleData = data;
        }
    }

    @Override
    public void createFloatView(int[] location) {

    }

    public void initPluginInApplication(Application application) {

    }

    public void setCommonSdkCallBack(CommonCallBack callBack) {
        // A null argument is ignored, so any previously set common callback stays in place.
        if (callBack != null) {
            CallbackResultService.commonCallBack = callBack;
        }
    }

    public void checkRealNameInfo(Activity activity, String username, String realname, String credNo, final SdkCallBack callBack) {

        // Reads CallbackResultService.mSession.sessionId directly, so a session must already exist
        // when this is called; mContext from init is used for the ApiClient lookup.
        String url = ApiClient.getInstance(mContext).addRealName(1, CallbackResultService.mSession.sessionId, realname, credNo, "1");

        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject resultJsonObj = new JSONObject(result);
                            boolean isData = resultJsonObj.has("data");
                            if (isData) {
                                JSONObject childJsonObj = resultJsonObj.getJSONObject("data");
                                String data = childJsonObj.getString("d");
                                // Key derivation: the "ts" field is MD5-hashed with EncoderUtil,
                                // concatenated with itself and passed through StrUtil.getEvenStr;
                                // the result is used to decrypt the "d" field.
                                String ts = EncoderUtil.encodeByMD5(childJsonObj.getString("ts"));
                                String key = StrUtil.getEvenStr(ts + ts);

                                String decrypt = Encryption.decrypt(data, key);
                                LmGameLogger.d("decrypt result: " + decrypt);

                                JSONObject dJsonObject = new JSONObject(decrypt);

                                String status = dJsonObject.getString("real_name_status");
                                if (callBack != null) {
                                    // Code 5 carries the decrypted JSON whenever it parses and has
                                    // real_name_status, whatever that status is.
                                    callBack.callback(5, decrypt);
                                }

                                // Only status "1" updates the session (realNameStatus 1, plus age
                                // when present) and returns. Any other status falls through to the
                                // failure path below, so the callback receives code 5 followed by
                                // 105.
                                if ("1".equals(status)) {
                                    //已实名
                                    CallbackResultService.mSession.realNameStatus = 1;
                                    if (dJsonObject.has("age")) {
                                        CallbackResultService.mSession.age = dJsonObject.getInt("age");
                                    }

                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                // Reports the parse failure as 105, after which execution
                                // continues into the failure path below.
                                callBack.callback(105, "认证失败，解析异常！");
                            }
                        }

                        //认证失败
                        String msg = "";
                        // The failure message is the outer "msg" field, or "" if the body has none
                        // or cannot be parsed.
                        try {
                            JSONObject resultJsonObj = new JSONObject(result);
                            msg = resultJsonObj.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callBack != null) {
                            callBack.callback(105, msg);
                        }
                    }
                },
                new ResponseErrorListener() {
                    // Network errors are not reported to the callback.
                    @Override
                    public void onErrorResponse(Exception error) {
                    }
                });
    }

    public void uploadAccountTimes(Activity activity, String username, String product_code, long times, SdkCallBack callBack) {
        // POSTs the username, product code and times. A non-empty body reports code 6 with the
        // server's "msg"; a network error reports 106 with "". An empty body, or a body without a
        // parseable msg, reaches no callback.
        String url = ApiClient.getInstance(activity).uploadAccountTimes(username,product_code,times);
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url,
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String result) {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("msg");
                            if(callBack != null){
                                callBack.callback(6,msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        if(callBack != null){
                            callBack.callback(106,"");
                        }
                    }
                });
    }

    @Override
    public void fusionShowVip(Activity activity, FusionUserExtraData data, final ShowVipCallback showVipCallback) {
        // Same request shape as the questionnaire check, but it uses getBaseParamVip, the channel
        // name from FusionCommonSdk and the get_wx_vip method under WX_GAME. The callback runs on
        // the ThreadManager worker.
        UserExtraData.setParams(data);
        final Map<String, String> params = getBaseParamVip(data);
        if(CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.sessionId)){
            params.put("user_id", CallbackResultService.mSession.sessionId);
        }
        final String method = PolymerUrls.getInstance().getUrl(3, WX_GAME, "get_wx_vip");

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseResultInfo info = (BaseResultInfo) PolymerApiUtil.postNafCommonApi(FusionCommonSdk.getInstance().getChannelName(), FusionCommonSdk.getInstance().getChannelVersion(), method, params, BaseResultInfo.class);
                LmGameLogger.i("显示vip引导：" + info);
                if (info.getCode() == 0) {
                    try {
                        // getString throws if any of qr_code, text or ext is missing, so a partial
                        // payload is reported as onFailed(1) rather than as a success with blanks.
                        JSONObject json = new JSONObject(info.getData().getD());
                        Map<String, String> map = new HashMap<>();
                        map.put("qr_code", json.getString("qr_code"));
                        map.put("text", json.getString("text"));
                        map.put("ext", json.getString("ext"));
                        // The three fields are repacked through GsonUtil into one JSON string for
                        // onSuccess; the failure paths send an empty map serialised the same way.
                        String code = GsonUtil.GsonToString(map);
                        showVipCallback.onSuccess(0, "显示VIP引导", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Map<String, String> map = new HashMap<>();
                        String code = GsonUtil.GsonToString(map);
                        showVipCallback.onFailed(1, "不显示VIP引导", code);
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    String code = GsonUtil.GsonToString(map);
                    showVipCallback.onFailed(1, "不显示VIP引导", code);
                }

            }
        });
    }

    @Override
    public void fusionGetLike(Activity activity, FusionUserExtraData data, final GetLikeCallback getlikeCallback) {

        // Mirrors fusionShowVip with the get_like method, keeping only link and text from the
        // decoded payload.
        UserExtraData.setParams(data);

        final Map<String, String> params = getBaseParamVip(data);
        if(CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.sessionId)){
            params.put("user_id", CallbackResultService.mSession.sessionId);
        }
        final String method = PolymerUrls.getInstance().getUrl(3, WX_GAME, "get_like");

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseResultInfo info = (BaseResultInfo) PolymerApiUtil.postNafCommonApi(FusionCommonSdk.getInstance().getChannelName(), FusionCommonSdk.getInstance().getChannelVersion(), method, params, BaseResultInfo.class);
                LmGameLogger.i("显示好评窗：" + info);
                if (info.getCode() == 0) {
                    try {
                        // As in fusionShowVip, a missing link or text turns a code-0 reply into
                        // onFailed(1) with an empty serialised map.
                        JSONObject json = new JSONObject(info.getData().getD());
                        Map<String, String> map = new HashMap<>();
                        map.put("link", json.getString("link"));
                        map.put("text", json.getString("text"));//文本内容
                        String code = GsonUtil.GsonToString(map);
                        getlikeCallback.onSuccess(0, "显示好评窗", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Map<String, String> map = new HashMap<>();
                        String code = GsonUtil.GsonToString(map);
                        getlikeCallback.onFailed(1, "不显示好评窗", code);
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    String code = GsonUtil.GsonToString(map);
                    getlikeCallback.onFailed(1, "不显示好评窗", code);
                }

            }
        });
    }

    @Override
    public void fusionCheckVideo(Activity setActivity, FusionUserExtraData userExtraData, CheckVideoCallback checkVideoCallback) {

    }

    @Override
    public void fusionShowVideo(Activity setActivity, FusionUserExtraData userExtraData, ShowVideoCallback showVideoCallback) {

    }
}
