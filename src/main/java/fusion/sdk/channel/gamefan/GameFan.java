/*
 * Connects the fusion SDK's channel hooks to YYReleaseSDK. For init, login, logout, role reports,
 * pay and exit, the hook stores its listener in a field, builds a GameInfo (plus a GamePayInfo for
 * pay) and posts the SDK call to the activity's UI thread, always passing the one shared callback.
 * When results arrive, that callback routes them to whichever listener was stored last; failures
 * are routed by error code. Login saves the appId that order parameters later send, and
 * submitChannelData keeps the role data that logout and exit reuse. Application and Activity
 * lifecycle events are forwarded to the SDK, while many optional features are empty.
 */
package fusion.sdk.channel.gamefan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.entry.Session;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;
import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;

import fusion.lm.channel.ChannelCommonCallback;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.callback.TipsCallback;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFan extends PolymerChannelSdk implements Appication {
	/**
	 * Assigned only in loginSuccess, so getChannelOrderSpecialParam puts null under "appId" until
	 * a channel login has succeeded.
	 */
	private String mAppId;
	private final static String TAG = "gameFan-sdk";
	/**
	 * Each listener field holds the listener from the latest request of its kind, and callback
	 * reads the field only when a result arrives, so a second request before the first finishes
	 * redirects the first request's result too.
	 */
	private initListener mInitListener;
	private loginStateListener mLoginStateListener;
	private dialogListener mDialogListener;
	private payListener mPayListener;
	/**
	 * Written by logoutChannel and read by logoutSuccess, which hands it to onLogout.
	 */
	private boolean mIsRelogin;
	/**
	 * Last role data from submitChannelData. Logout and exit use it to build GameInfo. While it is
	 * still null, logout sends an empty GameInfo and exit is skipped.
	 */
	private FusionUserExtraData mParams;
	
	/**
	 * The single ICallback given to every SDK call that takes one; its methods look up the
	 * listener fields at the moment the SDK reports back.
	 */
	private ICallback callback = new ICallback() {
		/**
		 * 初始化回调
		 */
		@Override
		public void initSuccess() {
			LmGameLogger.i(TAG, "初始化成功");
			if(mInitListener != null)
				mInitListener.initSuc(null);
		}
		
		/**
		 * 登录成功回调
		 */
		@Override
		public void loginSuccess(UserInfoModel userInfoModel) {
			LmGameLogger.i(TAG, "渠道登录成功");
			// Kept in the field because the order parameters built later need the same appId.
			mAppId = userInfoModel.appId;
			Map<String,String> params = new HashMap<String, String>();
			params.put("sessionId", userInfoModel.sessionId);
			params.put("appId", mAppId);
			params.put("platformId", userInfoModel.pid);
			if(mLoginStateListener != null) {
				// The listener receives the map keys sessionId, appId and platformId; only after
				// the server verifies them does onVerifySuccess run and create a new static
				// Session in CallbackResultService.
				mLoginStateListener.onLoginSuc(params, new IverifyListener() {
				@Override
				public Map<String, String> onVerifySuccess(ServerLoginResult result) {
					// The session gets the verified user id as its sessionId, not the channel's
					// sessionId that was sent for verification.
					String uid = result.getUser_id();
					CallbackResultService.mSession = new Session();
					CallbackResultService.mSession.sessionId = uid;
					return null;
				}
			});
		}
		}
		
		/**
		 * 设置角色信息回调
		 */
		@Override
		public void setGameInfoSuccess(String roleId) {
			LmGameLogger.e(TAG, "进入游戏信息成功");
			LmGameLogger.e(TAG, roleId);
		}
		
		/**
		 * 上报创角信息回调
		 */
		@Override
		public void createRoleSuccess() {
			LmGameLogger.e(TAG,"上报创角信息成功");
		}
		
		/**
		 * 注销回调
		 */
		@Override
		public void logoutSuccess() {
			LmGameLogger.i(TAG, "登出成功");
			if(mLoginStateListener != null)
				mLoginStateListener.onLogout(mIsRelogin);
		}
		
		/**
		 * 支付回调
		 */
		@Override
		public void paySuccess(String orderId) {
			mPayListener.onPaySuc("支付成功 " + orderId);
		}
		
		/**
		 * 出错回调
		 */
		@Override
		public void onError(int code, String msg) {
			LmGameLogger.d(TAG, "code:" + code + ",msg:" + msg);
			// Codes 1, 2, 3 and 7 are forwarded to the init, login, pay and dialog listeners
			// respectively; codes 4, 5 and 6 are only logged, and any other code reaches just the
			// debug log above.
			switch (code) {
			case 1:
				LmGameLogger.e("初始化失败:" + msg);
				if(mInitListener != null)
					mInitListener.initFailed("初始化失败:" + msg);
				break;
			case 2:
				LmGameLogger.e("登录失败:" + msg);
				if(mLoginStateListener != null)
					mLoginStateListener.onLoginFailed("登录失败:" + msg);
				break;
			case 3:
				LmGameLogger.e("支付失败:" + msg);
				if(mPayListener != null)
					mPayListener.onPayFail("支付失败 " + msg);
				break;
			case 4:
				LmGameLogger.e("创角失败:" + msg);
				break;
			case 5:
				LmGameLogger.e("角色升级失败:" + msg);
				break;
			case 6:
				LmGameLogger.e("注销失败:" + msg);
				break;
			case 7:
				LmGameLogger.e("退出失败:" + msg);
				// A failed exit is reported to the dialog listener as a cancel, the counterpart of
				// the confirm sent by exitSuccess.
				if(mDialogListener != null)
					mDialogListener.clickCancel();
				break;
			}
		}
		
		/**
		 * 退出游戏回调
		 */
		@Override
		public void exitSuccess() {
			LmGameLogger.i(TAG, "退出游戏成功");
			if(mDialogListener != null)
				mDialogListener.clickConfirm();
		}
	};
	
	//该方法内实现sdk初始化
	@Override
	protected void initChannel(final Activity activity, initListener listener) {
		mInitListener = listener;
		LmGameLogger.i(TAG, "initChannel");
		// The init result reaches mInitListener asynchronously, through initSuccess or through
		// onError with code 1.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				YYReleaseSDK.getInstance().sdkInit(activity, callback);
			}
		});
	}
	
	@Override
	public void onCreate(final Activity activity, Bundle savedInstanceState) {
		// The base class handles onCreate first, then the SDK gets the same activity.
		super.onCreate(activity, savedInstanceState);
		YYReleaseSDK.getInstance().onCreate(activity);
	}
	
	//该方法内实现sdk登录
	@Override
	protected void loginChannel(final Activity activity, loginStateListener listener) {
		mLoginStateListener = listener;
		LmGameLogger.i(TAG, "开始调用loginChannel");
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The login result arrives later through loginSuccess or through onError with code
				// 2.
				YYReleaseSDK.getInstance().sdkLogin(activity, callback);
			}
		});
	}
	
	//该方法内实现sdk注销
	@Override
	protected void logoutChannel(final Activity activity, boolean isRelogin) {
		// The flag is saved before the early return, so a later logoutSuccess reports the value
		// from the latest call.
		mIsRelogin = isRelogin;
		// Without reported role data the channel logout is sent with an empty GameInfo.
		if(mParams == null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					YYReleaseSDK.getInstance().onSdkLogOut(activity, new GameInfo(), callback);
				}
			});
			return;
		}
		// Rebuilds the same GameInfo fields that submitChannelData sends, from the last stored
		// role data, so the channel sees the current role at logout.
		final GameInfo gameInfo = new GameInfo();
		gameInfo.setZoneId(mParams.getServerId());
		gameInfo.setZoneName(mParams.getServerName());
		gameInfo.setRoleId(mParams.getRoleId());
		gameInfo.setRoleName(mParams.getRoleName());
		// String concatenation turns whatever getRoleLevel returns into text, e.g. a level of 35
		// becomes "35"; the vip, create-time and level-up-time fields are converted the same way.
		gameInfo.setRoleLevel(mParams.getRoleLevel() + "");
		gameInfo.setServerId(mParams.getServerId());
		gameInfo.setVipLevel(mParams.getVip() + "");
		gameInfo.setRolePower(mParams.getPower()); //角色战力信息
		gameInfo.setPartyName(mParams.getPartyName());           //角色所属帮派的名称
		gameInfo.setBalance("");                  //角色虚拟币余额
		gameInfo.setCreateTime(mParams.getRoleCreateTime() + "");//角色创建时间
		gameInfo.setLevelChangeTime(mParams.getRoleLevelUpTime() + "");//角色当前等级更新时间
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				YYReleaseSDK.getInstance().onSdkLogOut(activity, gameInfo, callback);
			}
		});
	}
	
	//按dataType上报角色数据 2：创建角色 3：进入游戏 4：角色升级
	@Override
	protected void submitChannelData(final Activity activity, FusionUserExtraData params) {
		// Stored before the data type is checked, so logout and exit reuse the latest data even
		// when it triggers no SDK call here.
		mParams = params;
		//创建游戏信息
		final GameInfo gameInfo = new GameInfo();
		gameInfo.setZoneId(params.getServerId());
		gameInfo.setZoneName(params.getServerName());
		gameInfo.setRoleId(params.getRoleId());
		gameInfo.setRoleName(params.getRoleName());
		gameInfo.setRoleLevel(params.getRoleLevel() + "");
		gameInfo.setServerId(params.getServerId());
		gameInfo.setVipLevel(params.getVip() + "");
		gameInfo.setRolePower(params.getPower()); //角色战力信息
		gameInfo.setPartyName(params.getPartyName());           //角色所属帮派的名称
		gameInfo.setBalance("");                  //角色虚拟币余额
		gameInfo.setCreateTime(params.getRoleCreateTime() + "");//角色创建时间
		gameInfo.setLevelChangeTime(params.getRoleLevelUpTime() + "");//角色当前等级更新时间

		// The three checks are independent ifs, but a dataType can match at most one; any value
		// other than 2, 3 or 4 only updates mParams.
		if (params.getDataType() == 2) {//上报创建角色
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					YYReleaseSDK.getInstance().createRole(activity, gameInfo, callback);
				}
			});
		}
		if (params.getDataType() == 3) {//上报进入游戏
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					YYReleaseSDK.getInstance().setGameInfo(activity, gameInfo,true, callback);
				}
			});
		}
		if (params.getDataType() == 4){//角色升级
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// No callback is passed, so nothing in callback reacts to a level update.
					YYReleaseSDK.getInstance().levelUpdate(activity, gameInfo);
				}
			});
		}
	}
	
	@Override
	protected void changeLogo(String logoPath) {}
	
	@Override
	public void onCreate(Application app) {
		// Both calls receive the Application, from the Application onCreate hook that Appication
		// defines, separate from the Activity onCreate above.
		YYReleaseSDK.getInstance().onAppCreate(app);
		YYReleaseSDK.getInstance().showSplash(app);
	}
	
	@Override
	public void onAttachBaseContext(Application app, Context base) {
		// The SDK takes the context first and the application second, the reverse of this method's
		// parameters.
		YYReleaseSDK.getInstance().onAppAttachBaseContext(base, app);
	}
	
	@Override
	public void onConfigurationChanged(Application app, Configuration newConfig) {
		YYReleaseSDK.getInstance().onAppConfigurationChanged(newConfig, app);
	}
	
	@Override
	public void onTerminate(Application app) {
		YYReleaseSDK.getInstance().onAppTerminate(app);
	}
	
	/**
	 * 支付
	 */
	@Override
	protected void payChannel(final Activity activity, FusionPayParams params, payListener listener) {
		// Stored before the asynchronous call, so paySuccess and onError code 3 can reach this
		// listener.
		mPayListener = listener;
		LmGameLogger.i(TAG, "开始支付");
		/**
		 * 创建游戏信息
		 */
		final GameInfo gameInfo = new GameInfo();
		gameInfo.setZoneId(params.getServerId());
		gameInfo.setZoneName(params.getServerName());
		gameInfo.setRoleId(params.getRoleId());
		gameInfo.setRoleName(params.getRoleName());
		gameInfo.setRoleLevel(params.getRoleLevel() + "");
		gameInfo.setServerId(params.getServerId());
		gameInfo.setVipLevel(params.getVip() + "");
		// Unlike the role reports, the pay GameInfo uses a fixed power of "0" and empty creation
		// and level-change times.
		gameInfo.setRolePower("0"); //角色战力信息
		gameInfo.setPartyName(params.getPartyName());           //角色所属帮派的名称
		gameInfo.setBalance("");                  //角色虚拟币余额
		gameInfo.setCreateTime("");//角色创建时间
		gameInfo.setLevelChangeTime("");//角色当前等级更新时间

		final GamePayInfo payInfo = new GamePayInfo();
		payInfo.setMoney(params.getTotalPrice() + "");
		// The fusion order id is both the CP order id and the first part of the ext info, joined
		// to the role id by "|": order "O1" and role "R9" give "O1|R9".
		payInfo.setCpOrderId(params.getFusionOrder().getOrder_id());
		payInfo.setExtInfo(params.getFusionOrder().getOrder_id() + "|" + params.getRoleId());
		// getBaseUrl() is concatenated directly with the script name, so any separator must
		// already end the base URL.
		payInfo.setNotifyUrl(getBaseUrl()+"yxfan_notify.php");
		payInfo.setProductId(params.getProductId());
		payInfo.setProductCount(params.getBuyNum());
		payInfo.setProductName(params.getProductName());
		payInfo.setSign(params.getFusionOrder().getExt_sign());
		payInfo.setRatio("10");
		activity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				YYReleaseSDK.getInstance().doPay(activity, gameInfo, payInfo, callback);
			}
		});
	}
	
	@Override
	protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams params) {
		// The map is assigned before filling, so if an exception is thrown partway it is logged
		// and the entries added so far are returned.
		Map<String, String> specialParams = null; 
		try {
			specialParams = new HashMap<String, String>();
			specialParams.put("appId", mAppId);
			specialParams.put("roleId", params.getRoleId());
			specialParams.put("zoneId", params.getServerId());
			specialParams.put("amount", params.getTotalPrice() + "");
		} catch (Exception e) {
			LmGameLogger.Ex(TAG, e);
		}
		return specialParams;
	}
	
	/**
	 * 退出游戏
	 */
	@Override
	protected boolean exitChannel(final Activity activity, dialogListener dialogListener) {
		// The dialog listener is saved first; with no reported role data the method returns true
		// without calling the SDK, so neither clickConfirm nor clickCancel is called.
		mDialogListener = dialogListener;
		if(mParams == null)
			return true;
		final GameInfo gameInfo = new GameInfo();
		gameInfo.setZoneId(mParams.getServerId());
		gameInfo.setZoneName(mParams.getServerName());
		gameInfo.setRoleId(mParams.getRoleId());
		gameInfo.setRoleName(mParams.getRoleName());
		gameInfo.setRoleLevel(mParams.getRoleLevel() + "");
		gameInfo.setServerId(mParams.getServerId());
		gameInfo.setVipLevel(mParams.getVip() + "");
		gameInfo.setRolePower(mParams.getPower()); //角色战力信息
		gameInfo.setPartyName(mParams.getPartyName());           //角色所属帮派的名称
		gameInfo.setBalance("");                  //角色虚拟币余额
		gameInfo.setCreateTime(mParams.getRoleCreateTime() + "");//角色创建时间
		gameInfo.setLevelChangeTime(mParams.getRoleLevelUpTime() + "");//角色当前等级更新时间
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YYReleaseSDK.getInstance().onSdkExit(activity, gameInfo, callback);
			}
		});
		// Returns true once the exit call is posted; the outcome arrives later through exitSuccess
		// (confirm) or onError code 7 (cancel).
		return true;
	}
	
	@Override
	protected void showFlyingBallItem(Activity activity) {

	}
	
	@Override
	public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		// The SDK expects the activity as its last argument, after the result values.
		YYReleaseSDK.getInstance().onActivityResult(requestCode, resultCode, data, activity);
	}
	
	@Override
	public void onStart(Activity activity) {
		YYReleaseSDK.getInstance().onSdkStart(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		YYReleaseSDK.getInstance().onSdkPause(activity);
	}
	
	@Override
	public void onResume(Activity activity) {
		YYReleaseSDK.getInstance().onSdkResume(activity);
	}
	
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		YYReleaseSDK.getInstance().onNewIntent(intent, activity);
	}
	
	@Override
	public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1110 is handed to PermissionHelper; results for any other code are
		// dropped here.
		if (requestCode == 1110) {
			PermissionHelper.getInstance().onRequestPermissionsResult(
					requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onStop(Activity activity) {
		YYReleaseSDK.getInstance().onSdkStop(activity);
	}
	
	@Override
	public void onRestart(Activity activity) {
		YYReleaseSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		// The base class is torn down before the SDK is told about the destroy.
		super.onDestroy(activity);
		YYReleaseSDK.getInstance().onSdkDestory(activity);
	}

	/**
	 * The float ball, state saving, focus, back press and activity configuration hooks have empty
	 * bodies for this channel.
	 */
	@Override
	protected void showFloatBall(Activity activity) {

	}

	@Override
	protected void hideFloatBall(Activity activity) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {

	}


	@Override
	public int getChannelId() {
		// Channel id, name and version are constants that never depend on SDK state.
		return 1028;
	}

	@Override
	public String getChannelName() {
		return "yxfan";
	}

	@Override
	public String getChannelVersion() {
		return "1.3.5";
	}

	/**
	 * 获取是否已安装本渠道应用
	 * @param activity
	 * @return  是否安装
	 */
	@Override
	public boolean isAppInstalled(Activity activity) {
		// Always reports the channel app as not installed, without checking the device.
		return false;
	}

	/**
     * 获取渠道初始化的特殊的参数
     * @return  返回的map对象
     */
    @Override
    public Map<String, String> getNewChannelInitSpecialParam() {
        // The channel has no special init parameters, so null is returned.
        return null;
    }


	@Override
	public void fusionShowVip(Activity activity, FusionUserExtraData mFusionUserExtraData, ShowVipCallback callback) {
		// The VIP and like features are served by SdkCenterManger, not by YYReleaseSDK.
		SdkCenterManger.getInstance().fusionShowVip(activity,mFusionUserExtraData,callback);
	}

	@Override
	public void fusionGetLike(Activity activity, FusionUserExtraData mFusionUserExtraData, GetLikeCallback callback) {
		SdkCenterManger.getInstance().fusionGetLike(activity,mFusionUserExtraData,callback);
	}

	@Override
	public void goTocCommunityCenter(Activity activity) {

	}

	@Override
	public void goToDownloadCenter(Activity activity) {

	}

	@Override
	public String fusionChannel(Activity activity) {
		// The name comes from FusionCommonSdk rather than from this class's getChannelName.
		return FusionCommonSdk.getInstance().getChannelName();
	}

	/**
	 * Every hook from here to the end of the class has an empty body, so a callback passed to any
	 * of them is never invoked.
	 */
	@Override
	public void fusionCallThirdPartyKF(Activity activity,String extra) {

	}

	@Override
	public void fusionCallGetWelfareInfo(Activity activity,String module, ICommonCallBack callBack) {

	}

	@Override
	public void queryGallerySub(List<String> list, GallerySubscribeCallback callback) {

	}

	@Override
	public void fusionCallThirdPartySurvey(Activity activity,String module) {

	}

	@Override
	public void fusionCallGetSurveyForms(Activity activity,String module, FusionQuestionnaire callBack) {

	}

	@Override
	public void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData mFusionUserExtraData, ShowQuestionCallback callback) {

	}

    @Override
    public void fusionQuestionnaire(Activity activity,FusionQuestionnaire questionnaire) {

    }

    @Override
    public void fusionCheckVideo(Activity activity, FusionUserExtraData mFusionUserExtraData, CheckVideoCallback callback) {

    }

    @Override
    public void fusionShowVideo(Activity activity, FusionUserExtraData mFusionUserExtraData, ShowVideoCallback callback) {

    }

	@Override
	protected void subscribeChannel(Activity activity, FusionPayParams params, payListener listener) {

	}

	@Override
	public void getChannelHwSubscriptionState(String orderId, ChannelCommonCallback callback) {

	}

	@Override
	public void subscribeHistoryState(Activity activity, final SubscribeHistoryCallback callback) {

	}

	@Override
	public void subscribeState(Activity activity, SubscribeCallback callback) {

	}

	@Override
	protected void updateCheckVersion(Activity activity, TipsCallback callback) {

	}
}
