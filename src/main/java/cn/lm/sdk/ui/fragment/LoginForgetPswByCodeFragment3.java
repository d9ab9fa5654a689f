/*
 * Drives a phone-verified password reset: the user enters a phone number, requests an SMS code,
 * and types a new password twice. getExtraParams stores the "dataUserInfo" argument, and
 * processLogic reads phone, user_id and user_name from it and highlights the phone in the title. A
 * successful code request through getSmsCode and dealSendCode stores the code_sign and timeout
 * returned by the server, and modifyPsw later sends them with the code, so a code request has to
 * come first. Encrypted payloads are opened by decryptResponseResult, and a successful reset moves
 * to AccountLoginFragment3 carrying the account and new password.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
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
 * Also serves as the LoginContract.View for the presenter started in onAttach; most of those
 * callbacks have empty bodies here.
 */
public class LoginForgetPswByCodeFragment3 extends BaseFragment implements LoginContract.View {

    //view
    private EditText password;
    private EditText phoneNumber;
    private String phoneNumberText;
    boolean isOpen = false;
    boolean isOpenConfirmPsw = false;

    private Button confirmBtn;
    private TextView getCode;

    private String passwordText;
    private String codeNumberText;

    private Button backBtn;
    private RelativeLayout backBtnTitle;
    private ImageView pswEye,pswEye2;
    //api service
    private LoginContract.Presenter mPresenter;
    /**
     * Monitor for the double-checked creation in getInstance; being static, it is shared by every
     * instance of this fragment.
     */
    private static byte[] lock = new byte[0];
    /**
     * Held statically, so one countdown is kept across instances of this fragment; getInstance
     * points it at the current text view.
     */
    private static CountDownTimerButton sCountdownButton;
    private Dialog dialog;
    private Activity context;
    private boolean isClickLoginBtn;

    private EditText acountET;//用户名
    private TextView smsCodeTV;//获取验证码
    private EditText smsCodeET;//验证码
    private EditText newPsw,confirmPsw;
    private LinearLayout connectKF;
    private TextView tipsUnbindBtn;
    private TextView titleMsg;


    /**
     * sign and timeout are filled by a successful dealSendCode and sent by modifyPsw, and both
     * stay null until a code request succeeds; userId comes from dataUserInfo.
     */
    private String userName,sign,timeout,userId;

    /**
     * JSON text from the "dataUserInfo" fragment argument; null when no arguments were passed.
     */
    private String dataUserInfo;

    private long currClickTime = 0;

    /**
     * Creates the static countdown once, under lock, bound to the given view; the second null
     * check stops two threads that both saw null from creating two. On later calls it asks
     * CountDownTimerButton.getInstance() for an instance and, when that is non-null, rebinds it to
     * textView.
     */
    private static CountDownTimerButton getInstance(TextView textView) {
        if (sCountdownButton == null) {
            synchronized (lock) {
                if (sCountdownButton == null) {
                    sCountdownButton = new CountDownTimerButton(textView);
                }
            }
        } else {
            CountDownTimerButton countDownTimerButton = CountDownTimerButton.getInstance();
            if (countDownTimerButton != null) {
                countDownTimerButton.setButton(textView);
            }
        }
        return sCountdownButton;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates and starts a presenter bound to this view; mPresenter is assigned only when
        // setPresenter is called.
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {
        acountET = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));
        smsCodeET = (EditText) findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_et"));
        smsCodeTV = (TextView) findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_tv"));
        backBtnTitle = (RelativeLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        newPsw = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_new_psw"));
        confirmPsw = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_confirm_psw"));
        pswEye = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye"));
        pswEye2 = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye2"));
        confirmBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));

        titleMsg = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_with_code3");
    }

    @Override
    protected void processLogic() {
        // Parse errors are only printed. The reads run in order, so a missing "user_id" keeps the
        // phone already read but leaves userId null for modifyPsw. A missing "phone" leaves phone
        // empty, and the title keeps its layout text.
        String phone = "";
        try {
            JSONObject jsonObject = new JSONObject(dataUserInfo);
            phone = jsonObject.getString("phone");
            userId = jsonObject.getString("user_id");
            userName = jsonObject.getString("user_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(phone)) {
            // Formats the string resource with the phone and colors the first occurrence of it:
            // for the message "Code sent to 12345" and phone "12345", start is 13 and the span
            // covers indices 13 to 18.
            String msg = getContext().getString(ResUtils.getInstance().getStringResByName("jgsdk_login_modify_phone_number"), phone);
            int start = msg.indexOf(phone);
            SpannableString spannableString = new SpannableString(msg);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4785ff")), start, start + phone.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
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
        if (getArguments() != null) {
            dataUserInfo = getArguments().getString("dataUserInfo");
        }
    }

    @Override
    protected void onSingleClick(View view) {
        // Dispatches by view identity. The confirm path checks, in order, that the phone is
        // present, the code is present, both passwords are present, their lengths, and that they
        // match, stopping with a toast at the first failure.
        if (view == confirmBtn) {
            //修改
            String accountName = acountET.getText().toString().trim();
            String smsCode = smsCodeET.getText().toString().trim();
            String pwdText = newPsw.getText().toString().trim();
            String confirmPswText = confirmPsw.getText().toString().trim();

            if (TextUtils.isEmpty(accountName)) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"手机号码不能为空，请输入手机号码");
                return;
            }

            if (TextUtils.isEmpty(smsCode)) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"验证码不能为空，请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(pwdText) || TextUtils.isEmpty(confirmPswText)) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"密码不能为空，请输入密码");
                return;
            }

            // Lengths are counted after trim and must be 6 to 20 inclusive for each field: "abc12"
            // (5) is rejected and "abc123" (6) passes.
            if (pwdText.length() < 6 || pwdText.length() > 20||confirmPswText.length() < 6 || confirmPswText.length() > 20) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
                return;
            }
            if (!pwdText .equals( confirmPswText)) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"输入密码不一致，请重新输入密码");
                return;
            }

            // Both passwords are equal here, so sending the confirmation is the same as sending
            // the new password.
            modifyPsw(accountName, smsCode, confirmPswText, userId);

        } else if (view == backBtnTitle) {//返回
            LoginActivity.recordLog(mActivity, 2);//返回逻辑
            //返回时重置倒计时
            getInstance(smsCodeTV).setBtnEnable(true);
            getInstance(smsCodeTV).cancel();

            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(LoginForgetPswFragment3.class, null);
            }
        } else if (view == smsCodeTV) {//获取验证码

            // Only emptiness is checked before the request; the number is sent as typed, after
            // trim.
            String accountName = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(accountName)) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"手机号码不能为空，请输入手机号码");
                return;
            }
            getSmsCode(accountName);
        } else if (view == pswEye) {
            // isOpen tracks whether newPsw shows plain text. HideReturnsTransformationMethod
            // reveals it and PasswordTransformationMethod masks it, with the icon switched to
            // match.
            if (isOpen) {
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
            }
        } else if (view == pswEye2) {
            // Same toggle for confirmPsw, tracked separately by isOpenConfirmPsw.
            if (isOpenConfirmPsw) {
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpenConfirmPsw = false;
                confirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                confirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpenConfirmPsw = true;
            }
        }

    }

    @Override
    protected void onFastClick(View view) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    /**
     * Posts the reset with the phone, code, new password, an empty fourth argument, userId, and
     * the stored sign and timeout. On code 0 the payload is decrypted and logged, and the user is
     * sent to AccountLoginFragment3 with the phone and password under the keys
     * "modfifyAccountName" and "modfifyPsw", which the receiver must read with that exact
     * spelling. Other codes show the server's msg, a JSONException is only printed, and a
     * transport error shows a generic failure toast.
     */
    public void modifyPsw(final String phoneNum,final String smsCode, final String mNewPwd, String userId) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).modifyPwdByPhone(phoneNum, smsCode, mNewPwd, "", userId,sign,timeout),
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                //解密返回数据
                                String data = decryptResponseResult(s);
                                JSONObject jo = new JSONObject(data);
                                LmGameLogger.i("login_modifyPsw:" + jo.toString());

                                //密码修改成功后跳转到登陆页面
                                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"手机修改密码成功");
                                Bundle bundle = new Bundle();
                                bundle.putString("modfifyAccountName", phoneNum);
                                bundle.putString("modfifyPsw", mNewPwd);
                                if (mFragmentCallBack != null) {
                                    mFragmentCallBack.jump(AccountLoginFragment3.class, bundle);
                                }
                            } else {
                                String msg = "手机修改密码失败, " + jsonObject.getString("msg");
                                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"手机修改密码失败");
            }
        });
    }

    //保存或更新用户
    public void syncSession(final Session session) {
        // Runs on a ThreadManager worker, writing the account to the external file first and then
        // updating the user database with the same session.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase mUserDataBase = UserDataBase.getInstance(mActivity);
                //保存或者更新本地文件
                saveUserDataSdkcard(session);
                //保存或者更新用户数据库
                mUserDataBase.update(session);
            }
        });
    }


    private void saveUserDataSdkcard(Session session) {
        // Skips the write when external storage is not mounted. Otherwise it stores userName,
        // password and mobile as a UserInfo in USER.DAT under FileUtil.INFO_DIR.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            UserInfo user = new UserInfo(session.userName, session.password);
            user.setPhone(session.mobile);
            String filePath = FileUtil.INFO_DIR + "USER.DAT";
            LmGameLogger.d("保存到=" + filePath);
            UserFileUtil.getInstance(filePath).saveUser(user, mActivity);
        }
    }


    public void getSmsCode(String phoneNum) {
        // Passes 1 as the first argument to sendCode. The reply goes to dealSendCode, and a
        // transport failure shows a "send failed" toast.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).sendCode(1, phoneNum),
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dealSendCode(s);
                    }
                }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"发送失败");
            }
        });
    }

    /**
     * 验证电话号码是否合法
     */
    private boolean phoneValidation(String phoneNumber) {
        // Empty input is checked first, so Utils.phoneValidation only sees non-empty numbers; each
        // failing case shows its own toast and returns false.
        if (TextUtils.isEmpty(phoneNumber)) {
            JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"请输入正确手机号码，手机号不能为空");
            return false;
        } else if (!Utils.phoneValidation(phoneNumber)) {
            JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * An empty body is treated as a network failure. On code 0 the decrypted payload supplies
     * code_sign and timeout, replacing any from an earlier request, and a fresh
     * CountDownTimerButton, not the static one from getInstance, starts on smsCodeTV. Other codes
     * show the server's msg, and parse errors are only printed.
     */
    private void dealSendCode(String s) {
        if (TextUtils.isEmpty(s)) {
            JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"网络异常, 短信发送失败");
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            if (jsonObject.getInt("code") == 0) {
                String data = decryptResponseResult(s);
                LmGameLogger.e("data:" + data);
                JSONObject jo = new JSONObject(data);
                sign = jo.getString("code_sign");
                timeout = jo.getString("timeout");
                new CountDownTimerButton(smsCodeTV).start();
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"已发送");
            } else {
                String msg = jsonObject.getString("msg");
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the "d" member of "data". The key is the MD5 of "ts" concatenated with itself and
     * passed through StrUtil.getEvenStr. Returns an empty string when there is no "data" member;
     * callers have already checked the outer code before calling.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject rootObj = new JSONObject(result);
        if (rootObj.has("data")) {
            JSONObject jo = rootObj.getJSONObject("data");
            String data = jo.getString("d");
            String ts = EncoderUtil.encodeByMD5(jo.getString("ts"));
            String dataResult = Encryption.decrypt(data, StrUtil.getEvenStr(ts + ts));
            LmGameLogger.d("decrypt result: " + dataResult);
            return dataResult;
        }
        return "";
    }

    /**
     * The empty overrides from here down are LoginContract.View callbacks that this screen does
     * not act on.
     */
    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {
        getInstance(getCode).start();
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showRealNamePop(boolean isMustRealFlag) {

    }

    @Override
    public void showLastAccount(String lastAccount, String lastAccountPsw) {

    }

    @Override
    public void showHistoryAccount(String historyAccount, String historyPsw) {
    }

    @Override
    public void showFastRegisterAccount(String[] accountAndPsw) {
    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter given to setPresenter, then closes the host
        // activity if the fragment is still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void setLoginEnabled(boolean isChecked) {
    }


    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        // The dialog is built only when none is held, so msg takes effect only on that creation;
        // later calls reshow the same dialog until dismissLoading clears it.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // The finally block drops the reference even if dismiss throws, so the next showLoading
        // builds a new dialog.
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
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Returns to LoginForgetPswFragment3 like the title back button, but without logging or
        // resetting the countdown, and returns true to mark the press as handled.
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(LoginForgetPswFragment3.class, null);
        }
        return true;
    }

    @Override
    public void showLoginSwitch(int checkValue) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showTitle(String titleInt) {

    }

    @Override
    public void selectRegisterMethod(int plat) {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showPopLoading() {

    }
}
