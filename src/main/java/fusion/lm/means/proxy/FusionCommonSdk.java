/*
 * Forwards a game's calls (init, login, pay, logout, data submission, floating view,
 * subscriptions, questionnaires, video) to a single CommonInterface channel module, and relays
 * Application and Activity lifecycle events to FusionPlatformLifecycle. The module is created only
 * in onApplicationCreate through ModuleFactory, so that call must come before any forwarding
 * method. Until then, each forwarding method logs and either does nothing or returns a fallback
 * (false, 0, "" or "0"), and FusionInit reports initFailed. Many actions also append a numbered
 * step line through SdkFileUtil. The shared application context is overwritten by the attach,
 * create, init, pause and resume entry points, while the current activity is stored only by
 * FusionInit.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.channel.ChannelCommonCallback;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.sql.JGDbHelper;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.CrashHandler;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.communal.utils.various.SdkFileUtil;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusionCommonSdk {

    /**
     * volatile is what makes the double-checked lock in getInstance correct: without it, another
     * thread could see a non-null reference to an object that is not fully constructed.
     */
    private volatile static FusionCommonSdk instance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each creating their own instance.
     */
    public static FusionCommonSdk getInstance(){

        if(instance == null) {
            synchronized (FusionCommonSdk.class) {
                if(instance == null) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }

    /**
     * A private constructor leaves getInstance as the only way to obtain the object, so every
     * caller shares the same channelModule and context.
     */
    private FusionCommonSdk(){

    }

    /**
     * Assigned only in onApplicationCreate, from ModuleFactory. It stays null before that call or
     * if the factory yields null, which is why every forwarding method below tests it first.
     */
    private CommonInterface channelModule;

    /**
     * Set only by FusionInit, after its null-activity check. getAct returns it, and it remains
     * null until FusionInit has run.
     */
    private Activity mActivity;

    /**
     * Returns false when no module exists, so callers cannot tell "not loaded" apart from a false
     * check state reported by the module.
     */
    public boolean getCheckState() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> showFloat,channelModule == null");
            return false;
        }
        return channelModule.getCheckState();
    }


    /**
     * Passes the activity straight through. Showing the floating view is entirely the module's
     * job, and nothing is logged to the step file.
     */
    public void showFloat(Activity activity) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> showFloat,channelModule == null");
            return;
        }
        channelModule.showFloat(activity);
    }


    /**
     * Forwards to the module's detail view for the floating view. When there is no module it only
     * logs.
     */
    public void FusionShowDetailByFloatView(Activity activity) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowDetailByFloatView,channelModule == null");
            return;
        }
        channelModule.showDetailByFloatView(activity);
    }


    /**
     * Counterpart of showFloat, with the same guard and no step-file entry.
     */
    public void hideFloat(Activity activity) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> hideFloat,channelModule == null");
            return;
        }
        channelModule.hideFloat(activity);
    }

    /**
     * Answers false until a module exists. After that it reflects the module's own flag, which
     * depends on initModule having succeeded.
     */
    public boolean getInitState(){
        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> getInitState,channelModule == null");
            return false;
        }

        return channelModule.getIsInit();
    }
    /**
     * As with getInitState, false is the answer both before the module exists and while no user is
     * logged in.
     */
    public boolean getLoginState(){
        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> getLoginState,channelModule == null");
            return false;
        }

        return channelModule.getIsLogin();
    }

    /**
     * The order matters. A null activity returns before anything is stored. The activity and its
     * application context are saved before the listener check, so a call with a null listener
     * still updates them. A missing module is reported through listener.initFailed. Otherwise the
     * module's onCreate runs, then the step line is written, then initModule, and the module
     * reports the outcome through the listener.
     */
    public void FusionInit(Activity activity, FusionsdkListener listener){

        if(activity == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> init, activity \u53c2\u6570\u4e3a\u7a7a!");
            return;
        }

        this.mActivity = activity;
        this.context = activity.getApplicationContext();

        if(listener == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> init listener \u53c2\u6570\u4e3a\u7a7a!");
            return;
        }

        if(channelModule == null){
            listener.initFailed("\u62c9\u8d77 \u6e20\u9053sdk\u5931\u8d25");
            return;
        }


        // Gives the module its onCreate with a null saved state before initModule, so the module
        // is created before it is asked to initialize.
        channelModule.onCreate(activity,null);

        SdkFileUtil.getInstence().write("1.init    \u521d\u59cb\u5316\u52a8\u4f5c",activity);

        channelModule.initModule(activity,listener);
    }

    /**
     * The step line is written after the module's exit call, so it is still recorded even though
     * the module is asked to exit first.
     */
    public void FusionExit(Activity activity){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> exit,channelModule == null");
            return;
        }

        channelModule.exit(activity);

        SdkFileUtil.getInstence().write("25.EXIT    \u9000\u51fa\u63a5\u53e3",activity);
    }

    /**
     * The login result is not returned here. The module handles the outcome itself.
     */
    public void FusionLogin(Activity activity){
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> login,channelModule == null");
            return;
        }

        SdkFileUtil.getInstence().write("2.login    \u767b\u5f55\u52a8\u4f5c",activity);

        channelModule.login(activity);
    }

    /**
     * Falls back to false when no module exists, which is the same answer as "not installed".
     */
    public boolean FusionAppInstalled(Activity activity){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionAppInstalled -> install,channelModule == null");
            return false;
        }

        return channelModule.isAppInstalled(activity);
    }

    /**
     * Only forwards. No fallback action is taken when the module is missing.
     */
    public void FusionDownloadCenter(Activity activity){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionDownloadCenter -> install,channelModule == null");
            return ;
        }

        channelModule.goToDownloadCenter(activity);
    }

    /**
     * Forwards to the module's community-center method, with no step-file entry.
     */
    public void FusionCommunityCenter(Activity activity){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommunityCenter -> install,channelModule == null");
            return ;
        }

        channelModule.goTocCommunityCenter(activity);
    }

    /**
     * isClearAccount is passed through unchanged. The step line is written before the module's
     * logout runs.
     */
    public void FusionLogout(Activity activity, boolean isClearAccount){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> logout,channelModule == null");
            return;
        }

        SdkFileUtil.getInstence().write("4.logout    \u767b\u51fa\u63a5\u53e3",activity);

        channelModule.logout(activity,isClearAccount);
    }

    /**
     * The null-data check comes before the module check, so null data is rejected even once a
     * module exists. Both failures only log.
     */
    public void FusionSubmitData(Activity activity, FusionUserExtraData fusionUserExtraData){
        if(fusionUserExtraData == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> submitData,\u53c2\u6570\u4e3a\u7a7a!");
            return;
        }

        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> submitExtraData,channelModule == null");
            return;
        }

        SdkFileUtil.getInstence().write("5.submitData    \u6e38\u620f\u6570\u636e\u91c7\u96c6",activity);

        channelModule.submitData(activity,fusionUserExtraData);
    }
    /**
     * Unlike login and logout, the step line is written after the module's pay call returns.
     */
    public void FusionPay(Activity activity, FusionPayParams params){
        if(params == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> pay,\u53c2\u6570\u4e3a\u7a7a!");
            return;
        }

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> pay,channelModule == null");
            return;
        }

        channelModule.pay(activity,params);
        SdkFileUtil.getInstence().write("3.pay    \u652f\u4ed8\u52a8\u4f5c",activity);
    }

    /**
     * 0 is the fallback channel id when no module is loaded.
     */
    public int getChannelId(){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelId,channelModule == null");
            return 0;
        }

        return channelModule.getChannelId();
    }

    /**
     * The empty-string fallback also flows into the subscription gates and the login-log post
     * below. An empty name matches neither accepted subscription name.
     */
    public String getChannelName(){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelName,channelModule == null");
            return "";
        }

        return channelModule.getChannelName();
    }

    /**
     * 获取渠道Sdk的版本号
     * @return
     */
    public String getChannelVersion(){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }

        return channelModule.getChannelVersion();
    }

    /**
     * Returns the module's game package id, falling back to "0" when no module exists.
     */
    public String getPackageId(){

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }

        return channelModule.getGamePackageId();
    }

    /**
     * Only an Activity instance is accepted. An Application context, or null (where instanceof is
     * false), causes the checked Exception to be thrown. No channel module is needed.
     */
    public String getUtma(Context context) throws Exception{
        if(context instanceof Activity){
            return PhoneInfo.getInstance(context).generateUtma();
        }

        throw new Exception("FusionCommonSdk -> getUtma,context \u4e0d\u662f\u4e00\u4e2aActivity\u5bf9\u8c61");
    }

    /**
     * The module is called before the step line is written, so the line is still appended even
     * though the module runs first.
     */
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo){
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        channelModule.checkRealNameInfo(activity,checkRealNameInfo);

        SdkFileUtil.getInstence().write("22.checkRealNameInfo    checkRealNameInfo\u63a5\u53e3",activity);

    }


    /**
     * accountTimes is a long passed to the module unchanged, followed by a step line.
     */
    public void uploadAccountTimes(Activity activity, long accountTimes){
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        channelModule.uploadAccountTimes(activity,accountTimes);

        SdkFileUtil.getInstence().write("23.uploadAccountTimes    uploadAccountTimes\u63a5\u53e3",activity);
    }

    /**
     * Forwards with the user data and the callback, and writes no step line.
     */
    public void FusionGetLike(Activity activity, FusionUserExtraData fusionUserExtraData, GetLikeCallback getLikeCallback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowVip,channelModule == null");
            return;
        }
        channelModule.fusionGetLike(activity,fusionUserExtraData,getLikeCallback);
    }


    /**
     * The real-name result arrives through realNameCallback from the module. The step line is
     * written after the module call.
     */
    public void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback){
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        channelModule.onGetRealNameInfo(activity,realNameCallback);

        SdkFileUtil.getInstence().write("24.onGetRealNameInfo    onGetRealNameInfo\u63a5\u53e3",activity);
    }



    ///////////////////////////////////////////生命周期相关


    /**
     * Application onAttachBaseContext
     * @param context
     */
    public void onApplicationAttachBaseContextInApplication(Application app, Context context) {
        // Stores the base context before any module exists. onApplicationCreate later replaces it
        // with the application context.
        this.context = context;
        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(app,context);
    }

    /**
     * Application onCreate
     * @param application
     */
    public void onApplicationCreate(final Application application) {

        // Order inside onApplicationCreate: lifecycle callbacks are registered first, so
        // activities started later are observed; then the database helper and the crash handler
        // are initialized; then the context is stored; then the channel module is built; finally
        // the platform lifecycle is notified. Calling this twice registers a second set of
        // callbacks and replaces the module.
        checkActivityLifecycleCallbacks(application);

        JGDbHelper.getInstance().init(application);
        CrashHandler.getInstance().init(application);//捕获全局异常

        this.context = application.getApplicationContext();
        // This is the only assignment of channelModule. Every forwarding method depends on it.
        channelModule = ModuleFactory.getInstance().getChannelModule(application);

        FusionPlatformLifecycle.getInstance().onApplicationCreate(application);

    }

    /**
     * Each call registers a new anonymous callback set, and none is ever unregistered.
     */
    public void checkActivityLifecycleCallbacks(Application app){

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Every activity start is logged with the activity's simple class name. Only an
                // activity whose simple name is exactly "AccountSignInHubActivity" triggers the
                // login-log post.
                LmGameLogger.e("AppStatus", "\u5e94\u7528\u8fdb\u5165\u524d\u53f0");
                LmGameLogger.e("AppStatus",activity.getClass().getSimpleName());
                if (activity.getClass().getSimpleName().equals("AccountSignInHubActivity")) {
                    // The HTTP post runs on the ThreadManager pool because Android forbids network
                    // access on the main thread, and onActivityStarted is called on that thread.
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // The request body sets type to "2" and log to an empty string.
                            Map<String, String> docs = new HashMap<>();
                            docs.put("type", "2");
                            docs.put("log", "");
                            // The URL is resolved from PolymerUrls using the arguments 3,
                            // "channel" and "channel_login_log".
                            String url = PolymerUrls.getInstance().getUrl(3, "channel",
                                    "channel_login_log");
                            // The channel name and version are read when the task runs, not when
                            // it is submitted. With no module they come out as "" and "0". The
                            // response is parsed as OrderStatus, and its result is not used here.
                            PolymerApiUtil.postNafCommonApi(getChannelName(),
                                    getChannelVersion(),
                                    url, docs, OrderStatus.class);
                        }
                    });
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stops are only logged. No state changes.
                LmGameLogger.i("AppStatus", "\u5e94\u7528\u8fdb\u5165\u540e\u53f0");
                LmGameLogger.i("AppStatus",activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    private void closeDetectedProblemApiDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);


            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object currentActivityThread = method.invoke(null);
            Field mHiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the application's configured process name with the name of the running process read
     * from /proc. A secondary process (for example one whose name ends in ":remote") yields false.
     * If getProcessName returns null, TextUtils.equals returns false unless both values are null.
     */
    public static boolean inMainProcess(Context context) {
        String packageName = context.getApplicationInfo().processName;
        return TextUtils.equals(packageName, getProcessName());
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline for the current pid. The content is
     * NUL-separated, and trim removes trailing NULs because they count as characters at or below a
     * space. For example, "com.example.game\0" becomes "com.example.game". An IOException returns
     * null.
     */
    public static String getProcessName() {
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine();
            processName = processName.trim();
            return processName;
        } catch (IOException e) {
            return null;
        } finally {
            // The finally block closes the reader on both the return path and the IOException
            // path. A failure while closing is only printed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Application onConfigurationChanged
     * @param application
     * @param newConfig
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

        // Forwards the configuration change unchanged. No null check is done here, unlike the
        // activity-level variant.
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application,newConfig);
    }

    /**
     * Application onTerminate
     * @param application
     */
    public void onApplicationTerminate(Application application) {
        // Passes the application to FusionPlatformLifecycle.onTerminate, with no module or null
        // check.
        FusionPlatformLifecycle.getInstance().onTerminate(application);
    }

    /**
     * Activity onActivityResult
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All four arguments go to FusionPlatformLifecycle unchanged. The channel module is not
        // called directly.
        FusionPlatformLifecycle.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * activity onBackPressed
     * @param activity
     */
    public void onBackPressed(Activity activity) {
        FusionPlatformLifecycle.getInstance().onBackPressed(activity);
    }

    /**
     * Activity onConfigurationChanged
     * @param activity
     * @param newConfig
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // This is the only lifecycle relay that drops null arguments before forwarding.
        if (null == activity || null == newConfig){
            return;
        }
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(activity,newConfig);

    }

    /**
     * activity onStart
     * @param activity
     */
    public void onStart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStart(activity);
    }

    /**
     *activity  onPause
     * @param activity
     */
    public void onPause(Activity activity) {
        // Forwards first, then refreshes the stored application context from the pausing activity.
        FusionPlatformLifecycle.getInstance().onPause(activity);
        this.context = activity.getApplicationContext();
    }

    /**
     * activity onResume
     * @param activity
     */
    public void onResume(Activity activity) {
        // Like onPause, it forwards and then refreshes the application context, so getContext
        // follows the most recent resumed activity's application.
        FusionPlatformLifecycle.getInstance().onResume(activity);
        this.context = activity.getApplicationContext();
    }

    /**
     * activity onNewIntent
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        FusionPlatformLifecycle.getInstance().onNewIntent(activity,intent);
    }

    /**
     * activity onRequestPermissionsResult
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission arrays are forwarded as received.
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    /**
     * activity onStop
     * @param activity
     */
    public void onStop(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStop(activity);
    }

    /**
     * activity onDestroy
     * @param activity
     */
    public void onDestroy(Activity activity) {
        FusionPlatformLifecycle.getInstance().onDestroy(activity);
    }

    /**
     * activity onRestart
     * @param activity
     */
    public void onRestart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onRestart(activity);
    }

    /**
     * activity  onWindowFocusChanged
     * @param activity
     * @param hasFocus
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(activity,hasFocus);
    }

    /**
     * activity onSaveInstanceState
     * @param activity
     * @param outState
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        FusionPlatformLifecycle.getInstance().onSaveInstanceState(activity,outState);
    }

    /**
     * activity onRestoreInstanceState
     * @param activity
     * @param savedInstanceState
     */
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        FusionPlatformLifecycle.getInstance().onRestoreInstanceState(activity,savedInstanceState);
    }

    /**
     * Holds whichever context was last stored by attach, create, init, pause or resume. It is null
     * if none of those has run.
     */
    private Context context;

    /**
     * May return null before onApplicationAttachBaseContextInApplication or onApplicationCreate
     * has run.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the activity from the last FusionInit call, or null if FusionInit was never called
     * or got a null activity.
     */
    public Activity getAct(){ return this.mActivity; }

    /**
     * 执行其他渠道特殊需求api
     * @param methodName
     * @param messageJson
     */
    public void optcApi(String methodName, String messageJson) {
        // With no module nothing happens, not even a log line. Otherwise it loads the class named
        // by getModuleName, looks up a public method methodName(String) (inherited public methods
        // included), and invokes it on channelModule with messageJson. For example, methodName
        // "foo" calls channelModule.foo(messageJson). The module must be an instance of that
        // class. Any failure, including an exception thrown inside the invoked method, is logged
        // and swallowed.
        if (channelModule != null) {
            Class clazz;
            try {
                clazz = Class.forName(channelModule.getModuleName());
                Method method = clazz.getMethod(methodName, String.class);
                method.invoke(channelModule, messageJson);
            } catch (Exception e) {
                LmGameLogger.e("lmgame_sdk", "\u6267\u884c\u6e20\u9053\u7279\u6b8aapi\u5f02\u5e38");
                LmGameLogger.Ex("lmgame_sdk", e);
            }

        }
    }

    /**
     * The questionnaire result comes back through fusionQuestionnaire from the module.
     */
    public void FusionQuestionnaire(Activity activity, FusionQuestionnaire fusionQuestionnaire) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionQuestionnaire,channelModule == null");
            return;
        }
        channelModule.fusionQuestionnaire(activity,fusionQuestionnaire);
    }

    /**
     * Passes the user data along so the module can decide whether to show the questionnaire. The
     * answer arrives through showQuestionCallback.
     */
    public void FusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData fusionUserExtraData, ShowQuestionCallback showQuestionCallback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionQuestionnaire,channelModule == null");
            return;
        }
        channelModule.fusionCheckShowQuestionnaire(activity,fusionUserExtraData,showQuestionCallback);
    }

    /**
     * Forwards to fusionShowVip. The parameter named ShowVipCallback shadows the type name inside
     * this method only.
     */
    public void FusionShowVip(Activity activity, FusionUserExtraData fusionuserExtraData, ShowVipCallback ShowVipCallback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowVip,channelModule == null");
            return;
        }
        channelModule.fusionShowVip(activity,fusionuserExtraData,ShowVipCallback);
    }

    /**
     * questionId is passed through untouched. There is no step-file entry.
     */
    public void FusionCallThirdPartyKF(Activity activity, String questionId) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallThirdPartyKF,channelModule == null");
            return;
        }
        channelModule.fusionCallThirdPartyKF(activity,questionId);
    }

    /**
     * formId is forwarded as-is to the module.
     */
    public void FusionCallThirdPartySurvey(Activity activity, String formId) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallThirdPartySurvey,channelModule == null");
            return;
        }
        channelModule.fusionCallThirdPartySurvey(activity,formId);
    }

    /**
     * email and the callback are forwarded as-is. The result arrives through fusionQuestionnaire.
     */
    public void FusionCallGetSurveyForms(Activity activity, String email, FusionQuestionnaire fusionQuestionnaire) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallGetSurveyForms,channelModule == null");
            return;
        }
        channelModule.fusionCallGetSurveyForms(activity,email,fusionQuestionnaire);
    }

    /**
     * param is an opaque string handed to the module. The result comes back through the common
     * callback.
     */
    public void FusionCallGetWelfareInfo(Activity activity, String param, ICommonCallBack callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallGetWelfareInfo,channelModule == null");
            return;
        }
        channelModule.fusionCallGetWelfareInfo(activity,param,callback);
    }

    /**
     * The video check result is delivered through checkVideoCallback, not returned.
     */
    public void FusionCheckVideo(Activity activity,FusionUserExtraData fusionUserExtraData, CheckVideoCallback checkVideoCallback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCheckVideo,channelModule == null");
            return;
        }
        channelModule.fusionCheckVideo(activity,fusionUserExtraData,checkVideoCallback);
    }

    /**
     * The fallback with no module is an empty string, the same as getChannelName.
     */
    public String FusionChannel(Activity activity) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionChannel,channelModule == null");
            return "";
        }
        return channelModule.fusionChannel(activity);
    }

    /**
     * Showing the video and reporting its outcome are left to the module through
     * showVideoCallback.
     */
    public void FusionShowVideo(Activity activity, FusionUserExtraData fusionUserExtraData, ShowVideoCallback showVideoCallback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowVideo,channelModule == null");
            return;
        }
        channelModule.fusionShowVideo(activity,fusionUserExtraData,showVideoCallback);
    }

    /**
     * The checks run in this order: null params, then missing module, then channel name. Each
     * failure logs and returns. Only the module's subscribe is called, never pay.
     */
    public void FusionPaySubscribe(Activity activity, FusionPayParams params){
        if(params == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> pay,\u53c2\u6570\u4e3a\u7a7a!");
            return;
        }

        if(channelModule == null){

            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionPaySubscribe,channelModule == null");
            return;
        }

        // Subscriptions are allowed only when the channel name equals one of the two literals
        // exactly (a case-sensitive match). Any other channel logs and returns without calling the
        // module.
        if (!getChannelName().equals("huawei") && !getChannelName().equals("only")){
            Log.e("lmgame_sdk", "FusionCommonSdk -> \u8ba2\u9605\u53ea\u7528\u4e8e\u534e\u4e3a\u6e20\u9053\u4f7f\u7528");
            return;
        }

        // params.toString() is logged before subscribing, so anything FusionPayParams prints
        // appears in the log.
        LmGameLogger.e("lmgame_sdk","FusionCommonSdk ->" + params.toString());
        channelModule.subscribe(activity,params);
        // This step line reuses the same "3.pay" label as FusionPay, so the step file does not
        // separate subscriptions from one-off payments.
        SdkFileUtil.getInstence().write("3.pay    \u652f\u4ed8\u52a8\u4f5c",activity);
    }

    /**
     * Uses the same channel-name gate as FusionPaySubscribe. The state arrives through
     * subscribeCallback.
     */
    public void FusionSubscribeState(Activity activity, SubscribeCallback subscribeCallback){
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionSubscribeState,channelModule == null");
            return;
        }
        if (!getChannelName().equals("huawei") && !getChannelName().equals("only")){
            Log.e("lmgame_sdk", "FusionCommonSdk -> \u67e5\u8be2\u8ba2\u9605\u72b6\u6001\u53ea\u7528\u4e8e\u534e\u4e3a\u6e20\u9053\u4f7f\u7528");
            return;
        }

        channelModule.subscribeState(activity,subscribeCallback);
    }

    /**
     * Same module check and channel gate, then the subscription history is delivered through
     * subscribeHistoryCallback.
     */
    public void FusionSubscribeHistoryState(Activity activity, SubscribeHistoryCallback subscribeHistoryCallback){
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionSubscribeState,channelModule == null");
            return;
        }
        if (!getChannelName().equals("huawei") && !getChannelName().equals("only")){
            Log.e("lmgame_sdk", "FusionCommonSdk -> \u67e5\u8be2\u8ba2\u9605\u72b6\u6001\u53ea\u7528\u4e8e\u534e\u4e3a\u6e20\u9053\u4f7f\u7528");
            return;
        }

        channelModule.subscribeHistoryState(activity,subscribeHistoryCallback);
    }

    /**
     * Takes no Activity. The list goes to the module unchanged, behind the same channel gate.
     */
    public void FusionGallerySub(List<String> list, GallerySubscribeCallback gallerySubscribeCallback){
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionSubscribeState,channelModule == null");
            return;
        }
        if (!getChannelName().equals("huawei") && !getChannelName().equals("only")){
            Log.e("lmgame_sdk", "FusionCommonSdk -> \u67e5\u8be2\u8ba2\u9605\u72b6\u6001\u53ea\u7528\u4e8e\u534e\u4e3a\u6e20\u9053\u4f7f\u7528");
            return;
        }

        channelModule.queryGallerySub(list,gallerySubscribeCallback);
    }

    /**
     * Has no channel gate. Any loaded module receives the URL unchanged.
     */
    public void openBrowser(Activity activity, String url){
        if(channelModule == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> openBrowser,channelModule == null");
            return;
        }

        channelModule.openBrowser(activity,url);
    }

    /**
     * Unlike the subscription methods, it applies no channel-name check, so every loaded module
     * receives the request.
     */
    public void getChannelHwSubscriptionState(String productId, final ChannelCommonCallback com) {
        if(channelModule == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelHwSubscriptionState,channelModule == null");
            return;
        }
        channelModule.getChannelHwSubscriptionState(productId,com);
    }
}
