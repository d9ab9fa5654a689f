/*
 * Fast-login screen for saved accounts. It pre-fills the account and password from the current
 * session. A dropdown lists accounts stored on the device. Before any login the agreement box must
 * be ticked. An entered phone number is mapped back to its stored user name, and the login is
 * handed to the LoginContract presenter. The presenter then calls back into this view to show
 * loading, toasts, notices or the real-name screen, and several of those callbacks report the
 * result and finish the host activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.adapter.SelectItemAdapter;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.entry.LoginNotice;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastTitle;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.UserFileUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录界面
 */

public class FastLoginFragment2 extends BaseFragment implements LoginContract.View {

	private TextView userName;
	private TextView password;
	private RelativeLayout userNameLayout;
	private Button loginBtn;
	private ImageView pullImage;
	private TextView phoneLogin;
	private TextView agreement;
	private CheckBox acceptAgreement;
	private TextView privacyPolicy;
	private View selectView;
	private PopupWindow selectPopupWindow;

	private LoginContract.Presenter mPresenter;

	private Dialog dialog;
	private String dialogTitleName = "快速登录";


	/**
	 * Time of the last login attempt in milliseconds, used by toLogin to drop rapid repeat taps.
	 */
	private long currClickTime = 0;

	public void toLogin() {
		// Any tap less than 1000 ms after the previous one is ignored, but it still refreshes the
		// timestamp. So taps 600 ms apart keep being dropped until a full second passes with no
		// tap.
		long time = System.currentTimeMillis();
		long timeD = time - currClickTime;
		if (timeD < 1000) {
			currClickTime = time;
			return;
		}
		currClickTime = time;
		String username = userName.getText().toString();
		
		//因为输入的是手机号  所以要对应上实际上的用户名
		String trueName=username;
		//读取本地账号 
		UserInfoList allUserList = FileUtil.getUserNewList(mActivity);
		// Every stored account is checked, so if two entries share the typed phone number, the
		// later one's user name wins. When nothing matches, the typed text is sent as it is.
		if (allUserList != null) {
			List<UserInfo> userInfos = allUserList.getUserInfos();
			
			for (UserInfo userInfo : userInfos) {
				if (userName.getText().toString().equals(userInfo.getPhone())) {
					 trueName=userInfo.getUserName();
					
				}
			}	
		}
		// The text comes from getText, so the upper-case transformation on the field affects only
		// what is shown, not what is sent. mPresenter is set only through setPresenter and must be
		// present here.
		mPresenter.login(0, trueName, password.getText().toString());
	}


	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void findViewById() {

		// Display-only transformation: the field shows upper case while its stored text keeps the
		// case that was typed or set.
		userName = (TextView) findViewById("pb_login_account_username");
		//设置全部都大写的转换
		userName.setTransformationMethod(new AllCapTransformationMethod());
		
		password = (TextView) findViewById("pb_login_account_password");
		userNameLayout = (RelativeLayout) findViewById("pb_login_account_username_layout");
		loginBtn = (Button) findViewById("pb_login_account_login");
		pullImage = (ImageView) findViewById("pb_login_account_select");
		phoneLogin = (TextView) findViewById("tv_pb_switch_phone_login");

		agreement = (TextView) findViewById("pb_login_agreement");
		acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
		privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");
	}

	@Override
	public boolean screenshot() {
        return false;
		
	}

	@Override
	public void showScreenShotSucc() {
	}

	@Override
	protected void loadViewLayout() {
		// Layout names are resolved at runtime through ResourceUtil rather than R constants.
		// Fields looked up in findViewById must come from this layout.
		setContentView("jgsdk_login_fast_login_list_account2");
	}

	@Override
	protected void processLogic() {
		// Builds the dropdown content early, so that selectAccount finds selectView ready on the
		// first tap of the arrow.
		initPopuWindow(mActivity);
		if (CallbackResultService.mSession != null) {
			userName.setText(CallbackResultService.mSession.userName);

			// A stored mobile number replaces the user name just set, and the phone icon is shown.
			// With no mobile, the plain user name stays and no icon is set here.
			if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
				if (CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
					userName.setText(CallbackResultService.mSession.mobile);
					int resId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
					Drawable nav_up = mActivity.getDrawable(resId);
					userName.setCompoundDrawablesRelativeWithIntrinsicBounds(nav_up, null, null, null);
				}
			}


			password.setText(CallbackResultService.mSession.password);
		}
	}

	@Override
	protected void setListener() {
		phoneLogin.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		pullImage.setOnClickListener(this);
		agreement.setOnClickListener(this);
		privacyPolicy.setOnClickListener(this);
	}

	@Override
	protected void onFastClick(View v) {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The presenter is created and started on attach, before any click can reach toLogin.
		new LoginPresenter(this).start();
	}

	@Override
	protected void onSingleClick(View v) {
		if (loginBtn == v) {
			// 需要验证协议是否勾选
			if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
				return;
			}
			toLogin();
		} else if (pullImage == v) {
			selectAccount(mActivity);
		} else if (phoneLogin == v) {
			if (mFragmentCallBack != null) {
				mFragmentCallBack.jump(PhoneLoginFragment2.class, null);
			}

			// Logs event code 3 when the user switches to phone login. The jump itself happens
			// only when a fragment callback is attached.
			LoginActivity.recordLog(mActivity, 3);
		} else if (agreement == v) {
			if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
				// Event code 7 is logged only for the user agreement link, and only when its URL
				// is available.
				LoginActivity.recordLog(mActivity, 7);
				Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
				intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
				intent.putExtra("flag", 1);
				startActivity(intent);
			} else {
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
			}
		} else if (privacyPolicy == v) {
			if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
				Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
				intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
				intent.putExtra("flag", 1);
				startActivity(intent);
			} else {
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
			}
		}
	}

	private void initPopuWindow(final Activity activity) {
		// The account list shown in the dropdown comes from this USER.DAT file. toLogin reads its
		// phone-to-name lookup from FileUtil.getUserNewList instead.
		String fileName = FileUtil.INFO_DIR + "USER.DAT";
		LmGameLogger.d("fileName=" + fileName);
		final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
		LmGameLogger.d("users=" + users);
		selectView = (View) LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "lmsdk_login_select"), null);
		ListView listView = (ListView) selectView.findViewById(ResourceUtil.getId(activity, "pb_login_select_list_view"));

		SelectItemAdapter adapter = new SelectItemAdapter(activity, users);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the same users list given to the adapter, so
				// both must keep the same order.
				UserInfo userInfo = users.get(position);
				String name = userInfo.getUserName();

				Drawable nav_up;
				// Accounts with a phone show the phone number and phone icon. Others show the user
				// name and user icon. Either way the stored password fills the password field.
				if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone() != null) {
					name = userInfo.getPhone();
					int resId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
					nav_up = mActivity.getDrawable(resId);
					userName.setCompoundDrawablesRelativeWithIntrinsicBounds(nav_up, null, null, null);
				} else {
					int resId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_user_icon");
					nav_up = mActivity.getDrawable(resId);
					userName.setCompoundDrawablesRelativeWithIntrinsicBounds(nav_up, null, null, null);
				}


				String pwd = userInfo.getUserPassword();
				userName.setText(name);
				password.setText(pwd);
				if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
					selectPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Toggles the dropdown under the account row and flips the arrow image between up and down.
	 * The window is created lazily on first use and reused afterwards.
	 */
	public void selectAccount(final Context context) {
		if (selectPopupWindow != null) {
			if (selectPopupWindow.isShowing()) {
				pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
				selectPopupWindow.dismiss();
			} else {
				pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
				selectPopupWindow.showAsDropDown(userNameLayout);
			}
		} else {
			// With no inflated list there is nothing to show, so the tap is ignored.
			if (selectView == null) {
				return;
			}
			// Width is taken from the account row at the moment of first creation and is not
			// updated later. The window is focusable, so touching outside dismisses it.
			selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
			// Resets the arrow however the window closes, whether by item pick, outside touch or a
			// second tap.
			selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
				}
			});
			pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
			selectPopupWindow.showAsDropDown(userNameLayout);
		}

	}

	@Override
	public void hidePopwindow() {

	}

	@Override
	public boolean agreementIsChecked() {
		return false;
	}


	@Override
	public void showLoginSuccess() {
		if(!TextUtils.isEmpty(CallbackResultService.mSession.mobile)){
			if(CallbackResultService.mSession != null&& CallbackResultService.mSession.mobile != null){
				// Names longer than 9 characters are cut to their first 9 plus "...". For example,
				// an 11-digit mobile shows its first 9 digits followed by "...". A mobile number
				// takes priority over the user name.
				String name = CallbackResultService.mSession.mobile.length() > 9 ? CallbackResultService.mSession.mobile.substring(0,9)+"..." : CallbackResultService.mSession.mobile;
				JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + name);
			}
		}else {
			if(CallbackResultService.mSession != null && CallbackResultService.mSession.userName != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)){
				if(CallbackResultService.mSession.userName.length()>9){
					String name = CallbackResultService.mSession.userName.substring(0,9)+"...";
					JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + name);
				}else {
					JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
				}
			}
		}
		// Result reporting and finishing happen after the toast is requested, whether or not a
		// toast was shown.
		mPresenter.callBackLoginResult();

		if(getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void showRealNamePop(boolean mustAuthentication) {
		// RealNameFragment receives from_type 0 in its arguments. No jump happens when no fragment
		// callback is attached.
		Bundle bundle = new Bundle();
		bundle.putInt("from_type", 0);
		if (mFragmentCallBack != null) {
			mFragmentCallBack.jump(RealNameFragment.class, bundle);
		}
	}

	@Override
	public void showLoginNotice() {
		if (CallbackResultService.initResult == null || CallbackResultService.initResult.getLoginNotice() == null) {
			return;
		}
		// Logs that the notice was shown, using the session id when there is a session and "0"
		// otherwise.
		ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), CallbackResultService.mSession!=null? CallbackResultService.mSession.sessionId : "0");
		LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
		TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(mActivity, loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
		// Both confirming and closing the notice finish the activity, so the notice ends this
		// screen either way.
		tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

			@Override
			public void onConfirm() {
				mActivity.finish();
			}
		});
		tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {

			@Override
			public void onClose() {
				mActivity.finish();
			}
		});
	}

	@Override
	public void showLoading(String msg) {
		if(mActivity == null){
			return;
		}
		// An existing dialog is reused and shown again, so msg only takes effect when a new dialog
		// is created.
		if (dialog == null) {
			dialog = DialogHelper.showProgress(mActivity, msg,
					false);
		}

		dialog.show();
	}

	@Override
	public void dismissLoading() {
		try{
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		finally {
			// Clearing the reference even after a failed dismiss makes the next showLoading build
			// a fresh dialog with its new message.
			dialog  = null;
		}
	}

	@Override
	public void showToast(String msg) {
		JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
	}

	@Override
	public void setPresenter(LoginContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void completeBindPhone() {
		// Same ending as completeRealName: report the login result to the presenter, then finish
		// the host activity if it is still attached.
		mPresenter.callBackLoginResult();
		if(getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void completeRealName() {
		mPresenter.callBackLoginResult();

		if(getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Returns the checkbox state unchanged. It is used only by the login button, before toLogin.
	 */
	private boolean acceptAgreementValidation(boolean checked) {
		if (!checked) {
			//未勾选，无法继续
			return false;
		}
		return true;
	}

	@Override
	public void showTitle(String msg) {

	}

	@Override
	public void showLastAccount(String account, String password) {

	}


	@Override
	public void showHistoryAccount(String account, String password) {

	}

	@Override
	public void showFastRegisterAccount(String[] accountPassword) {

	}

	@Override
	public void selectRegisterMethod(int registerMethod) {

	}

	@Override
	public void showPopLoading() {

	}

	@Override
	public void showCodeCountdown() {

	}

	@Override
	public void showBindPhonePop() {

	}

	@Override
	public void showLoginSwitch(int loginSwitch) {

	}

	@Override
	public void showPhoneEmpty() {
	}

	@Override
	public void showForgetPop() {

	}

	@Override
	public void setLoginEnabled(boolean enabled) {

	}

	@Override
	public void setLoginSwitchLimit(boolean enabled) {

	}

	@Override
	public boolean onBackPressed() {
		// Returns true unconditionally, whatever the screen state.
		return true;
	}
}
