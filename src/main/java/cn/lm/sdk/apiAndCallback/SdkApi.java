/*
 * The operations the SDK implementation offers: init, login and relogin screens, payment, the
 * floating view, release and the fusion feature calls. The method set matches the calls
 * SdkCenterManger forwards. All methods return void, so every outcome reaches the caller only
 * through the callback object passed in.
 */
package cn.lm.sdk.apiAndCallback;

import android.app.Activity;
import android.content.Context;

import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.proxy.FusionUserExtraData;

public interface SdkApi {
	
	/**
	 * The listener reports the init result; SdkCenterManger records the activity before it reaches
	 * this call.
	 */
	public void init(Activity context, LongMaoinitInfo info, final InitCallback listener);
	
    public void showloginView(Activity context, LoginCallback loginCallBack);
    public  void showReLogionView(Activity context, LoginCallback callback);
	public void showChargeView(Activity context, PayInfo info, final ChargeCallback callback);
	public void setDebuggable(boolean isDebug);
	public void createFloatView(int[] loc);
	/**
	 * isShow true shows the floating view and false hides it. Callers through SdkCenterManger
	 * reach this on the UI thread.
	 */
	public  void controlFlowView(Activity context,boolean isShow);
	/**
	 * Takes a plain Context, unlike most methods here, which need an Activity.
	 */
	public void DoRelease(Context context);


	//问卷调查
	void fusionQuestionnaire(final Activity context, final SdkCallBack sdkCallBack);

	/**
	 * The userExtraData argument comes from the caller and is not the role data that
	 * SdkCenterManger keeps.
	 */
	void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData userExtraData, final ShowQuestionCallback callback);
	/**
	 * 点赞与关注游戏接口
	 * @param activity
	 * @param userExtraData
	 * @param callback
	 */
	void fusionGetLike(Activity activity, FusionUserExtraData userExtraData, GetLikeCallback callback);

	/**
	 * 播放vip坫家介绍
	 * @param activity
	 * @param userExtraData
	 * @param callback
	 */
	void fusionShowVip(Activity activity, FusionUserExtraData userExtraData, ShowVipCallback callback);

	/**
	 * 获取实名视频数量（可以领取福利第几次）
	 * @param activity
	 * @param userExtraData
	 * @param callback
	 */
	void fusionShowVideo(Activity activity, FusionUserExtraData userExtraData, ShowVideoCallback callback);

	/**
	 * 激活福利弹窗，领取福利弹窗
	 * @param activity
	 * @param userExtraData
	 * @param callback
	 */
	void fusionCheckVideo(Activity activity, FusionUserExtraData userExtraData, CheckVideoCallback callback);
}
