package cn.lm.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.ui.floatView.FlyingBall;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * sdk的后台服务及全局状态：初始化结果、当前会话和各回调都保存在静态字段中。
 * getInitData请求LM初始化接口，autoLoadUser从本地数据库取回最近登录的账号，startLoggerTask定时上报统计日志。
 */
public class CallbackResultService extends Service {
    private static final String TAG = "lm_sdk";
    // 统计日志上报间隔
    private static final long LOG_INTERVAL = 5 * 60 * 1000;

    /**
     * Process-wide state: getInitData sets initResult, isInit and isAutoPhoneLogin, autoLoadUser
     * sets mSession, and UserDataBase.update reads mSession.
     */
    public static Session mSession;
    public static InitResult initResult;
    public static boolean isInit;
    public static boolean isLogin;
    public static boolean isAutoPhoneLogin;
    public static LoginCallback loginCallBack;
    public static ChargeCallback chargeCallBack;
    public static CommonCallBack commonCallBack;
    public static String channelName;
    public static String QuestUrl;
    public static RoleData roleData;
    private static Runnable loggerTask;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, so this service can only be started.
        return null;
    }

    /**
     * 请求初始化（在调用者的工作线程中同步执行），成功时保存结果并取回上次的账号
     */
    public static void getInitData(boolean isRetry, Activity activity, String fromId, String gameId, InitCallback callback) {
        // Blocks on the network. On the main thread Android throws NetworkOnMainThreadException,
        // which is caught below and reported as code 1.
        String url = ApiClient.getInstance(activity).init(fromId, gameId);
        InitResult result = null;
        try {
            result = InitResult.parseJson(HttpRequestManager.getInstance().request(HttpRequestManager.EMETHOD.POST, url, null));
        } catch (Exception e) {
            LmGameLogger.e(TAG, "init: " + e);
        }
        // Any exception from the request or the parse leaves result null, so every network failure
        // and every non-200 reply becomes code 1.
        if (result == null) {
            callback.callback(1, "网络异常，初始化失败");
            return;
        }
        // The server's own code and message go to the caller unchanged. Global state is left as it
        // was.
        if (result.getCode() != 0) {
            callback.callback(result.getCode(), result.getMessage());
            return;
        }
        // State is set only on code 0, and before the success callback, so the caller finds it
        // ready when told.
        initResult = result;
        isInit = true;
        // Phone auth login is on only when the server sends phoneAuth 1.
        isAutoPhoneLogin = result.getPhoneAuth() == 1;
        autoLoadUser(activity);
        FlyingBall.getInstance().load(activity, result);
        callback.callback(0, "初始化成功");
    }

    /**
     * 最近登录的账号（本地数据库中登录时间最近的一条）作为当前会话
     */
    public static void autoLoadUser(Activity activity) {
        // getAllSessions sorts by timestamp, newest first, so index 0 is the last login. With no
        // rows, mSession keeps its previous value.
        Session[] sessions = UserDataBase.getInstance(activity).getAllSessions();
        if (sessions.length > 0) {
            mSession = sessions[0];
        }
    }

    /**
     * 立即并每隔LOG_INTERVAL上报菜单、浮标和登录注册统计；只启动一次
     */
    public static synchronized void startLoggerTask(final Activity activity) {
        // This check runs under the class lock, so repeated calls never start a second loop.
        if (loggerTask != null) {
            return;
        }
        // The loop always runs on the main looper, whatever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        loggerTask = new Runnable() {
            @Override
            public void run() {
                ApiClient client = ApiClient.getInstance(activity);
                client.sendMenuLog();
                client.sendFloatViewLog();
                client.sendLoginRegisterLog();
                // Reschedules itself every LOG_INTERVAL, which is 5 * 60 * 1000 = 300000 ms, or
                // five minutes.
                handler.postDelayed(this, LOG_INTERVAL);
            }
        };
        // The first report goes out at once, not after one interval.
        handler.post(loggerTask);
    }
}
