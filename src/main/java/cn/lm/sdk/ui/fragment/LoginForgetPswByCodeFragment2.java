/*
 * Runs a screen that resets a password by SMS code. The account's JSON arrives in the fragment
 * arguments, the user asks for a code, then submits the code with a new password typed twice.
 * getExtraParams keeps the raw JSON, and processLogic parses userId and userName from it and
 * colors the phone inside the title. The code request (getSmsCode, then dealSendCode and
 * decryptResponseResult) stores the sign and timeout that modifyPsw later sends with the new
 * password. On success it jumps to AccountLoginFragment2, and back navigation returns to
 * LoginForgetPswFragment2.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both BaseFragment's lifecycle hooks and the view side of LoginContract; most
 * LoginContract.View callbacks here are empty, and mPresenter is set only through setPresenter.
 */
public class LoginForgetPswByCodeFragment2 extends BaseFragment implements LoginContract.View {

	private Activity context;
	private TextView getCode;
	private EditText acountET, smsCodeET;   //修改密码的账号,验证码
	private RelativeLayout backBtnTitle;
	private Button backBtn;
	private EditText newPsw;
	private EditText confirmPsw;
	private EditText password;
	private EditText phoneNumber;
	private Button confirmBtn;
	private LinearLayout connectKF;
	private ImageView pswEye,pswEye2;
	/**
	 * True while the new-password field shows plain text; onSingleClick flips it together with the
	 * eye icon and transformation method.
	 */
	boolean isOpen = false;
	boolean isOpenConfirmPsw = false;
	/**
	 * dataUserInfo is the raw JSON string from the arguments; userId and userName are parsed from
	 * it in processLogic, and userId is sent with the password change.
	 */
	private String dataUserInfo,userId,userName;

	/**
	 * Static, so one timer button is shared by every instance of this fragment; it is created
	 * lazily by getInstance under lock.
	 */
	private static CountDownTimerButton countDownButton;
	private static byte[] lock = new byte[0];
	private LoginContract.Presenter mPresenter;
	private String phoneNumberText, codeNumberText, passwordText;
	private TextView smsCodeTV; //获取验证码
	/**
	 * timeout and sign stay null until a code request succeeds; dealSendCode fills them from the
	 * decrypted reply and modifyPsw sends them to modifyPwdByPhone.
	 */
	private String timeout;
	private String sign;   // 短信签名
	private TextView tipsUnbindBtn; //解除绑定
	private TextView titleMsg;
	private Dialog dialog;

	/**
	 * The first call builds the shared timer around the given view, and the second null check
	 * inside the lock keeps two threads from both creating one. Later calls point
	 * CountDownTimerButton.getInstance(), when non-null, at the new view but still return the
	 * stored countDownButton.
	 */
	private static CountDownTimerButton getInstance(TextView getCode){
		if (countDownButton == null) {
			synchronized (lock) {
				if (countDownButton == null) {
					countDownButton = new CountDownTimerButton(getCode);
				}
			}
		}else{
			CountDownTimerButton instace = CountDownTimerButton.getInstance();
			if(instace != null) {
				instace.setButton(getCode);
			}
		}
		return countDownButton;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A presenter is created with this fragment as its view each time the fragment attaches.
		new LoginPresenter(this).start();
	}

	@Override
	protected void findViewById() {
		acountET = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_login_account_username"));
		smsCodeET = (EditText) findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_et"));
		smsCodeTV = (TextView) findViewById(ResourceUtil.getId(mActivity,"jg_bind_phone_sms_code_tv"));

		backBtnTitle = (RelativeLayout) findViewById(ResourceUtil.getId(mActivity,"jg_login_back_btn_title"));
		newPsw = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_new_psw"));
		confirmPsw = (EditText) findViewById(ResourceUtil.getId(mActivity,"pb_confirm_psw"));
		pswEye = (ImageView) findViewById(ResourceUtil.getId(mActivity,"pb_pass_eye"));
		pswEye2 = (ImageView) findViewById(ResourceUtil.getId(mActivity,"pb_pass_eye2"));
		confirmBtn= (Button) findViewById(ResourceUtil.getId(mActivity,"pb_comfirm_btn"));

		titleMsg = (TextView) findViewById(ResourceUtil.getId(mActivity,"jgsdk_phone_login_tv"));

	}

	@Override
	protected void loadViewLayout() {
		setContentView("jgsdk_find_psw_with_code2");
	}

	@Override
	protected void processLogic() {
		// The phone defaults to "" so that a parse failure leaves the title untouched. getString
		// throws on the first missing key, so a missing "phone" also leaves userId and userName
		// unread.
		String phone= "";
		try {
			JSONObject object = new JSONObject(dataUserInfo);
			phone = object.getString("phone");
			userId = object.getString("user_id");
			userName = object.getString("user_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(!TextUtils.isEmpty(phone)){
			// The phone is formatted into the resource string and located again with indexOf to
			// get the colored range. For example, an 11-character phone found at index 5 gives
			// start 5 and end 16, which colors characters 5 through 15.
			String string = getContext().getString(ResUtils.getInstance().getStringResByName("jgsdk_login_modify_phone_number"),phone);
			int start = string.indexOf(phone);
			int length = phone.length();
			int end= start + length;

			SpannableString spannableString = new SpannableString(string);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4785ff"));
			// SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the phone would take the
			// color, while text inserted before it would not.
			spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			titleMsg.setText(spannableString);
		}

	}

	@Override
	protected void setListener() {
		backBtnTitle.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		smsCodeTV.setOnClickListener(this);
		pswEye.setOnClickListener(this);
		pswEye2.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {
		// Without arguments, dataUserInfo stays null when processLogic parses it.
		if (getArguments() != null) {
			dataUserInfo = getArguments().getString("dataUserInfo");
		}
	}

	private long currClickTime = 0;
	@Override
	protected void onSingleClick(View v) {
		// The checks run in order: phone, code, both passwords non-empty, both 6 to 20 characters
		// after trimming, then equal. The first failure shows a toast and stops. For example,
		// "abc12" (5 characters) is rejected by the length check before equality is compared.
		if(v == confirmBtn){
			String phone = acountET.getText().toString().trim(); //手机号
			String sms = smsCodeET.getText().toString().trim(); //验证码
			String mNewPwd = newPsw.getText().toString().trim();//新密码
			String mRepeatPwd = confirmPsw.getText().toString().trim();//重复密码

			//手机号
			if (TextUtils.isEmpty(phone)) {
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "手机号码不能为空，请输入手机号码");
				return;
			}
			//验证码
			if (TextUtils.isEmpty(sms)) {
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "验证码不能为空，请输入验证码");
				return;
			}

			//密码
			if (TextUtils.isEmpty(mNewPwd) || TextUtils.isEmpty(mRepeatPwd)) {
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000, "密码不能为空，请输入密码");
				return;
			}
			if (mNewPwd.length() < 6 || mNewPwd.length() > 20 || mRepeatPwd.length() < 6 || mRepeatPwd.length() > 20) {
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
				return;
			}
			if (!mNewPwd.equals(mRepeatPwd)) {
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "输入密码不一致，请重新输入密码");
				return;
			}

			// mRepeatPwd equals mNewPwd here, because the equality check has passed.
			modifyPsw(phone,sms,mRepeatPwd,userId);
		}else if(v == backBtnTitle){
			// The shared timer is re-enabled and cancelled before leaving, so it does not keep
			// counting on this screen's code view.
			LoginActivity.recordLog(mActivity, 2);
			getInstance(smsCodeTV).setBtnEnable(true);
			getInstance(smsCodeTV).cancel();
			if (null != mFragmentCallBack) {
				mFragmentCallBack.jump(LoginForgetPswFragment2.class, null);
			}
		}else if(v == smsCodeTV){
			// Only emptiness is checked before the code request; the server reply decides the
			// rest.
			String phone = acountET.getText().toString().trim(); //手机号
			if (TextUtils.isEmpty(phone)) {
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "手机号码不能为空，请输入手机号码");
				return;
			}
			getSmsCode(phone);
		}else if(v == pswEye){
			// Each eye toggles its own field between masked and plain text, with a separate flag
			// per field so the two fields switch independently.
			if (isOpen) {
				pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_hide"));//设置成密文
				isOpen = false;
				newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏
			} else {
				newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示
				pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_show"));//设置成明文
				isOpen = true;
			}
		}else if(v == pswEye2){
			if (isOpenConfirmPsw) {
				pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_hide"));//设置成密文
				isOpenConfirmPsw = false;
				confirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏
			} else {
				confirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示
				pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_show"));//设置成明文
				isOpenConfirmPsw = true;
			}
		}
	}

	@Override
	protected void onFastClick(View v) {

	}

	/**
	 * 修改密码
	 * @param phoneNum  手机号码
	 * @param smsCode  验证码
	 * @param mNewPwd 新密码
	 */
	public void modifyPsw(final String phoneNum, String smsCode, final String mNewPwd,String userId){

		// Sends a POST built by ApiClient with an empty fourth argument plus the sign and timeout
		// from the last code request. A top-level "code" of 0 counts as success: the decrypted
		// data is only logged, and the phone and new password go to the login screen in a bundle.
		// Any other code shows the server's "msg". A body that isn't JSON only prints a stack
		// trace and shows no toast.
		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
				ApiClient.getInstance(mActivity).modifyPwdByPhone(phoneNum,smsCode,mNewPwd,"",userId,sign,timeout),
				null,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int ret = jsonObject.getInt("code");
							if(ret == 0){
								String data = decryptResponseResult(response);
								JSONObject result = new JSONObject(data);
								LmGameLogger.i("login_modifyPsw:" + result.toString());
								JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "手机修改密码成功");
								//记录上一次登陆数据
								Bundle bundle = new Bundle();
								bundle.putString("modfifyAccountName",phoneNum);
								bundle.putString("modfifyPsw",mNewPwd);
								if (null != mFragmentCallBack) {
									mFragmentCallBack.jump(AccountLoginFragment2.class, bundle);
								}
							}else {
								String msg = jsonObject.getString("msg");
								String showMsg = "手机修改密码失败, " + msg;
								JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,showMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000, "手机修改密码失败");
					}
				});
	}

	public void syncSession(final Session session) {
		// Runs on a ThreadManager worker, so the file write and the database update stay off the
		// calling thread. The file is written before the database row is updated.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				UserDataBase userDataBase = UserDataBase.getInstance(mActivity);
				saveUserDataSdkcard(session);
				userDataBase.update(session);
			}
		});
	}


	private void saveUserDataSdkcard(Session session) {
		String stage = Environment.getExternalStorageState();
		// Without mounted external storage, nothing is written to the file, but syncSession still
		// updates the database.
		if (!stage.equals(android.os.Environment.MEDIA_MOUNTED)) {
			/* 没有SD卡 */
			return;
		} else {
			// Only the user name, password and mobile from the session are copied into the saved
			// UserInfo.
			UserInfo user = new UserInfo(session.userName, session.password);
			user.setPhone(session.mobile);

			// The file path is FileUtil.INFO_DIR followed by USER.DAT.
			String path = FileUtil.INFO_DIR + "USER.DAT";
			LmGameLogger.d("保存到="+ path);
			UserFileUtil userFile = UserFileUtil.getInstance(path);
			/** 保存用戶的信息 */
			userFile.saveUser(user, mActivity);
		}

	}


	public void getSmsCode(final String phone){
		// Requests the code with sendCode(1, phone). Any reply goes through dealSendCode, and only
		// a transport failure shows the send-failed toast here.
		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
				ApiClient.getInstance(mActivity).sendCode(1,phone),
				null,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						dealSendCode(response);
					}
				},
				new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000, "发送失败");
					}
				});
	}


	/**
	 * Returns true only for a non-empty phone that also passes Utils.phoneValidation; each failure
	 * shows its own toast first.
	 */
	private boolean phoneValidation(String phone) {

		if (TextUtils.isEmpty(phone)){
			JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
			return false;
		}

		if(!Utils.phoneValidation(phone)){
			JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
			return false;
		}

		return true;
	}


	private void dealSendCode(String response) {

		// An empty body is treated as a network failure.
		if(TextUtils.isEmpty(response)){
			JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "网络异常, 短信发送失败");
			return;
		}


		try {
			JSONObject jsonObject = new JSONObject(response);
			int ret = jsonObject.getInt("code");

			// A non-zero code shows the server's message and returns before sign, timeout or the
			// countdown are touched.
			if(ret!=0){
				String msg = jsonObject.getString("msg");
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, msg);
				return;
			}

			String data = decryptResponseResult(response);
			LmGameLogger.e("data:"+data);
			JSONObject dataObj = new JSONObject(data);
			sign = dataObj.getString("code_sign");
			timeout = dataObj.getString("timeout");

			// The countdown starts only after sign and timeout have both been read, so a reply
			// missing either key leaves the code view clickable.
			new CountDownTimerButton(smsCodeTV).start();
			JGToastUtil.getInstance(mActivity,Gravity.CENTER).show( 3000, "已发送");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by both dealSendCode and modifyPsw on the full response. It returns "" when there is no
	 * "data" key. Otherwise it decrypts data.d with a key derived from data.ts. Because doubling
	 * the digest and then taking every other character leaves as many characters as the digest
	 * itself, the key length equals the digest length.
	 */
	public String decryptResponseResult(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		String result = "";
		if(jsonObject.has("data")) {
			jsonObject = jsonObject.getJSONObject("data");
			String d = jsonObject.getString("d");
			/** 密钥取服务器返回时间的MD5，重复一次后取偶数位字符 */
			String ts = EncoderUtil.encodeByMD5(jsonObject.getString("ts"));
			ts = ts + ts;
			String token = StrUtil.getEvenStr(ts);
			result = Encryption.decrypt(d,token);
			LmGameLogger.d("decrypt result: "+result);
		}

		return result;
	}

	@Override
	public void showCodeCountdown() {
		// Starts the shared timer obtained through getInstance with the getCode view.
		getInstance(getCode).start();
	}

	@Override
	public void showPopLoading() {

	}

	@Override
	public void showLoginSuccess() {
		// The result is reported through the presenter before the host activity is finished; the
		// finish is skipped if the fragment is already detached.
		mPresenter.callBackLoginResult();
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void completeRealName() {

	}

	@Override
	public void showLoading(String msg) {
		if (mActivity == null) {
			return;
		}
		// An existing dialog is reused, so msg applies only when a new dialog is built.
		if (dialog == null) {
			dialog = DialogHelper.showProgress(mActivity, msg, false);
		}
		dialog.show();
	}

	@Override
	public void dismissLoading() {
		// dialog is cleared in finally, so the next showLoading builds a fresh dialog with its own
		// message even if dismiss throws.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dialog = null;
		}
	}

	@Override
	public void completeBindPhone() {

	}

	@Override
	public void showForgetPop() {

	}

	@Override
	public void showBindPhonePop() {

	}

	@Override
	public void showRealNamePop(boolean be) {

	}

	@Override
	public void showPhoneEmpty() {

	}

	@Override
	public void showLoginNotice() {

	}

	@Override
	public void hidePopwindow() {

	}

	@Override
	public void setLoginSwitchLimit(boolean limit) {

	}

	@Override
	public void showLoginSwitch(int count) {

	}

	@Override
	public void selectRegisterMethod(int method) {

	}

	@Override
	public void showFastRegisterAccount(String[] loginMesgs) {

	}

	@Override
	public void showHistoryAccount(String mUserName, String mPassword) {

	}

	@Override
	public void showLastAccount(String mUserName, String mPassword) {

	}

	@Override
	public boolean screenshot() {
		// Always returns false.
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
	public void showToast(String msg) {

	}

	@Override
	public boolean agreementIsChecked() {
		// Always returns false.
		return false;
	}

	@Override
	public void setLoginEnabled(boolean isLoginEnable) {

	}

	@Override
	public boolean onBackPressed() {
		// Jumps back to LoginForgetPswFragment2 when a callback is set, and returns true in every
		// case.
		if (null != mFragmentCallBack) {
			mFragmentCallBack.jump(LoginForgetPswFragment2.class, null);
		}
		return true;
	}

	@Override
	public void showTitle(String title) {

	}
}
