package com.lorretra.xysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.config.BillConfig;
import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.BasicRequestParam;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.LogoutCallback;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatisticsHelper;
import com.lorretra.xysdk.tools.SystemProps;
import com.lorretra.xysdk.utils.DialogUtils;
import com.lorretra.xysdk.view.FloatMsgView;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.common.IconResources;
import com.lorretra.xysdk.view.common.PayItemHolder;

import callback.ResponseCallback;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYSDK {
    private static Handler mainHandler;

    public static final String SDK_SWITCH_ACCOUNT = "SDK_SWITCH_ACCOUNT";
    public static final String SDK_LOGOUT_ACCOUNT = "SDK_LOGOUT_ACCOUNT";
    private static HintDialog hintDialog;

    static {
        hintDialog = null;
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message message) {
                if (XYSDK.hintDialog != null) {
                    XYSDK.hintDialog.dismiss();
                }
                switch (message.what) {
                    case 1:
                        SdkConfig.initialized = true;
                        try {
                            SdkConfig.initCallback.onSDKInitFinished(200, "SDK初始化成功");
                        } catch (NullPointerException exp) {
                            Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: NullPointerException");
                        }
                        DialogUtils.checkAndShowQrCode();
                        StatisticsHelper.loginStatistics(SdkConfig.currentActivity, "1", "init_complete");
                        return;
                    case 2:
                        SdkConfig.initCallback.onSDKInitFinished(201, "SDK初始化失败，请检查appid和appsecret是否正确");
                        return;
                    case 3:
                        AccountStore.resetThirdPartyInfo();
                        AccountStore.setLastLoginUserName("");
                        SdkConfig.onLoginoutCallback(200, message.obj.toString());
                        StatisticsHelper.loginStatistics(SdkConfig.currentActivity, "5", "logout");
                        return;
                    case 5:
                        SdkConfig.initCallback.onSDKInitFinished(201, "SDK初始化失败，请检查网络");
                        return;
                    default:
                        return;
                }
            }
        };
    }

    private static boolean checkInitStatus(Context context) {
        return SdkConfig.initialized;
    }

    public static boolean checkLoginStatus() {
        return SdkConfig.ftFlagY;
    }

    private static boolean checkLoginStatus(Context context) {
        return SdkConfig.ftFlagY;
    }

    public static void checkLoginToken(Activity activity) {
        if (!AccountStore.isAutoLogin()) {
            return;
        }
        int type = AccountStore.getAutoLoginType();
        // types 1 and 2 are third-party logins, everything else is an account login
        if (type != 1 && type != 2) {
            ApiClient2.accountLogin(AccountStore.getFirstName(), AccountStore.getFirstPassword(), new ResponseCallback<String>() {
                @Override
                public void onFailure(int status, String message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XYSDK.setLoginInvalid();
                        }
                    });

                }

                @Override
                public void onSuccess(String response) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SdkConfig.syncBaseInfo(new JSONObject(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //检测绑定
                            if (SdkConfig.isShowBindPhoneDialog()) {
                                DialogUtils.showBindPhoneDialog(activity, "Account", "login", AccountStore.bindPhoneHint, true);
                                XYSDK.setLoginInvalid();
                            } else {
                                XYSDK.setLoginValid();
                                SdkConfig.onLoginCallback(200);
                            }
                        }
                    });
                }
            });
        } else {
            String token = AccountStore.getThirdPartyToken(type);
            String openid = AccountStore.getThirdPartyOpenId(type);
            String loginType = AccountStore.getThirdPartyLoginType(type);
            ApiClient2.thirdPartyLogin(token, openid, loginType, new ThirdPartyLoginCallback(activity, loginType));
        }
    }

    public static boolean checkReChargeOpen() {
        return SdkConfig.rechargeAllowed;
    }

    public static void cancelFloatWindow(Activity activity) {
        if (!checkInitStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______cancelFloatWindow()");
            }
        } else if (!checkLoginStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
            }
        } else if (!SdkConfig.loginPending) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
            }
        } else {
            SdkConfig.loginPending = false;
            SdkConfig.debugEnabled = false;
            FloatMsgView.removeBigWindow(activity);
            FloatMsgView.removeSmallWindow(activity);
        }
    }

    public static void createFloatWindow(Activity activity) {
        if (!checkInitStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______createFloatWindow()");
            }
        } else if (!checkLoginStatus(activity)) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______createFloatWindow()");
            }
        } else if (SdkConfig.loginPending) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is already created_______createFloatWindow()");
            }
        } else {
            SdkConfig.loginPending = true;
            SdkConfig.debugEnabled = true;
            FloatMsgView.initFloatWindowManager();
        }
    }

    public static void exitSDK(Context context) {
        if (!checkInitStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______exitSDK()");
            }
            return;
        }

        if (SdkConfig.payService != null) {
            SdkConfig.currentActivity.unbindService(SdkConfig.payServiceConnection);
        }

        SdkConfig.initialized = false;
        SdkConfig.currentSessionId = "";
        SdkConfig.ftFlagY = false;
        SdkConfig.username = "";
        SdkConfig.phoneNumber = "";
        SdkConfig.loginCallback = null;
        SdkConfig.initCallback = null;
        SdkConfig.payCallback = null;
        SdkConfig.gameUserInfo = null;
        SdkConfig.gameParamInfo = null;
        SdkConfig.payOrderNo = null;

        AccountStore.resetThirdPartyInfo();
    }

    public static void getAutoDownloadList(Context context, GameParamInfo gameParamInfo, String serveId, ResponseCallback responseCallback) {
        SdkConfig.gameParamInfo = gameParamInfo;
        SdkConfig.payOrderNo = SdkUtils.getChannel(context);
        SdkConfig.payExtraData = SdkUtils.getLorretraChannel();
        ApiClient2.getGameAutoDownloadList(serveId, responseCallback);
    }

    public static void bookGame(String appId, ResponseCallback callback) {
        ApiClient2.bookGame(appId, callback);
    }

    public static void getUserBooked(Context context, String serviceID, ResponseCallback responseCallback) {
        ApiClient2.getUserBooked(serviceID, responseCallback);
    }

    public static void getBookingList(Context context, GameParamInfo gameParamInfo, int page, int size, String serviceID, ResponseCallback responseCallback) {
        getBookingList(context, gameParamInfo, page, size, serviceID, responseCallback, false);
    }

    public static void getBookingList(Context context, GameParamInfo gameParamInfo, int page, int size, String serviceID, ResponseCallback responseCallback, boolean isAdmin) {
        SdkConfig.gameParamInfo = gameParamInfo;
        SdkConfig.payOrderNo = SdkUtils.getChannel(context);
        SdkConfig.payExtraData = SdkUtils.getLorretraChannel();
        ApiClient2.getGameBookingList(size, page, serviceID, responseCallback, isAdmin);
    }

    public static void downloadGame(String appId) {
        ApiClient2.downloadGame(appId);
    }

    public static void getUserGames(Context context, String serviceId, ResponseCallback responseCallback) {
        ApiClient2.getUserGame(serviceId, responseCallback);
    }

    public static void getGameBookStatus(Context context, GameParamInfo gameParamInfo, String serviceId, String appID, String userName, ResponseCallback responseCallback) {
        SdkConfig.gameParamInfo = gameParamInfo;
        SdkConfig.payOrderNo = SdkUtils.getChannel(context);
        SdkConfig.payExtraData = SdkUtils.getLorretraChannel();
        ApiClient2.getGameBookStatus(serviceId, appID, userName, responseCallback);
    }

    public static String getPhoneNumber() {
        return SdkConfig.phoneNumber;
    }

    public static String getUserName() {
        return SdkConfig.username;
    }

    public static int getVersion() {
        return 573;
    }

    public static void hideFloatWindow(Activity activity) {
        if (!SdkConfig.loginPending) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______hideFloatWindow()");
            }
        } else {
            FloatMsgView.removeSmallWindow(activity);
            FloatMsgView.removeBigWindow(activity);
            SdkConfig.debugEnabled = false;
        }
    }

    public static void initSDK(Activity activity, GameParamInfo gameParamInfo, InitCallbackListener initCallbackListener, LoginCallbackListener loginCallbackListener) {
        BillConfig.init();
        SdkConfig.currentActivity = activity;
        SdkConfig.initialized = false;
        SdkConfig.currentSessionId = "";
        SdkConfig.ftFlagY = false;
        SdkConfig.username = "";
        SdkConfig.phoneNumber = "";
        SdkConfig.debugEnabled = false;
        SdkConfig.extraParamA = "7326bdef6e0480f988cf2be4477773ff98febf3f0203010001";
        SdkConfig.extraParamB = "bb4ac2a8d710dfacb99b9c330203010001";
        SdkConfig.loginCallback = loginCallbackListener;
        SdkConfig.initCallback = initCallbackListener;
        SdkConfig.gameUserInfo = new GameUserInfo();
        SdkConfig.gameParamInfo = gameParamInfo;
        SdkConfig.payOrderNo = SdkUtils.getChannel(activity);
        AccountStore.resetThirdPartyInfo();
        SdkConfig.initGlobalVariables(activity);

        SdkConfig.payExtraData = SdkUtils.getLorretraChannel();
        SdkConfig.sessionToken = SdkUtils.getRoVersion();
        SdkConfig.screenDensityDpi = Integer.parseInt(SystemProps.getprop("ro.sf.lcd_density", "320"));

        IconResources.experienceIcon = ResourceUtils.getIdByName(activity.getApplicationContext(), "drawable", "xysdk_experience_small");
        IconResources.pointsIcon = ResourceUtils.getIdByName(activity.getApplicationContext(), "drawable", "xysdk_points_small");
        IconResources.couponIcon = ResourceUtils.getIdByName(activity.getApplicationContext(), "drawable", "xysdk_coupon_small");

        hintDialog = new HintDialog(activity, "XYSDKHintDialogTransparent");
        hintDialog.showDialog(1, 5, "");

        StatisticsHelper.loginStatistics(activity, "0", "init_sdk");
        new Thread(initConfigTask).start();
        new Thread(payItemsTask).start();

        AccountStore.encryptPassWord();
        activity.overridePendingTransition(
                ResourceUtils.getAnimId(activity, "xy_fade_in"),
                ResourceUtils.getAnimId(activity, "xy_fade_out")
        );

        Intent servericIntent = new Intent(activity, DownloadService.class);
        activity.startService(servericIntent);
    }

    public static void initSDK(Activity activity, GameParamInfo gameParamInfo, InitCallbackListener initCallbackListener, LoginCallbackListener loginCallbackListener, int retryDelayMs) {
        initSDK(activity, gameParamInfo, initCallbackListener, loginCallbackListener);
        SdkConfig.retryDelayMs = retryDelayMs;
    }

    public static void initSDK(Activity activity, GameParamInfo gameParamInfo, InitCallbackListener initCallbackListener, LoginCallbackListener loginCallbackListener, int retryDelayMs, SignStateChangeListener stateChangeListener) {
        initSDK(activity, gameParamInfo, initCallbackListener, loginCallbackListener);
        SdkConfig.retryDelayMs = retryDelayMs;
        SdkConfig.signStateListener = stateChangeListener;
    }

    public static void logoutAccount(Context context, String str) {
        new Throwable("i am login out").printStackTrace();
        if (!checkInitStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
            }
        } else if (!checkLoginStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______logoutAccount()");
            }
        } else {
            if (XYSDK.SDK_SWITCH_ACCOUNT.equals(str) || XYSDK.SDK_LOGOUT_ACCOUNT.equals(str)) {
                AccountStore.setAccountAutoLogin();
                AccountStore.setAutoLogin(false);
                AccountStore.clearAllThirdPartyInfo();
            }

            final String curUserName = SdkConfig.username;
            SdkConfig.ftFlagY = false;
            SdkConfig.username = "";
            SdkConfig.phoneNumber = "";
            // 发出成功或失败通知
            new Thread(new Runnable() {
                public void run() {
                    Message message = XYSDK.mainHandler.obtainMessage();
                    try {
                        List<RequestParam> requestParams = new ArrayList<RequestParam>();
                        requestParams.add(new BasicRequestParam("action", "logout"));
                        requestParams.add(new BasicRequestParam("appid", SdkConfig.gameParamInfo.getAppid()));
                        requestParams.add(new BasicRequestParam("channel", SdkConfig.payOrderNo));
                        requestParams.add(new BasicRequestParam("hostchannel", SdkConfig.payExtraData));
                        requestParams.add(new BasicRequestParam("username", curUserName));
                        requestParams.add(new BasicRequestParam("sign", SdkUtils.getContentSignature(requestParams, SdkConfig.gameParamInfo.getAppsecret())));
                        requestParams.add(new BasicRequestParam("property", SdkConfig.emulatorType));
                        requestParams.add(new BasicRequestParam("clientversion", getVersion() + ""));
                        HttpUtils.requestHttp(new URI(SdkConfig.accountUrl), requestParams);
                        message.obj = str;
                        message.what = 3;
                        XYSDK.mainHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = 404;
                        XYSDK.mainHandler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    public static void logoutAccount(Context context, String str, int setLoginState) {
        if (setLoginState == 2000)
            SdkConfig.ftFlagY = true;
        logoutAccount(context, str);
    }

    public static void logoutAccountInner(Context context, final String str, final LogoutCallback logoutCallback) {
        if (!checkInitStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
            }
        } else if (!checkLoginStatus(context)) {
            if (SdkUtils.isApkDebugable(context)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: User is not login yet_______logoutAccount()");
            }
        } else {
            if (XYSDK.SDK_SWITCH_ACCOUNT.equals(str) || XYSDK.SDK_LOGOUT_ACCOUNT.equals(str)) {
                AccountStore.setAutoLogin(false);
            }

            final String curUserName = SdkConfig.username;
            SdkConfig.ftFlagY = false;
            SdkConfig.username = "";
            SdkConfig.phoneNumber = "";
            // 发出成功或失败通知
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = XYSDK.mainHandler.obtainMessage();
                    try {
                        List<RequestParam> requestParams = new ArrayList<RequestParam>();
                        requestParams.add(new BasicRequestParam("action", "logout"));
                        requestParams.add(new BasicRequestParam("appid", SdkConfig.gameParamInfo.getAppid()));
                        requestParams.add(new BasicRequestParam("channel", SdkConfig.payOrderNo));
                        requestParams.add(new BasicRequestParam("hostchannel", SdkConfig.payExtraData));
                        requestParams.add(new BasicRequestParam("username", curUserName));
                        requestParams.add(new BasicRequestParam("sign", SdkUtils.getContentSignature(requestParams, SdkConfig.gameParamInfo.getAppsecret())));
                        requestParams.add(new BasicRequestParam("property", SdkConfig.emulatorType));
                        requestParams.add(new BasicRequestParam("clientversion", getVersion() + ""));
                        HttpUtils.requestHttp(new URI(SdkConfig.accountUrl), requestParams);
                        message.obj = str;
                        message.what = 3;
                        XYSDK.mainHandler.sendMessage(message);
                        logoutCallback.success();
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = 404;
                        XYSDK.mainHandler.sendMessage(message);
                        logoutCallback.success();
                    }
                }
            }).start();
        }
    }

    private static Runnable initConfigTask = new Runnable() {
        public void run() {
            try {
                TreeMap<String, String> treeMap = new TreeMap<String, String>();
                treeMap.put("appid", SdkConfig.gameParamInfo.getAppid());
                treeMap.put("channel", SdkConfig.payOrderNo);
                treeMap.put("hostchannel", SdkConfig.payExtraData);
                treeMap.put("version", SdkConfig.sessionToken);
                treeMap.put("sign", SdkUtils.getSign(treeMap, SdkConfig.gameParamInfo.getAppsecret()));
                treeMap.put("clientversion", getVersion() + "");
                String response = HttpUtils.requestHttps(new URI(SdkConfig.appAuthUrl), SdkUtils.getAddr(treeMap));
                if (SdkUtils.parseHttpResponse(XYSDK.mainHandler, response, true)) {
                    JSONObject json = new JSONObject(response);
                    SdkConfig.currentSessionId = json.optString("name");
                    SdkConfig.syncFtInfo(json);
                    SdkConfig.heartbeatEnabled = json.optInt("durationctrl");
                    SdkConfig.emulatorType = SdkUtils.getDeviceType(json.optString("path"));

                    Message message = XYSDK.mainHandler.obtainMessage();
                    message.what = 1;
                    XYSDK.mainHandler.sendMessage(message);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public static void recordInstalledApp(final String appName, final String pkgName) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<RequestParam> requestParams = new ArrayList<RequestParam>();
                    requestParams.add(new BasicRequestParam("appid", SdkConfig.gameParamInfo.getAppid()));
                    requestParams.add(new BasicRequestParam("appname", appName));
                    requestParams.add(new BasicRequestParam("channel", SdkConfig.payOrderNo));
                    requestParams.add(new BasicRequestParam("clienttype", "mobile"));
                    requestParams.add(new BasicRequestParam("hostchannel", SdkConfig.payExtraData));
                    requestParams.add(new BasicRequestParam("packagename", pkgName));
                    requestParams.add(new BasicRequestParam("password", AccountStore.getFirstPassword()));
                    requestParams.add(new BasicRequestParam("username", SdkConfig.username));

                    Map<String, String> treeMap = new HashMap();
                    treeMap.put("appid", SdkConfig.gameParamInfo.getAppid());
                    treeMap.put("appname", appName);
                    treeMap.put("channel", SdkConfig.payOrderNo);
                    treeMap.put("clienttype", "mobile");
                    treeMap.put("clientversion", getVersion() + "");
                    treeMap.put("hostchannel", SdkConfig.payExtraData);
                    treeMap.put("packagename", pkgName);
                    treeMap.put("password", AccountStore.getFirstPassword());
                    treeMap.put("username", SdkConfig.username);
                    treeMap.put("sign", SdkUtils.getContentSignature(requestParams, SdkConfig.gameParamInfo.getAppsecret()));

                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(treeMap);
                    HttpUtils.postJson(SdkConfig.installPushUrl, jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    static void setLoginInvalid() {
        SdkConfig.ftFlagY = false;
    }

    static void setLoginValid() {
        SdkConfig.ftFlagY = true;
    }

    public static void showFloatWindow(Activity activity) {

        if (!SdkConfig.loginPending) {
            if (SdkUtils.isApkDebugable(activity)) {
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______showFloatWindow()");
            }
        } else if (!FloatMsgView.smallWindowShowing) {
            FloatMsgView.createSmallWindow(activity);
            SdkConfig.debugEnabled = true;
        }
    }

    private static Runnable payItemsTask = new Runnable() {
        public void run() {
            try {
                TreeMap<String, String> treeMap = new TreeMap<String, String>();
                treeMap.put("appid", SdkConfig.gameParamInfo.getAppid());
                treeMap.put("channel", SdkConfig.payOrderNo);
                treeMap.put("hostchannel", SdkConfig.payExtraData);
                treeMap.put("version", SdkConfig.sessionToken);
                treeMap.put("sign", SdkUtils.getSign(treeMap, SdkConfig.gameParamInfo.getAppsecret()));
                treeMap.put("clientversion", getVersion() + "");

                String response = HttpUtils.requestHttps(new URI(SdkConfig.payChannelUrl), SdkUtils.getAddr(treeMap));
                if (response == null || "".equals(response)) {
                    PayItemHolder.initPayitemList();
                    return;
                }

                JSONArray payArray = new JSONArray(response);
                if (payArray.length() == 0) {
                    PayItemHolder.initPayitemList();
                    return;
                }

                List<PayItem> dataList = new ArrayList<>();
                int dataLength = 0;
                for (int i = 0; i < payArray.length(); i++) {
                    PayItem data = null;
                    JSONObject payObject = (JSONObject) payArray.get(i);
                    String name = payObject.getString("name");
                    int device = payObject.getInt("device");
                    Context applicationContext = SdkConfig.currentActivity.getApplicationContext();
                    if ("支付宝".equals(name)) {
                        data = new PayItem(ResourceUtils.getDrawableId(applicationContext, "xysdk_alipay"), name, device);
                    } else if ("支付宝扫码支付".equals(name)) {
                        data = new PayItem(ResourceUtils.getDrawableId(applicationContext, "xysdk_pay_icon"), name, device);
                    } else if ("银联手机支付".equals(name)) {
                        data = new PayItem(ResourceUtils.getDrawableId(applicationContext, "xysdk_unionpay"), name, device);
                    } else if ("微信支付".equals(name)) {
                        data = new PayItem(ResourceUtils.getDrawableId(applicationContext, "xysdk_wechatpay"), name, device);
                    } else if ("微信扫码支付".equals(name)) {
                        data = new PayItem(ResourceUtils.getDrawableId(applicationContext, "xysdk_wechat_qr"), name, device);
                    }

                    if (data != null) {
                        dataLength++;
                        dataList.add(data);
                    }
                }
                PayItemHolder.payItems = new PayItem[dataLength];
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) != null) {
                        PayItemHolder.payItems[i] = dataList.get(i);
                    }
                }
            } catch (Exception e) {
                PayItemHolder.initPayitemList();
                e.printStackTrace();
            }
        }
    };

    /**
     * 显示登录界面的函数
     */
    public static void showLoginView(Context context) {
        if (!checkInitStatus(context)) {
            return;
        }
        BillConfig.init();
        SdkConfig.appContext = context;
        Intent intent = new Intent(context, LoginDialog.class);
        intent.putExtra("parent", "game");
        context.startActivity(intent);
    }

    /**
     * 显示登录界面的函数
     */
    public static void showLoginView(Activity activity, String parent, int requestCode) {
        if (!checkInitStatus(activity)) {
            return;
        }
        BillConfig.init();
        SdkConfig.appContext = activity;
        Intent intent = new Intent(activity, LoginDialog.class);
        intent.putExtra("parent", TextUtils.isEmpty(parent) ? "game" : parent);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showPayView(Context context, PaymentInfo paymentInfo, PayCallbackListener callbackListener) {
        if (!checkInitStatus(context)) {
            if(SdkUtils.isApkDebugable(context))
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
        } else if (!checkLoginStatus(context)) {
            if(SdkUtils.isApkDebugable(context))
                Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
        } else {
            if (paymentInfo.getCustomInfo() == null) {
                paymentInfo.setCustomInfo("");
            }

            if (paymentInfo.getTradeno() == null) {
                paymentInfo.setTradeno("");
            }

            //显示充值界面之前，需要清除之前灌入的值
            AccountData.accountRegion = "0";
            AccountData.accountNickname = "";
            AccountData.accountLevelCode = -1;
            AccountData.accountTypeCode = -1;
            AccountData.accountStatusCode = -1;
            AccountData.accountPhone = "";
            AccountData.accountVerified = false;

            Intent intent = null;
            SdkConfig.payCallback = callbackListener;
            SdkConfig.paymentInfo = paymentInfo;

            if (SdkConfig.needVerifyId()) {
                intent = new Intent(context, IDActivity.class);
                intent.putExtra("parent", "game");
                intent.putExtra("type", 1);
                intent.putExtra("subject", paymentInfo.getProductName());
                intent.putExtra("body", paymentInfo.getProductBody());
                intent.putExtra("price", paymentInfo.getAmount());
            } else {
                intent = new Intent(context, SdkUserCenterActivity.class);
                intent.putExtra("type", 1);
            }
            context.startActivity(intent);
        }
    }

    public static void showRecharge(Context context) {
        Intent intent = new Intent(context, SdkUserCenterActivity.class);
        intent.putExtra("type", -1);
        intent.putExtra("link", "recharge Fragment");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showUserView(Context context) {
        Intent intent = new Intent(context, SdkCenterActivity.class);
        intent.putExtra("type", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showUserView(Context context, String str) {
        Intent intent = new Intent(context, SdkUserCenterActivity.class);
        intent.putExtra("type", -1);
        intent.putExtra("link", str);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showUserView(Context context, ArrayList<String> nextPage) {
        Intent intent = new Intent(context, SdkUserCenterActivity.class);
        intent.putExtra("type", 2);
        intent.putStringArrayListExtra("nextPage", nextPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
