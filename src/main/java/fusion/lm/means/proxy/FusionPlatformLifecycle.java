/*
 * Process-wide singleton to which the host Application and Activities forward their lifecycle
 * events. onApplicationAttachBaseContext has to run first. It installs MultiDex, obtains the
 * channel module from ModuleFactory, stores it as the application and/or activity callback target,
 * and registers FusionActivityLifecycleCallback. Later application events go to iAppication and
 * activity events go to activityCallBacks. Each forward is guarded by a null check, so if attach
 * found no module the calls do nothing beyond writing their numbered trace line through
 * SdkFileUtil.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.communal.utils.various.SdkFileUtil;
import fusion.lm.means.callback.ActivityCallBacks;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

public class FusionPlatformLifecycle {
    /**
     * Assigned only while still null, so the first module that implements Appication is kept for
     * the life of the process.
     */
    private Appication iAppication;
    /**
     * Created on the first attach call; a later attach call reuses this instance and passes the
     * module to addActivityCallBack again.
     */
    private ActivityCallBacks activityCallBacks;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile FusionPlatformLifecycle instance;
    private FusionPlatformLifecycle(){}
    public static FusionPlatformLifecycle getInstance(){
        if(instance == null){
            synchronized (FusionPlatformLifecycle.class){
                if(instance == null){
                    instance = new FusionPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    public void onApplicationAttachBaseContext(Application base, Context context){
        SdkFileUtil.getInstence().write("18.onApplicationAttachBaseContext    onApplicationAttachBaseContext接口",base);
        Log.v("lmgame_sdk","lm Application attachBaseContext");
        // MultiDex has to be installed during attachBaseContext, before code in secondary dex
        // files is used, which is why this runs before the module lookup.
        MultiDex.install(base);

        // The module is looked up with context rather than base.
        CommonInterface commonInterface = ModuleFactory.getInstance().getChannelModule(context);
        if (commonInterface == null) {
            LmGameLogger.e("lmgame_sdk","渠道sdk对接实例化失败,channelModule is null");
            // Returning here skips both callback registrations and the lifecycle callback, so
            // every later forward becomes a no-op.
            return;
        }
        LmGameLogger.e("lmgame_sdk","渠道sdk对接实例化成功,类名:"+commonInterface.getModuleName());
        setAppliactionLife(base, context, commonInterface);
        setActivityLife(commonInterface);
        // Each call registers a new callback object, so calling attach twice registers two of
        // them.
        base.registerActivityLifecycleCallbacks(new FusionActivityLifecycleCallback());
    }

    private void setActivityLife(CommonInterface commonInterface) {
        if(activityCallBacks == null){
            activityCallBacks = new ActivityCallBacks();
        }
        // The module may implement one of the two callback interfaces, both of them, or neither.
        if(commonInterface instanceof ActivityCallback){
            ActivityCallback activityCallback = (ActivityCallback)commonInterface;
            activityCallBacks.addActivityCallBack(activityCallback);
        }
    }

    private void setAppliactionLife(Application base, Context context, CommonInterface commonInterface) {
        if(iAppication == null && commonInterface instanceof Appication){
            iAppication = (Appication)commonInterface;
        }


        // This runs even when iAppication came from an earlier call, so a repeated attach notifies
        // the stored module again.
        if(iAppication != null) iAppication.onAttachBaseContext(base, context);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig){
        SdkFileUtil.getInstence().write("20.onApplicationConfigurationChanged    onApplicationConfigurationChanged接口",application);
        Log.v("lmgame_sdk","lm Application onConfigurationChanged");
        if(iAppication != null) iAppication.onConfigurationChanged(application,newConfig);
    }

    public void onApplicationCreate(Application application){
        SdkFileUtil.getInstence().write("19.onApplicationCreate    onApplicationCreate接口",application);
        Log.v("lmgame_sdk","lm Application onCreate");
        // The resource helper and cache directory are set up before the module's onCreate is
        // forwarded at the end of this method.
        ResUtils.init(application);
        SdkFileUtil.getInstence().initCacheDirPath(application.getApplicationContext());

        // ON_LINE defaults to true when the meta-data is absent. The logger is then initialised
        // from SHOW_LOG, a separate flag that is not set here.
        ReleaseSwitch.ON_LINE = ManifestUtil.getMetaBoolean(application,"fusion_lm_online",true);
        LmGameLogger.init(ReleaseSwitch.SHOW_LOG);
        if(iAppication != null) iAppication.onCreate(application);
    }

    public void onTerminate(Application application){
        SdkFileUtil.getInstence().write("21.onApplicationTerminate    onApplicationTerminate接口",application);
        Log.v("lmgame_sdk","lm Application onTerminate");
        if(iAppication != null) iAppication.onTerminate(application);
    }

    /**
     * Finds the running process entry whose pid matches this process and returns its name; it
     * returns null when no entry matches.
     */
    private String getCurrentProcessName(Context context)
    {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
        {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                return processName;
            }
        }
        return processName;
    }
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        // Like every activity forward below, this first writes a numbered trace line and then
        // delegates only if attach created activityCallBacks.
        SdkFileUtil.getInstence().write("6.onActivityResult    生命周期onActivityResult",activity);
        if(activityCallBacks != null) activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
    }
    public void onBackPressed(Activity activity) {
        SdkFileUtil.getInstence().write("17.onBackPressed    onBackPressed接口",activity);
        if(activityCallBacks != null) activityCallBacks.onBackPressed(activity);
    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkFileUtil.getInstence().write("7.onConfigurationChanged    生命周期onConfigurationChanged",activity);
        if(activityCallBacks != null) activityCallBacks.onConfigurationChanged(activity, newConfig);
    }
    public void onStart(Activity activity) {
        SdkFileUtil.getInstence().write("10.onStart    生命周期onStart",activity);
        if(activityCallBacks != null) activityCallBacks.onStart(activity);
    }
    public void onPause(Activity activity) {
        SdkFileUtil.getInstence().write("9.onPause    生命周期onPause",activity);
        if(activityCallBacks != null) activityCallBacks.onPause(activity);
    }
    public void onResume(Activity activity) {
        SdkFileUtil.getInstence().write("8.onResume    生命周期onResume",activity);
        if(activityCallBacks != null) activityCallBacks.onResume(activity);
    }
    public void onNewIntent(Activity activity, Intent intent) {
        SdkFileUtil.getInstence().write("14.onNewIntent    onNewIntent接口",activity);
        if(activityCallBacks != null) activityCallBacks.onNewIntent(activity, intent);
    }
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        SdkFileUtil.getInstence().write("15.onRequestPermissionsResult    onRequestPermissionsResult接口",activity);
        if(activityCallBacks != null) activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    public void onStop(Activity activity) {
        SdkFileUtil.getInstence().write("12.onStop    生命周期onStop",activity);
        if(activityCallBacks != null) activityCallBacks.onStop(activity);
    }
    public void onDestroy(Activity activity) {
        SdkFileUtil.getInstence().write("13.onDestroy    生命周期onDestroy",activity);
        if(activityCallBacks != null) activityCallBacks.onDestroy(activity);
    }
    public void onRestart(Activity activity) {
        SdkFileUtil.getInstence().write("11.onRestart    生命周期onRestart",activity);
        if(activityCallBacks != null) activityCallBacks.onRestart(activity);
    }
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SdkFileUtil.getInstence().write("16.onWindowFocusChanged    onWindowFocusChanged接口",activity);
        if(activityCallBacks != null) activityCallBacks.onWindowFocusChanged(activity, hasFocus);
    }
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SdkFileUtil.getInstence().write("26.onSaveInstanceState    onSaveInstanceState接口",activity);
        if(activityCallBacks != null) activityCallBacks.onSaveInstanceState(activity, outState);
    }
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        SdkFileUtil.getInstence().write("27.onRestoreInstanceState    onRestoreInstanceState接口",activity);
        if(activityCallBacks != null) activityCallBacks.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Like the other activity hooks, this is forwarded to activityCallBacks, which attach
        // creates whenever a channel module is found.
        SdkFileUtil.getInstence().write("28.onCreate    onCreate接口",activity);
        if(activityCallBacks != null) activityCallBacks.onCreate(activity, savedInstanceState);
    }
}
