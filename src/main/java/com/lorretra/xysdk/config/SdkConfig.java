package com.lorretra.xysdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.SignStateChangeListener;
import com.lorretra.xysdk.tools.AccountStore;

import org.json.JSONObject;

/**
 * The XY SDK's state: the server URLs, init and login flags, the server's feature switches, the
 * game's and the user's info, the order on the pay screen and the callbacks to the game.
 */
public class SdkConfig {
    /**
     * Every endpoint below is HOST plus a path; apiUrl keeps its trailing slash for the names
     * appended to it.
     */
    private static final String HOST = "https://xy-api.primary.example/";
    public static final String appAuthUrl = HOST + "init";
    public static final String payChannelUrl = HOST + "paychannel";
    public static final String accountUrl = HOST + "account";
    public static final String installPushUrl = HOST + "installed";
    public static final String apiUrl = HOST + "api/";
    public static final String payTestUrl = HOST + "pay/charge";
    public static final String xyPayUrl = HOST + "pay/xypay";
    public static final String payQueryUrl = HOST + "pay/query";
    public static final String rechargeUrl = HOST + "h5/recharge";

    public static boolean initialized;
    /** Logged in. */
    public static boolean ftFlagY;
    /** The float window is created. */
    public static boolean loginPending;
    /** The float window is shown. */
    public static boolean debugEnabled;
    /** Feature bit 0: XY coins may be used and recharged. */
    public static boolean rechargeAllowed;
    /** Feature bit 1: real name before pay. */
    public static boolean realNameForPay;
    /** Feature bit 4: coupons. */
    public static boolean ftBit4Allowed;
    private static boolean bindPhone;

    public static String currentSessionId = "";
    public static String username = "";
    public static String phoneNumber = "";
    /** The game's channel. */
    public static String payOrderNo;
    /** The host (XY emulator) channel. */
    public static String payExtraData;
    /** The system version, sent as "version". */
    public static String sessionToken;
    public static String extraParamA;
    public static String extraParamB;
    /** The device type from init, sent as "property". */
    public static String emulatorType = "";
    /** The charge id of the last third-party pay. */
    public static String lastUsername = "";

    public static int screenDensityDpi;
    public static int retryDelayMs;
    public static int heartbeatEnabled;
    /** Coupons asked for by the pay screens: 1, the ones that can be used. */
    public static int couponQueryType = 1;
    public static int validStateLabel = 1;

    public static Activity currentActivity;
    public static Context appContext;
    public static InitCallbackListener initCallback;
    public static LoginCallbackListener loginCallback;
    public static PayCallbackListener payCallback;
    public static GameUserInfo gameUserInfo;
    public static GameParamInfo gameParamInfo;
    public static PaymentInfo paymentInfo;
    public static PaymentInfo lastPaymentInfo;
    public static SignStateChangeListener signStateListener;
    public static IBinder payService;
    public static ServiceConnection payServiceConnection;

    public static void initGlobalVariables(Activity activity) {
        // The application context is kept rather than the activity, so it stays valid after the
        // activity is destroyed.
        appContext = activity.getApplicationContext();
    }

    /** The account from a login reply. */
    public static void syncBaseInfo(JSONObject json) {
        username = json.optString("username");
        phoneNumber = json.optString("phone");
        // gameUserInfo must be set before a login reply is handled, or this throws
        // NullPointerException.
        gameUserInfo.setUsername(username);
        gameUserInfo.setUserflag(json.optLong("userflag"));
        gameUserInfo.setTimestamp(json.optString("timestamp"));
        gameUserInfo.setSign(json.optString("sign"));
        gameUserInfo.setBirthday(json.optString("birthday"));
        gameUserInfo.setAuthenticated(json.optBoolean("authenticated"));
        // Only a "bindphone" of exactly 1 asks for the bind-phone dialog; a missing or other value
        // does not.
        bindPhone = json.optInt("bindphone") == 1;
        // The hint goes to AccountStore's static field, which is "" until a login reply fills it.
        AccountStore.bindPhoneHint = json.optString("bindphonehint");
    }

    /** The server's feature switches from the init reply. */
    public static void syncFtInfo(JSONObject json) {
        // A missing "ft" reads as 0, which turns every switch off. For example, ft = 19 (16 + 2 +
        // 1) sets all three, and bits 4 and 8 are not read here.
        int ft = json.optInt("ft");
        rechargeAllowed = (ft & 1) != 0;
        realNameForPay = (ft & 2) != 0;
        ftBit4Allowed = (ft & 16) != 0;
    }

    public static boolean isShowBindPhoneDialog() {
        return bindPhone;
    }

    public static boolean needVerifyId() {
        // Verification is needed only when the server asks for real names and the user is not yet
        // authenticated. gameUserInfo must not be null.
        return realNameForPay && !gameUserInfo.isAuthenticated();
    }

    public static boolean isRechargeModeEnable() {
        return rechargeAllowed;
    }

    public static void onLoginCallback(int resultCode) {
        // Only result code 200 hands the game the user info; every other code passes null.
        // loginCallback must be set first.
        loginCallback.onLogin(resultCode, resultCode == 200 ? gameUserInfo : null);
    }

    public static void onLoginoutCallback(int resultCode, String who) {
        loginCallback.onLogout(resultCode, who);
    }
}
