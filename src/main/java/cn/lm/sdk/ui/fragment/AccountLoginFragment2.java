/*
 * Account-and-password login screen. It prefills the name and password fields from the shared
 * session in CallbackResultService or from fragment arguments, and offers a dropdown of accounts
 * read from the USER.DAT file under FileUtil.INFO_DIR. A login tap is checked against the
 * agreement box and debounced. If the typed text matches a saved phone number it is swapped for
 * that account's user name, and the credentials go to the presenter. The presenter then calls back
 * through the LoginContract.View methods to show progress, toasts, the real-name step or success;
 * many of those callbacks are empty here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.LoginNotice;
import cn.lm.sdk.entry.Session;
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

/**
 * Serves as the LoginContract.View for a LoginPresenter created in onAttach. The presenter reaches
 * this fragment only through setPresenter, and navigation goes through mFragmentCallBack.jump.
 */
public class AccountLoginFragment2 extends BaseFragment implements LoginContract.View{
	private TextView registerBtn;// 立即注册
	private EditText userName;// 用户名
	private ImageView clear;// 清空输入框
	private EditText password;// 密码
	private TextView phoneLogin;
	private ImageView pullImage;// 下拉列表
	private Button loginBtn;// 登录
	private TextView forgetPassword;//忘记密码
	private RelativeLayout userNameLayout;//用户名输入框整个布局

	/**
	 * Read from the arguments in processLogic. A non-empty modfifyPsw takes precedence over any
	 * session password when the field is prefilled.
	 */
	private String modfifyAccountName,modfifyPsw;
	/**
	 * selectView is inflated once in initPopuWindow. selectPopupWindow is created lazily on the
	 * first dropdown tap and reused after that.
	 */
	private View selectView;
	private PopupWindow selectPopupWindow;

	//登录界面标题名称
	private String loginAccountTitleName = "账号登录";
	/**
	 * Replaced by the "is_show_back_btn" argument, which can be null if the key is absent. The
	 * value "1" makes processLogic blank the remembered password.
	 */
	private String isShowBackBtn = "0";


	private ImageView pass_eye;

	private TextView agreement; //用户协议
	private TextView privacyPolicy; // 隐私协议
	private CheckBox acceptAgreement;

	private TextView mLogoConfigTv;

	/**
	 * Assigned only in setPresenter. toLogin and the completion callbacks need it set before a
	 * login can start.
	 */
	private LoginContract.Presenter mPresenter;

	@Override
	protected void findViewById() {
		userName = findViewById("pb_login_account_username");
		// A transformation method changes only what is displayed, so getText in toLogin still
		// returns the characters exactly as typed.
		userName.setTransformationMethod(new AllCapTransformationMethod());
		password = findViewById("pb_login_account_password");
		userNameLayout= findViewById("pb_login_account_username_layout");
		clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
		phoneLogin = findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));
		pullImage = findViewById("jg_select_account");
		forgetPassword = findViewById("pb_login_account_help");
		loginBtn = findViewById("pb_login_account_login");
		registerBtn = findViewById("tv_pb_switch_register");
		pass_eye=findViewById("pb_pass_eye");
		agreement = findViewById("pb_login_agreement");
		acceptAgreement = findViewById("pb_login_acceptAgreement");
		privacyPolicy = findViewById("tv_pb_login_privacy_policy");

	}

	/**
	 *保存用户信息到sd卡
	 * @param session
	 */
	private void saveUserDataSdkcard(Session session) {
		// When external storage is not mounted, the file copy is skipped. syncSession still
		// updates the database afterwards.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		UserInfo userInfo = new UserInfo(session.userName,
				session.password);
		userInfo.setPhone(session.mobile);
		// initPopuWindow reads this same path, so accounts saved here show up in the dropdown the
		// next time it is built.
		String fileName = FileUtil.INFO_DIR + "USER.DAT";
		LmGameLogger.d("保存到="+fileName);
		UserFileUtil userFileUtil = UserFileUtil.getInstance(fileName);
		userFileUtil.saveUser(userInfo,mActivity);
	}
	/**
	 * 同步数据库中的数据
	 *
	 * @param session
	 */
	public void syncSession(final Session session) {
		// The file and database writes run on a ThreadManager worker instead of the UI thread. The
		// caller returns before they finish.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				UserDataBase mUserDataBase = UserDataBase
						.getInstance(mActivity);

				saveUserDataSdkcard(session);
				mUserDataBase.update(session);
			}
		});
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before the base class builds the view, so processLogic sees the flag when it fills
		// the fields.
		Bundle arg = getArguments();
		if(arg!=null){
			isShowBackBtn = arg.getString("is_show_back_btn");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView("jgsdk_login_account2");
	}

	@Override
	protected void processLogic() {
		if(getArguments()!=null){
			modfifyAccountName = getArguments().getString("modfifyAccountName");
			modfifyPsw = getArguments().getString("modfifyPsw");
		}

		// The mobile number takes priority over the user name. For example, a session with mobile
		// "13800000000" and userName "abc" shows the mobile number.
		if (!(CallbackResultService.mSession == null)&&!TextUtils.isEmpty(CallbackResultService.mSession.mobile)){
			userName.setText(CallbackResultService.mSession.mobile);
			if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
				password.setText(CallbackResultService.mSession.password);
			}

		} else if (!(CallbackResultService.mSession == null)&&!TextUtils.isEmpty(CallbackResultService.mSession.userName)){

				userName.setText(CallbackResultService.mSession.userName);
				if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
					password.setText(CallbackResultService.mSession.password);
				}
		}

		// Runs after the session prefill, so a password passed in the arguments replaces the
		// session password.
		if (!TextUtils.isEmpty(modfifyPsw)){
			password.setText(modfifyPsw);
		}

		//设置默认密码
		if (!(CallbackResultService.mSession == null) && TextUtils.isEmpty(modfifyPsw)){
			if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
				password.setText(CallbackResultService.mSession.password);
			}
		}

		// Runs last, so it overrides every prefill above. The password is blanked in the field and
		// in the shared session, and syncSession then writes the blank password to the file and
		// the database.
		if(isShowBackBtn!=null&&isShowBackBtn.equals("1")){
			password.setText("");
			if (CallbackResultService.mSession != null) {
				CallbackResultService.mSession.password = "";
				syncSession(CallbackResultService.mSession);
			}
		}

		// Builds only the list content here. The popup window itself waits for a dropdown tap
		// because it needs the measured width of the name field.
		initPopuWindow(mActivity);

	}

	@Override
	protected void setListener() {
		clear.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		pass_eye.setOnClickListener(this);
		agreement.setOnClickListener(this);
		privacyPolicy.setOnClickListener(this);
		phoneLogin.setOnClickListener(this);
		pullImage.setOnClickListener(this);

	}
	@Override
	protected void getExtraParams() {


	}

    /**
     * Time of the last tap, whether or not that tap was accepted.
     */
    private long currClickTime = 0;
    public void toLogin(){
        long nowClickTime = System.currentTimeMillis();
        // Each rejected tap also moves the reference time. With taps at 0, 600 and 1300 ms, the
        // first logs in, the second is rejected, and the third is rejected too because 1300 - 600
        // = 700 is under 1000.
        if (nowClickTime - currClickTime < 1000) {
            currClickTime = nowClickTime;
            return;
        }
        currClickTime = nowClickTime;
		String userNameText = userName.getText().toString();
		// 输入的是手机号时换成对应的用户名
		UserInfoList users = FileUtil.getUserNewList(mActivity);
		if (users!=null){
			for (UserInfo user:users.getUserInfos()) {
				if (userName.getText().toString().equals(user.getPhone())){
					userNameText = user.getUserName();
				}
			}
		}

		// Sends the mapped name and the raw password text. The presenter's later callbacks drive
		// the loading dialog and the result.
		mPresenter.login(0,userNameText,password.getText().toString());
    }


	@Override
	protected void onFastClick(View v) {

	}

	@Override
	protected void onSingleClick(View v) {
		if (loginBtn == v) {
			// acceptAgreementValidation returns its argument unchanged, so an unchecked box blocks
			// the login with a toast.
			if(!acceptAgreementValidation(acceptAgreement.isChecked())){
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"请阅读并勾选同意《用户协议》和《隐私政策》");
				return;
			}

			toLogin();
		} else if (registerBtn == v) {
			// The registration screen depends on getRegUiCfg(). A value of 1 selects the real-name
			// form; anything else, or a missing initResult, selects the plain form. Both paths log
			// event 2.
			if(CallbackResultService.initResult!=null&&CallbackResultService.initResult.getRegUiCfg() == 1){
				//如果生效,实名制界面
				LoginActivity.recordLog(mActivity,2);
				if (mFragmentCallBack != null) {
					mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
				}
			}else{
				LoginActivity.recordLog(mActivity,2);
				if (mFragmentCallBack != null) {
					mFragmentCallBack.jump(AccountRegisterFragment2.class, null);
				}
			}

		}else if(pass_eye ==v ){
			// isOpen is true while the password is shown in plain text. Each tap swaps the
			// transformation method and the eye icon together.
			if(isOpen){
				pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));;
				isOpen=false;
				password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
				isOpen=true;
			}
		}else if (forgetPassword == v){
			LoginActivity.recordLog(mActivity,5);
			if(mFragmentCallBack!=null){
				mFragmentCallBack.jump(LoginForgetPswFragment2.class,null);
			}
		}else if(phoneLogin==v){
			LoginActivity.recordLog(mActivity,1);
			if(mFragmentCallBack!=null){
				mFragmentCallBack.jump(PhoneLoginFragment2.class,null);
			}
		}else if(agreement == v){
			// Opens the URL in CommonWebviewActivity with flag 1. If the URL is missing, a toast
			// appears instead of a blank page.
			if(CallbackResultService.initResult!=null&&!TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())){
				LoginActivity.recordLog(mActivity,7);
				Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
	            intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
	            intent.putExtra("flag", 1);
				startActivity(intent);
			}else{
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"获取网络协议失败");
			}
		}else if(privacyPolicy == v){
			// Works the same way as the agreement link but uses the privacy URL and records no log
			// event.
			if(CallbackResultService.initResult!=null&&!TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())){
				Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
	            intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
	            intent.putExtra("flag", 1);
	            startActivity(intent);
			}else{
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"获取隐私协议失败");
			}

		}  else if (clear == v) {
			if (userName != null) {
				userName.setText("");
			}
		} else if (pullImage == v) {
			selectAccountInList(mActivity);
		}
	}


	/**
	 * Toggles the dropdown. An existing popup is shown or dismissed and the arrow icon is flipped.
	 * If no popup exists yet, one is created, unless initPopuWindow has not yet inflated
	 * selectView.
	 */
	public void selectAccountInList(final Context context) {
		if (selectPopupWindow != null) {
			if (selectPopupWindow.isShowing()) {
				pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
				selectPopupWindow.dismiss();
			} else {
				pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
				selectPopupWindow.showAsDropDown(userNameLayout);
			}

		} else {
			if (selectView == null) {
				return;
			}

			//新建popwindow，宽度与用户名输入框一致
			selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), -2,true);
			selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
					ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
			// Resets the arrow for every kind of dismissal, including an outside touch or an item
			// pick, not only this method's own toggle.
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

	private void initPopuWindow(Activity context) {
		String fileName = FileUtil.INFO_DIR + "USER.DAT";
		LmGameLogger.d("fileName="+fileName);
		// The adapter and the click listener share this list. It is read only once per
		// processLogic, so accounts saved later appear only after the fragment rebuilds it.
		final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
		LmGameLogger.d("users="+users);
		selectView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "lmsdk_login_select"),
				null);
		ListView listView = (ListView) selectView.findViewById(ResourceUtil.getId(context, "pb_login_select_list_view"));

		SelectItemAdapter adapter = new SelectItemAdapter(context, users);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo user = users.get(position);
				String userNameStr = user.getUserName();
				String phone = user.getPhone();
				// The field shows the phone number when one is saved and otherwise the user name.
				// toLogin maps a phone number back to the user name before sending.
				if (TextUtils.isEmpty(phone) || phone == null) {
					phone = userNameStr;
				}

				String pwdStr = user.getUserPassword();
				userName.setText(phone);
				password.setText(pwdStr);

				if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
					selectPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 登录成功的回调
	 */
	@Override
	public void showLoginSuccess() {
		// The banner prefers the mobile number over the user name. Text longer than nine
		// characters is cut to nine plus "...", so "abcdefghijk" becomes "abcdefghi...".
		if(!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && !(CallbackResultService.mSession == null)){
			if(CallbackResultService.mSession.mobile!=null){
				String  userNameShort = CallbackResultService.mSession.mobile.length() > 9 ? CallbackResultService.mSession.mobile.substring(0,9)+"..." : CallbackResultService.mSession.mobile;
				JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000,"正在登录："+userNameShort);
			}
		}else if(!(CallbackResultService.mSession == null)&& !TextUtils.isEmpty(CallbackResultService.mSession.userName)){
				if(CallbackResultService.mSession.userName.length()>9){
					String  userNameShort = CallbackResultService.mSession.userName.substring(0,9)+"...";
					JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000,"正在登录："+userNameShort);
				}else{
					JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000,"正在登录："+CallbackResultService.mSession.userName);
				}
		}

		// Reports the result through the presenter before the host activity finishes.
		mPresenter.callBackLoginResult();
		if(getActivity()!=null){

			getActivity().finish();
		}
	}

	@Override
	public void showRealNamePop(boolean isFirst) {
		Bundle bundle = new Bundle();
		bundle.putInt("from_type", 0);
		if (mFragmentCallBack != null) {
			mFragmentCallBack.jump(RealNameFragment.class, bundle);
		}
	}

	@Override
	public void showBindPhonePop() {

	}

	@Override
	public void showLoginSwitch(int type) {

	}

	@Override
	public void setLoginSwitchLimit(boolean state) {

	}

	@Override
	public void showForgetPop() {

	}

	@Override
	public void showLoginNotice(){
		//记录日志
		if(CallbackResultService.initResult!=null&&CallbackResultService.initResult.getLoginNotice()!=null) {
			// Logs the notice id together with the session id, or "0" when there is no session.
			// Both the confirm and the close actions finish the activity. If no notice is
			// configured, nothing is shown.
			ApiClient.getInstance(mActivity).sendNoticeLog(0,CallbackResultService.initResult.getLoginNotice().getId(),(CallbackResultService.mSession!=null)?CallbackResultService.mSession.sessionId:"0");
			LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
			TipsDialog dialog = DialogHelper.showTipsOnlyNoCancel(mActivity,
					loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
			dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
				@Override
				public void onConfirm() {
					mActivity.finish();
				}
			});
			dialog.setOnCloseListener(new TipsDialog.TipsCloseListener(){
				@Override
				public void onClose() {
					mActivity.finish();
				}
			});
		}

	}

	@Override
	public void showLoading(String message) {
		// The dialog is created with the message only when none exists. A later call while one is
		// held reuses it and shows it again without applying the new message.
		if (this.mActivity == null) {
			return;
		} else {
			if (dialog == null) {
				dialog = DialogHelper.showProgress(this.mActivity, message, false);
			}
			dialog.show();
		}
	}
	@Override
	public void showToast(String message) {
		JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,message);
	}

	@Override
	public void showTitle(String title) {

	}

	@Override
	public void setLoginEnabled(boolean state) {

	}

	@Override
	public void completeRealName() {
		mPresenter.callBackLoginResult();
		if(getActivity()!=null){

			getActivity().finish();
		}

	}

	@Override
	public void completeBindPhone() {
		mPresenter.callBackLoginResult();
		if(getActivity()!=null){
			getActivity().finish();
		}
	}

	private Dialog dialog;

	@Override
	public void dismissLoading() {
		// The finally block clears the field even if dismiss throws, so the next showLoading
		// builds a new dialog.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dialog = null;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A new presenter is made on each attach. The fragment holds it only if the presenter
		// hands itself back through setPresenter.
		LoginPresenter presenter = new LoginPresenter(this);
		presenter.start();
	}

	@Override
	public void showCodeCountdown() {

	}

	@Override
	public void selectRegisterMethod(int type) {

	}

	@Override
	public boolean screenshot() {
		return false;
	}

	@Override
	public void showScreenShotSucc() {

	}

	@Override
	public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
	}

	@Override
	public void showHistoryAccount(String userName, String pwd) {

	}

	@Override
	public void showLastAccount(String userName, String pwd) {

	}

	@Override
	public void showPhoneEmpty() {

	}

	@Override
	public void showFastRegisterAccount(String[] accountList) {

	}

	@Override
	public boolean onBackPressed() {

		// Back is always consumed and switches to the phone login screen instead of closing the
		// activity.
		if(mFragmentCallBack!=null){
			mFragmentCallBack.jump(PhoneLoginFragment2.class,null);
		}
		return true;
	}

	@Override
	public void showPopLoading() {

	}

	@Override
	public void hidePopwindow() {

	}

	@Override
	public boolean agreementIsChecked() {
		return false;
	}
	private boolean acceptAgreementValidation(boolean acceptable ){
		if(!acceptable){
			return false;
		}
		return true;
	}

	/**
	 * Starts false, which matches the masked password at startup.
	 */
	boolean isOpen=false;

}
