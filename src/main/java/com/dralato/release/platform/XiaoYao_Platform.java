/*
 * Connects the game's release layer to the XYSDK channel by overriding the BasePlatform hooks.
 * init sets up the SDK and registers its init, login and logout callbacks, so the later public
 * calls mostly start an SDK action and get their outcome back through those callbacks. A
 * successful SDK login is first checked by the server through XiaoYao_CheckToken and then
 * exchanged for a token with GetTokenApi and TokenListener. The public calls store their listeners
 * in fields that the callbacks read later. The isBackKey and floatWindowServiceCreated flags
 * decide where a logout result goes and whether lifecycle events touch the float window.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.dralato.release.ICallback;
import com.dralato.release.api.GetTokenApi;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.inter.StringCallBack;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class XiaoYao_Platform extends BasePlatform {

    public Handler mHandler = new Handler();
    /**
     * Filler that checkGameInfo writes into empty role and server fields before a payment, so the
     * SDK gets "1" instead of an empty value.
     */
    private String NO_VALUE = "1";

    private OrderGenerateService.OrderGenerateListener mPayListener = null;

    /**
     * Set only when the SDK reports code 200; lets a repeated init report success straight away.
     */
    private boolean isInit = false;

    private InitService.GameInitListener mInitListener = null;
    private ICallback mInitCallback = null;
    /**
     * True from a successful login until any logout callback or onDestory; the float-window calls
     * in onResume, onPause and onDestory run only while it is set.
     */
    private boolean floatWindowServiceCreated;

    boolean islogin;
    private LoginService.GameLoginListener mGameLoginListener;
    private LogOutService.GameLogoutListener mLogoutListener;
    private ExitService.GameExitListener mGameExitListener;

    private static final String TAG = XiaoYao_Platform.class.getSimpleName();
    private boolean isBackKey;
    private OnKeyPress mBackKeyListener;
    /**
     * Keeps the SDK from being set up twice; it is set before initSDK is called and cleared again
     * if init fails.
     */
    private boolean isCallInit = false;

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        Log.e(TAG, "application oncreate: ");
    }

    @Override
    public void init(Activity activity, final InitService.GameInitListener gameInitListener, ICallback callback) {
        super.init(activity, gameInitListener, callback);
        this.mActivity = activity;
        this.mInitListener = gameInitListener;
        this.mInitCallback = callback;
        Log.e(TAG, "init: ");

        // init may be called again, but the SDK is set up only once unless that set-up failed;
        // the listener and callback fields are still replaced on each call, and a pending result
        // goes to the latest listener. The exit dialog clears isCallInit so the next
        // init sets up the SDK again.
        if (isCallInit){
            if (isInit) {
                gameInitListener.initSuccess(false,null);
            }
            return;
        }
        isCallInit = true;
        // The anti-addiction change hook answers every request with the "no support" failure.
        RealInfoHand.register(new RealInfoHand.OnChangeAntiAddiction() {
            @Override
            public void doSome(Activity activity, StringCallBack callBack) {
                callBack.onFail("no support");
            }
        });

        GameParamInfo gameParamInfo = new GameParamInfo();
        // App id and secret are read through getValue under the XiaoYao_AppId and
        // XiaoYao_AppSecret keys and passed to initSDK as they are.
        gameParamInfo.setAppid(getValue(activity, "XiaoYao_AppId"));// 应用ID
        gameParamInfo.setAppsecret(getValue(activity, "XiaoYao_AppSecret"));// 应用秘钥
        // One initSDK call registers three callbacks: the init result, plus the login and logout
        // results that login, logOut, exit and onBackKey get their outcomes through.
        XYSDK.initSDK(activity, gameParamInfo, new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int resultCode, String str) {
                if (resultCode == 200) {// 初始化成功
                    isInit = true;
                    mInitListener.initSuccess(false,null);
                } else {//初始化失败
                    // Clearing isCallInit lets the next init try the set-up again. The message has
                    // no separator before "msg", e.g. code 500 with "timeout" gives "code:500msg:
                    // timeout".
                    isCallInit = false;
                    mInitListener.initFail("code:"+resultCode+"msg: "+str);
                }
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int resultCode, GameUserInfo gameUserInfo) {

                // Both a 200 code and a non-null user are needed; anything else, a cancel
                // included, goes to LoginFail with the code appended.
                if (resultCode == 200 && gameUserInfo != null) {// 登录成功
                    // The float window is created on the activity given to init, and the flag set
                    // below lets the lifecycle hooks show, hide and remove it.
                    XYSDK.createFloatWindow(activity);
                    XYSDK.showFloatWindow(activity);
                    floatWindowServiceCreated = true;

                    final UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.userName = gameUserInfo.getUsername();
                    // udtoken starts empty; TokenListener gets the login listener held at this
                    // moment, while the error paths below read the field when they run.
                    userInfoModel.udtoken = "";
                    final TokenListener tokenListener = new TokenListener(userInfoModel, mGameLoginListener);

                    // Six fields of the SDK user are sent to the server check; userflag and
                    // authenticated are turned into text with String.valueOf, e.g. true becomes
                    // "true".
                    HashMap<String, String> entity = new HashMap<>();
                    entity.put("userflag", String.valueOf(gameUserInfo.getUserflag()));
                    entity.put("username", gameUserInfo.getUsername());
                    entity.put("timestamp", gameUserInfo.getTimestamp());
                    entity.put("signature", gameUserInfo.getSign());
                    entity.put("birthday", gameUserInfo.getBirthday());
                    entity.put("authenticated", String.valueOf(gameUserInfo.isAuthenticated()));
                    // The server check comes before any token request; a request error reports
                    // LoginFail with the error text and stops the login there.
                    XiaoYao_CheckToken.check(XiaoYao_Platform.this, entity, new JsonResponse() {
                        @Override
                        public void requestError(String error) {
                            //check 检查失败
                            mGameLoginListener.LoginFail(error);
                            Log.e(TAG, "login: check requestError " + error);
                        }

                        @Override
                        public void requestSuccess(JSONObject obj) {
                            //check 检查成功
                            int code = obj.optInt("code");
                            // Only code 0 goes on to fetch a token; any other code fails the login.
                            if (code != 0) {
                                mGameLoginListener.LoginFail("code:" + code);
                                return;
                            }
                            Log.e(TAG, "login: check requestSuccess ");
                            // The server's userId, not the SDK username, becomes the model id and
                            // the uid of the token request.
                            userInfoModel.id = obj.optString("userId");
                            GetTokenApi api = new GetTokenApi();
                            api.setAppId(SDKUtils.getAppId(mActivity));
                            api.setPlatformId(getPlatformId());
                            api.setUid(userInfoModel.id);
                            // Authentication is sent as a code, "2" for an authenticated user and
                            // "1" otherwise; the birthday sent to the check is sent again here.
                            api.setIsAuthenticated(gameUserInfo.isAuthenticated() ? "2" : "1");
                            api.setBirthday(gameUserInfo.getBirthday());
                            // getToken is given tokenListener, which holds the user model and
                            // login listener for the last step.
                            getToken(api, tokenListener);
                        }
                    });
                } else {// 登录取消或失败
                    mGameLoginListener.LoginFail("登陆取消"+ resultCode);
                }
            }

            @Override
            public void onLogout(int resultCode, String str) {
                // The flag is cleared on every logout callback, even a failed one, so the
                // lifecycle hooks stop touching the float window.
                floatWindowServiceCreated = false;
                if (resultCode == 200) {// 注销账号成功
                    Log.e(TAG, "onLogout: resultCode = " + resultCode + "  str = " + str);
                    // The cases match the tags this class passes to logoutAccount:
                    // SDK_SWITCH_ACCOUNT from logOut, CP_LOGOUT_ACCOUNT from exit and onBackKey. A
                    // non-200 result or an unknown tag does nothing more.
                    switch (str) {
                        case "SDK_LOGOUT_ACCOUNT":
                        case "SDK_SWITCH_ACCOUNT":
                            // An account logout or switch hands off to delayExit with the last
                            // stored activity.
                            delayExit(mActivity);
                            break;
                        case "CP_LOGOUT_ACCOUNT":
                            // isBackKey is set in onBackKey and cleared in exit, so a CP logout
                            // goes to the listener of whichever of the two was called last.
                            if(isBackKey){
                                mBackKeyListener.exitGame();
                            }else{
                                mGameExitListener.onSuccess();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void login(Activity activity, LoginService.GameLoginListener gameLoginListener) {
        Log.e(TAG, "login: ");
        this.mActivity = activity;
        this.mGameLoginListener = gameLoginListener;
        // The login view is opened on the UI thread. The outcome arrives later in the onLogin
        // callback registered by init, which reads the mGameLoginListener stored just above.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYSDK.showLoginView(mActivity);
            }
        });
    }

    @Override
    public void showFloat(Activity activity) {
        Log.e(TAG, "showFloat: ");
        XYSDK.showFloatWindow(activity);
    }

    @Override
    public void logOut(final Activity activity, LogOutService.GameLogoutListener gameLogoutListener, GameInfo gameInfo) {
        Log.e(TAG, "logOut: ");
        this.mLogoutListener = gameLogoutListener;
        // The float window is removed on the stored activity while the logout uses the one passed
        // in; the SDK_SWITCH_ACCOUNT tag makes onLogout call delayExit.
        XYSDK.cancelFloatWindow(mActivity);
        XYSDK.logoutAccount(activity,"SDK_SWITCH_ACCOUNT");
    }

    @Override
    public void exit(final Activity activity, ExitService.GameExitListener gameExitListener, GameInfo gameInfo) {
        Log.e(TAG, "exit: ");
        this.mGameExitListener = gameExitListener;
        // Clearing isBackKey routes the CP logout from this dialog to mGameExitListener rather
        // than to the back-key listener.
        isBackKey = false;
        new AlertDialog.Builder(activity).setMessage("不多玩一会吗！")
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Quitting removes the float window and logs out with the CP tag, the tag
                        // onLogout matches to call mGameExitListener.onSuccess.
                        XYSDK.cancelFloatWindow(mActivity);
                        XYSDK.logoutAccount(activity,"CP_LOGOUT_ACCOUNT");
                        isCallInit = false;
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            // Cancelling just closes the dialog; no listener is told.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void pay(final Activity activity, GamePayInfo gamePayInfo, String businessStr, final GameInfo gameInfo, String notifyUrl, final OrderGenerateService.OrderGenerateListener orderGenerateListener) {
        // The money string must parse as an int: parseInt throws NumberFormatException for null,
        // empty or decimal text such as "6.00", before anything is sent to the SDK.
        int money = Integer.parseInt(gamePayInfo.getMoney());
        Log.e(TAG, "pay: ");
        this.mActivity = activity;
        // checkGameInfo edits the caller's GameInfo in place, so the role fields read below are
        // never empty.
        checkGameInfo(gameInfo);

        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setProductName(gamePayInfo.getProductName());// 商品名称
        paymentInfo.setAmount(money);// 商品价格
        // businessStr serves as both the trade number and the pass-through custom info; the
        // balance is always sent as 0.
        paymentInfo.setTradeno(businessStr);// 订单号
        paymentInfo.setCustomInfo(businessStr);//透传参数
        paymentInfo.setProductBody(gamePayInfo.getProductName());
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId(gameInfo.getRoleId());// 角色ID，如果没有则填写1
        paymentInfo.setServerId(gameInfo.getZoneId());
        paymentInfo.setRoleLevel(gameInfo.getRoleLevel());// 角色等级，如果没有则填写1
        paymentInfo.setRoleName(gameInfo.getRoleName()); // 角色名字，如果没有则填写1
        paymentInfo.setServerName(gameInfo.getZoneName());
        paymentInfo.setVipLevel(gameInfo.getVipLevel());// VIP等级，如果没有则填写1
        XYSDK.showPayView(activity, paymentInfo, new PayCallbackListener() {
            @Override
            public void onPayFinished(int resultCode) {
                Log.e(TAG, "resultCode:"+resultCode);
                // Only codes 202 to 205 reach the listener. 202 succeeds with an empty message,
                // 204 fails with a cancel message, 203 and 205 fail with an empty one, and any
                // other code leaves the listener uncalled.
                switch (resultCode) {
                    case 202://支付完成
                        Log.e(TAG, "ResultCode.PAY_FINISH");
                        orderGenerateListener.onSuccess("");
                        break;
                    case 203://未完成
                        Log.e(TAG, "ResultCode.PAY_UNFINISH");
                        orderGenerateListener.onFail("");
                        break;
                    case 204://取消
                        Log.e(TAG, "ResultCode.PAY_CANCEL");
                        orderGenerateListener.onFail("取消支付");
                        break;
                    case 205://支付失败
                        Log.e(TAG, "ResultCode.PAY_ERROR");
                        orderGenerateListener.onFail("");
                        break;
                }
            }
        });

    }

    /**
     * Each of the six fields that is null or empty is set to NO_VALUE and the rest are kept, e.g.
     * a role name of "" becomes "1" while "Hero" stays.
     */
    private void checkGameInfo(GameInfo gameInfo) {
        gameInfo.setRoleName(TextUtils.isEmpty(gameInfo.getRoleName()) ? NO_VALUE : gameInfo.getRoleName());
        gameInfo.setVipLevel(TextUtils.isEmpty(gameInfo.getVipLevel()) ? NO_VALUE : gameInfo.getVipLevel());
        gameInfo.setRoleLevel(TextUtils.isEmpty(gameInfo.getRoleLevel()) ? NO_VALUE : gameInfo.getRoleLevel());
        gameInfo.setServerId(TextUtils.isEmpty(gameInfo.getServerId()) ? NO_VALUE : gameInfo.getServerId());
        gameInfo.setZoneName(TextUtils.isEmpty(gameInfo.getZoneName()) ? NO_VALUE : gameInfo.getZoneName());
        gameInfo.setRoleId(TextUtils.isEmpty(gameInfo.getRoleId()) ? NO_VALUE : gameInfo.getRoleId());
    }

    @Override
    public void createRole(Activity activity, GameInfo gameInfo, CreateRoleService.CreateRoleListener createRoleListener) {
        Log.e(TAG, "createRole: ");
        // Nothing is sent to the SDK. The listener is told of success at once, and the activity is
        // stored only after that.
        createRoleListener.onSuccess();
        this.mActivity = activity;
    }

    @Override
    public void setGameInfo(Activity activity, GameInfo gameInfo, SetGameInfoService.SetGameInfoListener setGameInfoListener) {
        Log.e(TAG, "setGameInfo: ");
        // Like createRole, this reports success without any SDK call.
        setGameInfoListener.onSuccess();
        this.mActivity = activity;
    }

    @Override
    public void levelUpdate(Activity activity, GameInfo gameInfo, LevelUpdateService.LevelUpdateListener levelUpdateListener) {
        Log.e(TAG, "levelUpdate: ");
        // Like createRole, this reports success without any SDK call.
        levelUpdateListener.LevelUpdateSuccess();
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Log.e(TAG, "onCreate: ");
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.e(TAG, "onStart: ");
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.e(TAG, "onResume: ");
        // The float window follows the activity lifecycle only while a logged-in window exists.
        if (floatWindowServiceCreated) {
            XYSDK.showFloatWindow(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.e(TAG, "onPause: ");
        if (floatWindowServiceCreated) {
            XYSDK.hideFloatWindow(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.e(TAG, "onStop: ");
    }

    @Override
    public void onDestory(Activity activity) {
        super.onDestory(activity);
        Log.e(TAG, "onDestory: ");
        // Cancel and exitSDK run only while a float window exists, that is after a login and
        // before any logout callback; otherwise destroy only logs.
        if (floatWindowServiceCreated) {
            XYSDK.cancelFloatWindow(activity);
            XYSDK.exitSDK(activity);
            floatWindowServiceCreated = false;
        }
    }


    @Override
    public void onBackKey(final Activity activity, OnKeyPress onKeyPress) {
        Log.e(TAG, "onBackKey: ");
        // Setting isBackKey sends a later CP logout to mBackKeyListener instead of the exit
        // listener.
        isBackKey = true;
        this.mBackKeyListener = onKeyPress;
        new AlertDialog.Builder(activity).setMessage("不多玩一会吗！")
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike exit, this button calls exitGame itself and also sends the CP tag that
                // onLogout routes to mBackKeyListener while isBackKey is true; isCallInit stays
                // set.
                XYSDK.cancelFloatWindow(activity);
                XYSDK.logoutAccount(activity,"CP_LOGOUT_ACCOUNT");
                mBackKeyListener.exitGame();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public String getPlatformId() {
        // The same id is sent as the platform id in the GetTokenApi request made at login.
        return "67";
    }

    @Override
    public boolean suportLogoutUI() {
        return true;
    }

}
