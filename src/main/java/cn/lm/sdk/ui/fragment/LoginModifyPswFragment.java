/*
 * Runs a password-reset screen driven by a phone number and an SMS code, inside the login flow.
 * Tapping the get-code view checks the number, disables the countdown button and posts a send-code
 * request; dealSendCode decrypts the reply, keeps its code_sign and timeout, and starts the
 * countdown. Tapping confirm checks all three inputs, and modifyPsw posts them with that sign and
 * timeout, jumping back to AccountLoginFragment on success. The countdown button is one static
 * instance shared by every instance of this fragment and cleared when the view is destroyed. Most
 * LoginContract.View methods are empty here.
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

public class LoginModifyPswFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    private ImageView clear, pass_eye;

    private EditText phoneNumber, password, code;

    private Button backBtn;

    private String codeNumberText, phoneNumberText, passwordText;

    /**
     * Zero-length array used only as the monitor for lazy creation of sCountdownButton.
     */
    private static byte[] lock = new byte[0];

    private TextView getCode;

    private Button confirmBtn;

    /**
     * Static, so it outlives a single fragment instance; it stays bound to whichever TextView was
     * passed when it was first created.
     */
    private static CountDownTimerButton sCountdownButton;

    /**
     * Filled from a successful send-code reply and sent with the password change; both stay null
     * if no code was sent successfully on this instance.
     */
    private String sign, timeout;

    private TextView tipsUnbindBtn;

    private Dialog dialog;

    private RelativeLayout backBtnTitle;

    /**
     * Nothing in this class reads or writes it.
     */
    private boolean isClickLoginBtn;

    /**
     * Double-checked lazy creation; the TextView argument is used only on the first call after a
     * reset, so later calls with a different view still return the button wrapping the original
     * one.
     */
    private static CountDownTimerButton getInstance(TextView timerBtn) {
        if (sCountdownButton == null) {
            synchronized (lock) {
                if (sCountdownButton == null) {
                    sCountdownButton = new CountDownTimerButton(timerBtn);
                }
            }
        }
        return sCountdownButton;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static instance makes the next view's first getInstance call build a new
        // timer bound to its own get-code view rather than the destroyed one.
        sCountdownButton = null;
    }

    boolean isOpen = false; // 记录是否打开小封面显示密码
    private Activity context;

    /**
     * Builds a LoginPresenter with this view and starts it; the mPresenter field is assigned only
     * through setPresenter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LoginPresenter mPresenter = null;
        mPresenter = new LoginPresenter(this);
        mPresenter.start();
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Every clickable view reports to this fragment, and BaseFragment routes taps to onSingleClick
     * or onFastClick.
     */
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
    protected void findViewById() {
        clear = (ImageView) findViewById(
                ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        pass_eye = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye"));
        phoneNumber = (EditText) findViewById(
                ResourceUtil.getId(mActivity, "pb_register_account_phone_number"));
        password =
                (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_account_password"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_modify_psw_get_code"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_modify_psw_phone_code"));
        confirmBtn = (Button) findViewById(
                ResourceUtil.getId(mActivity, "pb_modify_pwd_confirm_btn"));
        backBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn"));
        tipsUnbindBtn = (TextView) findViewById(
                ResourceUtil.getId(mActivity, "jgsdk_unbind_phone_btn_tips"));
        backBtnTitle = (RelativeLayout) findViewById(
                ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_forget_pwd_hepler");
    }

    @Override
    protected void onFastClick(View v) {
    }

    /**
     * Time of the last confirm attempt that reached modifyPsw, used to drop repeats within one
     * second.
     */
    private long currClickTime = 0;

    @Override
    protected void onSingleClick(View v) {
        if (v == clear) {
            if (phoneNumber != null) {
                phoneNumber.setText("");
            }
        } else if (v == pass_eye) {
            // PasswordTransformationMethod masks the characters and
            // HideReturnsTransformationMethod shows them as typed; the icon and isOpen are
            // switched with the method so the three stay in step.
            if (isOpen) {
                pass_eye.setImageResource(
                        ResourceUtil.getDrawableId(mActivity, "lmsdk_eye_close"));
                isOpen = false;
                // 隐藏密码
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // 显示密码
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "lmsdk_eye_open"));
                isOpen = true;
            }

        } else if (v == getCode) {
            phoneNumberText = phoneNumber.getText().toString();
            // The length test runs first, so an 11-character entry of spaces passes it but is
            // still rejected by the trim check; "13800000000" passes both.
            if (phoneNumberText.length() != 11 || TextUtils.isEmpty(phoneNumberText.trim())) {
                ToastUitl.ToastMessage(mActivity, "输入手机号码不能为空，且长度为11位");
                return;
            }
            // The button state acts as the guard against a second request: it is disabled before
            // the request and only re-enabled by a failure path or, presumably, by the countdown
            // itself.
            if (getInstance(getCode).isBtnEnable()) {
                getInstance(getCode).setBtnEnable(false);
                getSmsCode(phoneNumberText);
            }
        } else if (v == confirmBtn) {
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
            // Accepts 6 to 20 characters; a 5-character or 21-character password is rejected, as
            // is one made only of whitespace.
            if (passwordText.length() < 6 || passwordText.length() > 20 || TextUtils.isEmpty(
                    passwordText.trim())) {
                ToastUitl.ToastMessage(mActivity, "输入密码不能为空，且长度为6-20位");
                return;
            }

            modifyPsw(phoneNumberText, codeNumberText, passwordText);
        } else if (v == backBtn) {
            // Both back controls log with value 2 and return to the account login screen; a
            // successful reset logs with 1.
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null);
            }
        } else if (v == tipsUnbindBtn) {
            // Opens the helper dialog tied to the unbind-phone tip; no state of this fragment
            // changes.
            LoginDialogHelper dialog = new LoginDialogHelper(mActivity);
            dialog.createDialog();
        } else if (v == backBtnTitle) {
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null);
            }
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Posts the send-code URL built by ApiClient with no body; on a network error the get-code
     * button is re-enabled so the user can retry.
     */
    public void getSmsCode(String phoneNumber) {
        String reqUrl = ApiClient.getInstance(mActivity).sendCode(1, phoneNumber);
        HttpRequestManager.getInstance()
                .submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, reqUrl, null,
                        new ResponseListener<String>() {
                            @Override
                            public void onResponse(String data) {
                                dealSendCode(data);
                            }
                        }, new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(Exception error) {
                                ToastUitl.ToastMessage(mActivity, "发送失败");
                                getInstance(getCode).setBtnEnable(true);
                            }
                        });
    }

    /**
     * Debounce: with currClickTime at 0 the first call at t=0 is sent; a call at t=500 is dropped
     * and moves the mark to 500, so one at t=1400 is also dropped, because each dropped call
     * resets the mark.
     */
    public void modifyPsw(String phoneNumber, String codeNumberText, String passwordText) {
        long currTime = System.currentTimeMillis();
        if (currTime - currClickTime < 1000) {
            currClickTime = currTime;
            return;
        } else {
            currClickTime = currTime;
        }

        // sign and timeout come from the last successful dealSendCode; the server is expected to
        // match them with the submitted code.
        String reqUrl = ApiClient.getInstance(mActivity)
                .modifyPwdByPhoneCode(phoneNumber, codeNumberText, passwordText, sign, timeout);
        HttpRequestManager.getInstance()
                .submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, reqUrl, null,
                        new ResponseListener<String>() {
                            @Override
                            public void onResponse(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.getInt("code");
                                    // Only code 0 counts as success. The decrypted payload must
                                    // parse as JSON before the success toast and jump; a
                                    // JSONException at any step is only printed, so the user sees
                                    // no message and stays on this screen.
                                    if (code == 0) {
                                        String decryptJson = decryptResponseResult(data);
                                        JSONObject jsonObject1 = new JSONObject(decryptJson);
                                        ToastUitl.ToastMessage(mActivity, "手机修改密码成功");
                                        LoginActivity.recordLog(mActivity, 1);
                                        if (mFragmentCallBack != null) {
                                            mFragmentCallBack.jump(AccountLoginFragment.class, null);
                                        }
                                    } else {
                                        // On failure the server's msg field is appended to the
                                        // local failure text.
                                        String msg = "手机修改密码失败, " + jsonObject.getString("msg");
                                        ToastUitl.ToastMessage(mActivity, msg);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(Exception error) {
                                ToastUitl.ToastMessage(mActivity, "手机修改密码失败");
                            }
                        });
    }

    /**
     * Handles the send-code reply on every path: every failure re-enables the get-code button, and
     * only success starts the countdown, after saving code_sign and timeout.
     */
    private void dealSendCode(String data) {
        if (TextUtils.isEmpty(data)) {
            ToastUitl.ToastMessage(mActivity, "网络异常, 短信发送失败");
            getInstance(getCode).setBtnEnable(true);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                String decryptJsonRes = decryptResponseResult(data);
                JSONObject jsonObject1 = new JSONObject(decryptJsonRes);
                sign = jsonObject1.getString("code_sign");
                timeout = jsonObject1.getString("timeout");

                // The countdown starts only after both fields were read, so a reply missing either
                // throws first and ends in the catch, which re-enables the button.
                getInstance(getCode).start();
                ToastUitl.ToastMessage(mActivity, "已发送");
            } else {
                String msg = jsonObject.getString("msg");
                ToastUitl.ToastMessage(mActivity, msg);
                // Re-enables only if still disabled, leaving an already enabled button untouched.
                if (!getInstance(getCode).isBtnEnable()) {
                    getInstance(getCode).setBtnEnable(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            getInstance(getCode).setBtnEnable(true);
        }
    }

    /**
     * Reads the "d" ciphertext and the "ts" value from the reply's data object, hashes ts with
     * MD5, and passes StrUtil.getEvenStr of that hash written twice to Encryption.decrypt as the
     * key. With no data object it returns an empty string, which makes the callers' new JSONObject
     * fail with a JSONException.
     */
    public String decryptResponseResult(String loginResult) throws JSONException {
        JSONObject resultJson = new JSONObject(loginResult);
        if (resultJson.has("data")) {
            JSONObject data = resultJson.getJSONObject("data");
            String encryptResult = data.getString("d");
            String tsMd5 = EncoderUtil.encodeByMD5(data.getString("ts"));
            // the key is taken from the MD5 of the timestamp, doubled
            String decryptResult =
                    Encryption.decrypt(encryptResult, StrUtil.getEvenStr(tsMd5 + tsMd5));
            // Logs only that a result arrived, not its content.
            LmGameLogger.d("decrypt result received");
            return decryptResult;
        }

        return "";
    }

    /**
     * Lets the presenter start the same shared countdown used after a successful send-code reply.
     */
    @Override
    public void showCodeCountdown() {
        getInstance(getCode).start();
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLoginSwitch(int account_Change_Type) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void showTitle(String title) {

    }

    /**
     * Reports the login result through the presenter, then closes the host activity if the
     * fragment is still attached.
     */
    @Override
    public void showLoginSuccess() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showFastRegisterAccount(String[] accounts) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showLastAccount(String lastUserId, String lastAccount) {

    }

    @Override
    public void showHistoryAccount(String accountJson, String account) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void selectRegisterMethod(int pos) {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Hands off to the real-name screen with from_type 0; the createType argument is not passed
     * on.
     */
    @Override
    public void showRealNamePop(boolean createType) {
        Bundle params = new Bundle();
        params.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, params);
        }
    }

    @Override
    public void completeRealName() {

    }

    /**
     * Reuses an existing dialog, so msg only takes effect when a new one is created; with no
     * activity attached nothing is shown.
     */
    @Override
    public void showLoading(String msg) {
        if (mActivity == null)
            return;
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    /**
     * The finally block always drops the reference, even if dismiss throws, so the next
     * showLoading builds a fresh dialog with its own message.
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
            dialog = null;
        }
    }

    @Override
    public void showToast(String catchMsg) {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

}
