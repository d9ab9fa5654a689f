/*
 * Resets a password by phone: the user enters an 11-character phone number, asks for an SMS code,
 * then submits a 6-character code and a new 6–20 character password. getSmsCode posts the
 * send-code request and dealSendCode reads the reply. On code 0 it decrypts the data block with
 * decryptResponseResult and keeps code_sign and timeout, which modifyPsw later sends with the
 * reset request. A single static CountDownTimerButton bound to the get-code view gates resends: it
 * is disabled before each request, re-enabled on failure, started on success and cleared in
 * onDestroyView. A successful reset, or either back control, jumps to AccountLoginFragment3.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.LoginDialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModifyPswFragment3 extends BaseFragment implements LoginContract.View {

    /**
     * Zero-length array used only as the monitor for creating and clearing sCountdownButton.
     */
    private static byte[] lock = new byte[0];
    private Button backBtn;
    private ImageView clear, pass_eye;
    private EditText phoneNumber, code, password;
    private TextView getCode, tipsUnbindBtn;
    private Activity context;
    /**
     * sign and timeout stay null until dealSendCode gets a code-0 reply, and modifyPsw passes
     * whatever they hold at that moment.
     */
    private String sign, timeout, phoneNumberText, codeNumberText, passwordText;
    /**
     * Static, so it is shared by every instance of this class and bound to whichever get-code view
     * first reached getInstance.
     */
    private static CountDownTimerButton sCountdownButton;
    private RelativeLayout backBtnTitle;
    private Button confirmBtn;
    private Dialog dialog;
    private LoginContract.Presenter mPresenter;
    private boolean isClickLoginBtn;

    /**
     * Double-checked lazy creation: only the first call uses textView; later calls return the same
     * timer and ignore the argument until onDestroyView nulls it.
     */
    private static CountDownTimerButton getInstance(TextView textView) {
        if (sCountdownButton == null) {
            synchronized (lock) {
                if (sCountdownButton == null) {
                    sCountdownButton = new CountDownTimerButton(textView);
                }
            }
        }
        return sCountdownButton;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        synchronized (lock) {
            // Nulling it here makes the next view's first getInstance call build a timer bound to
            // its own get-code view instead of the destroyed one.
            sCountdownButton = null;
        }
    }


    /**
     * True while the password is shown as plain text; starts false, matching the masked default.
     */
    boolean isOpen = false;
    /**
     * Time in milliseconds of the last modifyPsw attempt, used to drop repeats within one second.
     */
    private long currClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds and starts a LoginPresenter for this view. mPresenter itself is assigned only in
        // setPresenter, and showLoginSuccess needs it to be set.
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name through ResourceUtil, resolved against mActivity,
        // so the names must match the ids in the layout.
        clear = ((ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear")));
        pass_eye = ((ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye")));

        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_phone_number"));
        password = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_account_password"));

        getCode = ((TextView) findViewById(ResourceUtil.getId(mActivity, "pb_modify_psw_get_code")));

        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_modify_psw_phone_code"));

        confirmBtn = ((Button) findViewById(ResourceUtil.getId(mActivity, "pb_modify_pwd_confirm_btn")));
        backBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn"));
        tipsUnbindBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_unbind_phone_btn_tips"));
        backBtnTitle = (RelativeLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));

    }


    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_forget_pwd_hepler3");
    }

    @Override
    protected void setListener() {
        clear.setOnClickListener(this);
        pass_eye.setOnClickListener(this);
        getCode.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tipsUnbindBtn.setOnClickListener(this);
        backBtnTitle.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onSingleClick(View v) {
        if (v == clear) {
            if (phoneNumber != null) {
                phoneNumber.setText("");
            }
        } else if (v == pass_eye) {
            // Each tap flips isOpen and swaps both the eye icon and the password field's
            // transformation.
            if (isOpen) {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "lmsdk_eye_close"));
                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // HideReturnsTransformationMethod shows the text unmasked;
                // PasswordTransformationMethod masks it again.
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "lmsdk_eye_open"));
                isOpen = true;
            }
        } else if (v == getCode) {//获取短信验证码
            phoneNumberText = phoneNumber.getText().toString();
            // The length check runs first, so "1380013800" (10 chars) is rejected. An 11-space
            // entry passes the length check but fails the trimmed-empty check.
            if (phoneNumberText.length() != 11 || TextUtils.isEmpty(phoneNumberText.trim())) {
                ToastUitl.ToastMessage(mActivity, "输入手机号码不能为空，且长度为11位");
                return;
            }
            // The request is sent only while the timer reports its button enabled. Disabling it
            // first stops a second tap from sending again while the first request is in flight.
            boolean btnEnable = getInstance(getCode).isBtnEnable();
            if (btnEnable) {
                getInstance(getCode).setBtnEnable(false);
                getSmsCode(phoneNumberText);
            }
        } else if (v == confirmBtn) {//确认修改密码
            phoneNumberText = phoneNumber.getText().toString();
            codeNumberText = code.getText().toString();
            passwordText = password.getText().toString();
            if (phoneNumberText.length() != 11 || TextUtils.isEmpty(phoneNumberText.trim())) {
                ToastUitl.ToastMessage(mActivity, "输入手机号码不能为空，且长度为11位");
                return;
            }
            // The code must be exactly 6 characters and not all whitespace.
            if (codeNumberText.length() != 6 || TextUtils.isEmpty(codeNumberText.trim())) {
                ToastUitl.ToastMessage(mActivity, "请输入正确验证码");
                return;
            }
            // Password length must be 6 to 20 inclusive, so 5 or 21 characters are rejected.
            if (passwordText.length() < 6 || passwordText.length() > 20 || TextUtils.isEmpty(passwordText.trim())) {
                ToastUitl.ToastMessage(mActivity, "输入密码不能为空，且长度为6-20位");
                return;
            }

            // modifyPsw also reads the sign and timeout fields saved from the last successful
            // send-code reply.
            modifyPsw(phoneNumberText, codeNumberText, passwordText);

        } else if (v == backBtn) {
            // The back paths log with 2, while a successful reset logs with 1.
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment3.class, null);
            }
        } else if (v == tipsUnbindBtn) {
            new LoginDialogHelper(mActivity).createDialog();
        } else if (v == backBtnTitle) {
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment3.class, null);
            }
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoginSwitch(int serviceChannel) {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    /**
     * isLoginClick is ignored, and the bundle always carries from_type 0.
     */
    @Override
    public void showRealNamePop(boolean isLoginClick) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void selectRegisterMethod(int method) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginEnabled(boolean flag) {

    }

    @Override
    public void setLoginSwitchLimit(boolean flag) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    /**
     * 重定义返回键
     *
     * @return boolean
     */
    @Override
    public boolean onBackPressed() {
        // Always returns true and does nothing else.
        return true;
    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showFastRegisterAccount(String[] FastRegisterAccount) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showToast(String error) {

    }

    @Override
    public void showCodeCountdown() {
        // Starts the same shared timer that dealSendCode starts after a successful send.
        getInstance(getCode).start();
    }

    @Override
    public void showLoginSuccess() {
        // Requires mPresenter to be set by then; the host activity is finished only if still
        // attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showPopLoading() {
    }

    @Override
    public void showLoading(String message) {
        if (null == mActivity) {
            return;
        }
        // An existing dialog is reused, so message only takes effect when a new dialog is created.
        // dismissLoading nulls the field, so the next call builds one with the new text.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    /**
     * 隐藏加载进度框
     */
    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if dismiss throws, so the next showLoading always creates a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void showScreenShotSucc() {

    }

    /**
     * 发送短信验证码
     */
    public void getSmsCode(String phoneNumber) {
        // The reply goes to dealSendCode; a transport failure only toasts and re-enables the
        // get-code button.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).sendCode(1, phoneNumber), null, new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dealSendCode(response);
                    }
                }, new ResponseErrorListener() {

                    @Override
                    public void onErrorResponse(Exception error) {
                        ToastUitl.ToastMessage(mActivity, "发送失败");
                        // Re-enabling lets the user retry, since the click handler disabled the
                        // button before sending.
                        getInstance(getCode).setBtnEnable(true);
                    }
                });
    }

    /**
     * 处理发送短信验证码的结果
     */
    private void dealSendCode(String response) {
        if (TextUtils.isEmpty(response)) {
            ToastUitl.ToastMessage(mActivity, "网络异常, 短信发送失败");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            // A non-zero code shows the server's msg and re-enables the button if the timer
            // reports it disabled.
            if (code != 0) {
                String msg = jsonObject.getString("msg");
                ToastUitl.ToastMessage(mActivity, msg);
                boolean btnEnable = getInstance(getCode).isBtnEnable();
                if (!btnEnable) {
                    getInstance(getCode).setBtnEnable(true);
                }
                return;
            }
            // The data block is decrypted only on code 0. Any JSON failure below is only printed,
            // so no toast appears and the countdown does not start.
            String result = decryptResponseResult(response);
            JSONObject resultJson = new JSONObject(result);
            sign = resultJson.getString("code_sign");
            timeout = resultJson.getString("timeout");
            getInstance(getCode).start();
            ToastUitl.ToastMessage(mActivity, "已发送");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data.d as ciphertext and data.ts as key material. The key is the MD5 encoding of ts,
     * joined with itself and passed through StrUtil.getEvenStr. Without a data field it returns
     * "", and callers then fail in new JSONObject("") with a JSONException.
     */
    public String decryptResponseResult(String responseStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseStr);
        String result = "";
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.getJSONObject("data");
            String secretStr = dataObj.getString("d");
            String tsStr = dataObj.getString("ts");
            String key = EncoderUtil.encodeByMD5(tsStr);
            // Doubling the hash string before getEvenStr doubles the length of the input from
            // which the key characters are taken.
            key = key + key;
            String secret = StrUtil.getEvenStr(key);
            result = Encryption.decrypt(secretStr, secret);
            LmGameLogger.d("decrypt result: " + result);
        }
        return result;
    }

    /**
     * 手机修改密码
     */
    public void modifyPsw(String phoneNumber, String code, String password) {
        // Debounce: clicks at 5000 and 5600 ms drop the second and move currClickTime to 5600. A
        // third click at 6400 is also dropped, because only 800 ms have passed.
        long clickTime = System.currentTimeMillis();
        if (clickTime - currClickTime < 1000) {
            currClickTime = clickTime;
            return;
        }
        currClickTime = clickTime;
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).modifyPwdByPhoneCode(phoneNumber, code, password, sign, timeout), null, new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                // If the data block is missing or does not parse, this throws into
                                // the catch below, and the success toast, log and jump are
                                // skipped.
                                String result = decryptResponseResult(response);
                                JSONObject resultJson = new JSONObject(result);
                                ToastUitl.ToastMessage(mActivity, "手机修改密码成功");
                                // Success is logged with 1 before returning to the account login
                                // page.
                                LoginActivity.recordLog(mActivity, 1);
                                //跳转到账号登录页面
                                if (mFragmentCallBack != null) {
                                    mFragmentCallBack.jump(AccountLoginFragment3.class, null);
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                String errorStr = "手机修改密码失败, " + msg;
                                ToastUitl.ToastMessage(mActivity, errorStr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {

                    @Override
                    public void onErrorResponse(Exception error) {
                        // Transport failures only toast; nothing here resets the debounce time or
                        // the form.
                        ToastUitl.ToastMessage(mActivity, "手机修改密码失败");
                    }
                });
    }

}
