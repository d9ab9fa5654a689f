/*
 * A process-wide singleton that the game calls into: almost every method forwards its arguments to
 * one shared SdkApiImpl. The class keeps the Activity passed to init, the Application passed to
 * onAppCreate and the last role data given to submitRoleData. The getters getUid, isRealName and
 * getUserAge read the static CallbackResultService.mSession, and each returns a default ("", false
 * or 0) while that session is null. Calls that touch views either run on the UI thread or reach it
 * through runOnUiThread.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.RoleData;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.proxy.FusionUserExtraData;

public class SdkCenterManger {
    /**
     * Created lazily by getInstance; the private constructor means no other code can make a second
     * instance.
     */
    private static SdkCenterManger instance;
    /**
     * Every forwarding method uses this one implementation object, so whatever state it keeps is
     * shared by all callers of the singleton.
     */
    private SdkApiImpl impl = new SdkApiImpl();
    /**
     * Set only through setContext, which init calls; getContext returns null until init has run.
     */
    private Activity context;
	/**
	 * Public and assigned in onAppCreate; it stays null until that call.
	 */
	public  Application application;
    public FusionUserExtraData roleData;
    private SdkCenterManger(){

    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * an instance.
     */
    public static synchronized SdkCenterManger getInstance(){
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }
    public Application getApplication(){
		return this.application;
	}
    /**
     * runOnUiThread runs the call at once when already on the main thread and posts it otherwise,
     * so the view is always added on the UI thread.
     */
    public void showFlyingBall(Activity context) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.addShowFlyingBallFunction(context);
            }
        });
    }

    /**
     * 供m15将 Application回调给sdk
     *
     * @param application
     */
    public void onAppCreate(Application application) {

		// Stored before plugin setup so that getApplication already returns it while and after
		// initPluginInApplication runs.
		this.application = application;
        impl.initPluginInApplication(application);
    }

    /**
     * sdk初始化
     *
     * @param context  需要activity
     * @param callback 初始化结果
     */

    public void init(Activity context, LongMaoinitInfo info, final InitCallback callback) {
        // The activity is recorded before delegating, so getContext returns it during impl.init
        // and whenever the init callback fires.
        setContext(context);
        impl.init(context, info, callback);
    }

    /**
     * 显示登录界面
     *
     * @param context  上下文
     * @param callBack 登录结果回调类
     */
    public void showloginView(Activity context, LoginCallback callBack) {

        impl.showloginView(context, callBack);
    }

    /**
     * 显示重新登录界面
     *
     * @param context
     * @param callBack 登录结果回调类
     */
    public void showReloginView(Activity context, LoginCallback callBack) {
        impl.showReLogionView(context, callBack);
    }

    /**
     * 释放资源
     *
     * @param context
     */
    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    /**
     * 显示充值界面
     *
     * @param context  上下文，建议用activity
     * @param info     支付需要的信息
     * @param callback 支付结果返回callback
     */
    public void showChargeView(Activity context, PayInfo info, ChargeCallback callback) {
        impl.showChargeView(context, info, callback);
    }

    /**
     * 用于开关调试log等用途
     */
    public void setDebuggable(boolean isDebug) {
        impl.setDebuggable(isDebug);
    }

    /**
     * 退出游戏窗口，用于先sdk退出游戏而非系统退出按钮时使用
     *
     * @param context
     * @param callback
     */
    public void showExitView(Activity context, ExitCallback callback) {
        impl.showExitView(context, callback);
    }

	/**
	 * Forwarded as is with no thread switch, unlike controlFlowView; the array is passed to the
	 * implementation unchanged.
	 */
	public void createFloatView(int[] loc){
		impl.createFloatView(loc);
	}
	
	/**
	 * 是否显示悬浮球
	 * @param context
	 * @param isShow
	 */
	public void controlFlowView(final Activity context,final boolean isShow){
		// The explicit Looper check calls directly on the main thread and posts otherwise; both
		// fields are final because the anonymous Runnable captures them.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			impl.controlFlowView(context, isShow);
		}  else {  
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					impl.controlFlowView(context, isShow);
				}
			});
		}  	
	}
    /**
     * 用于获取用的唯一id,在游戏数据上报中可作为角色获取用户老的Uid
     *
     * @return
     */
    public String getUid() {
        // Returns an empty string rather than null when there is no session yet, so callers can
        // concatenate it without a null check.
        if (CallbackResultService.mSession == null) {
            return "";
        } else {
            return CallbackResultService.mSession.oldId;
        }
    }

    /**
     * 提交游戏角色相关数据
     *
     * @param activity 需要activity
     * @param data     提交游戏角色相关数据
     */

    public void submitRoleData(Activity activity, FusionUserExtraData data) {
        // Only stores the data: nothing is forwarded to impl. Each call replaces the previous
        // value, and other code reads the public field.
        this.roleData = data;
    }

    /**
     * 角色进入游戏视为 RoleLogin
     */
    public void submitExtendDataRoleLogin(Activity context, RoleData roleData) {
        impl.submitExtendDataRoleLogin(context, roleData);
    }

    public void sendExtendDataRoleCreate(Activity context, RoleData roleData) {
        impl.sendExtendDataRoleCreate(context, roleData);
    }


    /**
     * 是否实名制验证
     *
     * @return true实验证，false未实名制或获取失败
     */

    public boolean isRealName() {
        // Only a status of exactly 1 counts as verified; any other value, or no session, gives
        // false.
        if (CallbackResultService.mSession != null && CallbackResultService.mSession.realNameStatus == 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取用户年龄
     *
     * @return >0成功
     */

    public int getUserAge() {
        // 0 doubles as "unknown" when there is no session, which is why the doc treats only a
        // value > 0 as success.
        if (CallbackResultService.mSession != null) {
            return CallbackResultService.mSession.age;
        } else {
            return 0;
        }
    }

    /**
     * 游戏设置渠道标签，用于游戏数据上报使用
     *
     * @param str
     */

    public void setChannelName(String str) {
        // Writes a static field, so the label is shared process-wide and each call overwrites the
        // last one.
        CallbackResultService.channelName = str;
    }

    /**
     * 根据游戏情况设置，可以在m15之前完成
     *
     * @param callBack
     */
    public void setCommonSdkCallBack(CommonCallBack callBack) {

        impl.setCommonSdkCallBack(callBack);
    }

    /**
     * 实名制验证
     *
     * @param activity
     * @param callBack 回调
     */

    public void checkRealNameInfo(Activity activity, String idcard, String name, String mobileIp, SdkCallBack callBack) {
        impl.checkRealNameInfo(activity, idcard, name, mobileIp, callBack);
    }

    /**
     * 上传用户账号在线时长
     *
     * @param activity
     * @param callBack 回调
     */

    public void uploadAccountTimes(Activity activity, String mobile, String mobileIp, long videoId, SdkCallBack callBack) {
        impl.uploadAccountTimes(activity, mobile, mobileIp, videoId, callBack);
    }

    /**
     * 调查问卷
     **/
    public void fusionQuestionnaire(Activity context, SdkCallBack callBack) {
        impl.fusionQuestionnaire(context, callBack);
    }

    /**
     * 检查是否显示调查问卷
     */
    public void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData userExtraData, ShowQuestionCallback callback) {
        impl.fusionCheckShowQuestionnaire(activity, userExtraData, callback);
    }

    /**
     * 点赞与关注游戏
     */
    public void fusionGetLike(Activity activity, FusionUserExtraData userExtraData, GetLikeCallback callback) {
        impl.fusionGetLike(activity, userExtraData, callback);
    }

    /**
     * 播放vip商品介绍视频，qq群，视频
     */
    public void fusionShowVip(Activity activity, FusionUserExtraData userExtraData, ShowVipCallback callback) {
        impl.fusionShowVip(activity, userExtraData, callback);
    }

    /**
     * 获取实时视频数量
     */
    public void fusionShowVideo(Activity activity, FusionUserExtraData userExtraData, ShowVideoCallback callback) {
        impl.fusionShowVideo(activity, userExtraData, callback);
    }

    /**
     * 激活视频数量
     */
    public void fusionCheckVideo(Activity activity, FusionUserExtraData userExtraData, CheckVideoCallback callback) {
        impl.fusionCheckVideo(activity, userExtraData, callback);
    }
}
