/*
 * Hosts a WebView panel that gets a JSON config, parses four page URLs from its nested "account"
 * entry and switches pages with four radio buttons. The config comes from the "float_config_url"
 * preference or, when that is empty, from the presenter's HTTP fetch, which returns through
 * showWebView. Page script calls the SdkJs bridge, registered as QXSDK. Through it the page reads
 * the current session as JSON, writes password, mobile and real-name changes into
 * CallbackResultService's shared session, and asks for a logout or phone call. Those two requests
 * are posted to the fragment's Handler; onDestroy clears pending messages and nulls it, so later
 * bridge calls post nothing.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatFragment extends BaseFragment implements FloatContract.View {
	/**
	 * Message codes for the handler: 2 shows the switch-account dialog, 3 shows the dial dialog
	 * with the number carried in msg.obj.
	 */
	private static final int HANDLER_GO_LOGOUT = 2;
	private static final int HANDLER_GO_CONTACT = 3;
	
	private RadioButton mHotRBtn;
	private RadioButton mGiftRBtn;
	private RadioButton mAccountRBtn;
	private RadioButton mStrategyRBtn;
	private WebView mWebview;
	/**
	 * Assigned through setPresenter when the FloatPresenter built in onAttach registers itself.
	 */
	private FloatContract.Presenter mPresenter;
	private String webViewUrl;
	/**
	 * These four URLs stay null until getData parses a config; the tab clicks load them as they
	 * are.
	 */
	private String account_personal_url;
	private String account_strategy_url;
	private String account_gift_url;
	private String account_hot_url;

	public static FloatFragment newInstance() {
        FloatFragment fragment = new FloatFragment();
        return fragment;
    }

	@Override
	protected void findViewById() {
		mHotRBtn = (RadioButton) findViewById("pb_btn_hot");
		mGiftRBtn = (RadioButton) findViewById("pb_btn_libao");
		mStrategyRBtn = (RadioButton) findViewById("pb_btn_gonglue");
		mAccountRBtn = (RadioButton) findViewById("pb_btn_account");

		mWebview = (WebView) findViewById("pb_account_webview");
	}

	@Override
	protected void loadViewLayout() {
		setContentView("jgsdk_account_web");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The presenter's constructor calls setPresenter on this fragment, so mPresenter is
		// assigned during onAttach; start itself does nothing.
		new FloatPresenter(this).start();
	}

	@Override
	protected void processLogic() {
		String cacheUrl = SpUtils.getStringValue(mActivity,
				"float_config_url");
		// A non-empty cached config is parsed at once and loads the personal page; otherwise the
		// presenter fetches the config and its response later reaches getData through showWebView.
		if(!TextUtils.isEmpty(cacheUrl)){
			getData(cacheUrl);
		}else{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPresenter.getWebviewURL("");
				}
			});
		}

		// webViewUrl holds the personal page here only if the cached config parsed above; on the
		// fetch path it keeps its earlier value, null on first use.
		LmGameLogger.d("webViewUrl===" + webViewUrl);
		WebSettingsUtils.webSettings(mActivity, mWebview, webViewUrl);

		// 添加js交互接口类，并起别名QXSDK
		mWebview.addJavascriptInterface(new SdkJs(mActivity), "QXSDK");
	}

	@Override
	protected void setListener() {
		mHotRBtn.setOnClickListener(this);
		mGiftRBtn.setOnClickListener(this);
		mAccountRBtn.setOnClickListener(this);
		mStrategyRBtn.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping both pending codes and nulling the field means bridge calls after destruction
		// see a null handler and post nothing.
		if(handler != null) {
			handler.removeMessages(HANDLER_GO_LOGOUT);
			handler.removeMessages(HANDLER_GO_CONTACT);
			handler = null;
		}
	}

	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void onSingleClick(View view) {
		if (mStrategyRBtn == view) {
			mWebview.loadUrl(account_strategy_url);
		} else if (mAccountRBtn == view) {
			mWebview.loadUrl(account_personal_url);
		} else if (mGiftRBtn == view) {
			mWebview.loadUrl(account_gift_url);
		} else if (mHotRBtn == view) {
			mWebview.loadUrl(account_hot_url);
		}
	}

	@Override
	protected void onFastClick(View view) {

	}

	@Override
	public void showLoading(String s) {

	}

	@Override
	public void dismissLoading() {

	}

	@Override
	public void showToast(String s) {

	}
	@Override
	public void showWebView(String response) {
		LmGameLogger.d("showWebView："+response);
		getData(response);
	}

	/**
	 * Expects a top-level object whose "account" value, read with getString, is parsed again as
	 * JSON. For example,
	 * {"account":"{\"account\":\"A\",\"strategy\":\"S\",\"gift\":\"G\",\"hot\":\"H\"}"} sets the
	 * personal URL to A, strategy to S, gift to G and hot to H, then loads A.
	 */
	private void getData(String response){
		JSONObject obj;
		String account="";
		try {
			obj = new JSONObject(response);
			account = obj.getString("account");
			JSONObject accountObj = new JSONObject(account);
			account_personal_url = accountObj.getString("account");
			account_strategy_url = accountObj.getString("strategy");
			account_gift_url = accountObj.getString("gift");
			account_hot_url = accountObj.getString("hot");
			webViewUrl = account_personal_url;
			mWebview.loadUrl(webViewUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPresenter(FloatContract.Presenter presenter) {
		this.mPresenter = presenter;
	}
	/**
	 * Shows the two confirmation dialogs requested from the bridge; returning true marks every
	 * message handled, including unknown codes.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			if (msg.what == HANDLER_GO_LOGOUT) {//登出
				final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
				baseHintDialog.setTitle("切换账号提示");
				baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
				baseHintDialog.showBottomAction();
				baseHintDialog.setBottomActionClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseHintDialog.dismiss();
					}
				}, new View.OnClickListener() {
					// Confirming clears the login flag and hides the floating ball before
					// broadcasting "cn.lm.change.user" to the game, then closes the fragment;
					// cancelling only dismisses.
					@Override
					public void onClick(View v) {
						CallbackResultService.isLogin = false;
						FlyingBall.getInstance().disappear();
						baseHintDialog.dismiss();
						if(mWebview!=null){
							mWebview.goBack();
						}
						Intent intent = new Intent();
						intent.setAction("cn.lm.change.user");
						mActivity.sendBroadcast(intent);//通知游戏切换账号
						finishFragment();
					}
				});
				baseHintDialog.show();
			}else if(msg.what == HANDLER_GO_CONTACT){//拨打电话
				// The string passed to PhoneCallTask, appended to "tel:"; ACTION_DIAL only opens
				// the dialer with the number filled in and does not place the call.
				final Object phoneNum = msg.obj;
				final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
				baseHintDialog.setTitle("确认拨打电话提示");
				baseHintDialog.setContent("请确认是否立即联系客服");
				baseHintDialog.showBottomAction();
				baseHintDialog.setBottomActionClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseHintDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseHintDialog.dismiss();

						if(mWebview!=null)
							mWebview.goBack();

						Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
						startActivity(intent);
						finishFragment();
					}
				});
				baseHintDialog.show();
			}
			return true;
		}
	});

	public class SdkJs {
		public SdkJs(Activity activity) {
		}

		/**
		 * 用户信息
		 */
		@JavascriptInterface
		public String getUserInfo() {
			// Returns {"user_info", "fuse_channel_info", "ext_footer"} as a string. With no
			// session the objects get no session fields, only what the two ApiClient calls add. A
			// JSONException leaves the result as an empty string.
			ApiClient mApiClient;
			String g = "";
			try {

				mApiClient = ApiClient.getInstance(mActivity);
				JSONObject root = new JSONObject();

				// 平台用户信息 user_info
				JSONObject userInfoObj = new JSONObject();
				// 登录融合渠道返回的数据
				JSONObject fuseChannelObj = new JSONObject();
				// 附加信息 ext_footer
				JSONObject extFooterObj = new JSONObject();
				// 登录成功返回的Session对象
				if (CallbackResultService.mSession != null) {
					userInfoObj.put("user_id",
							CallbackResultService.mSession.sessionId);
					userInfoObj.put("name", CallbackResultService.mSession.userName);
					userInfoObj.put("phone", CallbackResultService.mSession.mobile);
					userInfoObj.put("email", CallbackResultService.mSession.email);
					userInfoObj.put("password", CallbackResultService.mSession.password);
					userInfoObj.put("charge_limit", CallbackResultService.mSession.chargeLimit);
					userInfoObj.put("real_name_status", CallbackResultService.mSession.realNameStatus);
					userInfoObj.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
					userInfoObj.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
					userInfoObj.put("age", CallbackResultService.mSession.age);

					extFooterObj.put("game_version", PhoneInfoUtil.getPhoneSystem());
					extFooterObj.put("platform_version", Constants.SDK_VERSION);

					fuseChannelObj.put("game_id", CallbackResultService.mSession.gameId);
				}

				mApiClient.getWebviewCommonsdkParms(fuseChannelObj);//渠道参数信息
				mApiClient.getCommonsdkParms(extFooterObj);

				root.put("user_info", userInfoObj);
				root.put("fuse_channel_info", fuseChannelObj);
				root.put("ext_footer", extFooterObj);

				g = root.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 用户信息含密码，不写入日志
			LmGameLogger.d("android to js func userInfo");
			return g;
		}

		/**
		 * 退出登录
		 */
		@JavascriptInterface
		public void showloginView() {
			if(handler != null)
				handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
		}

		@JavascriptInterface
		public void UpdatePassword(String password) {
			// The database receives a new Session carrying only the password, while the shared
			// session, when present, gets it as both password and newPassword.
			Session session = new Session();
			session.password = password;
			if (CallbackResultService.mSession != null) {
				CallbackResultService.mSession.password = password;
				CallbackResultService.mSession.newPassword=password;
			}
			UserDataBase.getInstance(mActivity).update(session);
		}

		@JavascriptInterface
		public void UpdateMobile(String mobile) {
			// The literal "false" sets the shared mobile to an empty string and any other value is
			// stored as given; the Session sent to the database always carries the argument
			// unchanged.
			Session session = new Session();
			session.mobile = mobile;
			if (mobile.equals("false")) {
				CallbackResultService.mSession.mobile = "";
			} else {
				CallbackResultService.mSession.mobile = mobile;
			}
			UserDataBase.getInstance(mActivity).update(session);
		}

		@JavascriptInterface
		public void updaterealNameStatus(int updaterealNameStatus) {
			Session params = new Session();
			params.realNameStatus = updaterealNameStatus;
			// Only the shared in-memory session changes; nothing is written to the database.
			if (CallbackResultService.mSession != null) {
				CallbackResultService.mSession.realNameStatus = updaterealNameStatus;
			}
		}

		@JavascriptInterface
		public void updaterealName(String data) {
			// Expects int fields "real_name_status" and "age", e.g.
			// {"real_name_status":1,"age":20}. Empty input returns at once. The session is updated
			// before the callback, so a missing key throws first, skips realNameOnFinish and only
			// logs an error.
			Log.d("fusion_lm_sdk","updaterealNameStatus:=================data===="+data);
			if(TextUtils.isEmpty(data)){
				return;
			}
			try {
				JSONObject root = new JSONObject(data);
				if(CallbackResultService.mSession != null){
					CallbackResultService.mSession.realNameStatus = root.getInt("real_name_status");
					CallbackResultService.mSession.age = root.getInt("age");
				}
				if(CallbackResultService.commonCallBack!=null)
					CallbackResultService.commonCallBack.realNameOnFinish(data);
			} catch (Exception e) {
				Log.e("fusion_lm_sdk","updaterealName err"+e.getMessage());
			}
		}

		@JavascriptInterface
		public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
			Session params = new Session();
			//添加关注公众号 是否获奖状态
			params.attentionHavePrizeStatus = attentionHavePrizeStatus;
			// Stored only on the shared in-memory session, not in the database.
			if (CallbackResultService.mSession != null) {
				CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
			}
		}



		@JavascriptInterface
		public void updateNotice(boolean isOpen) {
			if (isOpen) {
				PhoneInfoUtil.setNoticeState(mActivity, true);
			} else {
				PhoneInfoUtil.setNoticeState(mActivity, false);
			}
		}

		/**
		 * 联系客服
		 */
		@JavascriptInterface
		public void Services() {
			LmGameLogger.d("JavascriptInterface Services");
		    // The help URL is split on underscores, and the help dialog opens only when there are
		    // at least two parts, e.g. "a_b"; with one part nothing is shown.
		    String str = CallbackResultService.initResult.getHelpUrl();
		    String[] contactNumber = str.split("_");
		    try {
				if(contactNumber.length>1) {
					new HelpDialog(mActivity).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity,"异常" ,Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void QunNumber(String qqGroup) {
			LmGameLogger.d("JavascriptInterface qqGroup");
			try {
				// Copies the given text to the system clipboard under the label "Label" and
				// confirms with a toast; any failure shows an error toast.
				ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("Label", qqGroup);
				clipboardManager.setPrimaryClip(clipData);
				Toast.makeText(mActivity,"复制成功" ,Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity,"异常" ,Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void PhoneCallTask(String Number) {
			// Message.obtain takes a message from the shared pool; the number travels in obj to
			// the dial dialog in the handler.
			Message msg = Message.obtain();
			msg.obj = Number;
			msg.what = HANDLER_GO_CONTACT;
			if(handler != null)
				handler.sendMessage(msg);
		}

		/**
		 * 复制
		 */
		public void copy(){ }
	}
}
