/*
 * Runs a phone-number plus SMS-code login screen. It inflates a layout by name, binds the views,
 * and routes their clicks through onClick to the presenter that onAttach builds. A code request
 * first checks the phone number and disables the shared countdown button. The presenter then calls
 * showCodeCountdown to start the timer, and every message it sends through showToast makes the
 * button clickable again. A login click checks the agreement box, the phone number, a 6-character
 * code and a one-second throttle before calling phoneLogin. showLoginSuccess or completeRealName
 * then reports the result and finishes the host activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.JGToastTitle;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.Utils;

/**
 * Phone number and SMS code login screen. It shares one countdown button across instances through
 * the static sCountdownButton, so a countdown that is running keeps the "get code" view disabled even
 * after the fragment is recreated.
 */
public class PhoneLoginFragment3 extends BaseFragment implements LoginContract.View {

    private EditText phoneNumber, code;
    private TextView getCodeTV;
    private Button loginBtn;
    private TextView accountLoginBtn; //账号登陆
    private LoginContract.Presenter mPresenter;
    private TextView agreement, privacyPolicy;
    private CheckBox acceptAgreement;
    /**
     * Timestamp in milliseconds of the last accepted or dropped login click, used by the
     * one-second throttle in onClick.
     */
    private long currClickTime = 0;

    /**
     * Trimmed SMS code read on the latest login click; it is only used for the empty and length
     * checks.
     */
    private String codeNum;

    /**
     * Zero-length array used only as the monitor for the double-checked creation of
     * sCountdownButton in getInstance.
     */
    private static byte[] lock = new byte[0];
    private static CountDownTimerButton sCountdownButton;

    private String dialogTitleName = "手机注册/手机登录";
    private Dialog dialog;

    private LinearLayout loginBtnLL;
    private LinearLayout loginProtolLl;
    private Button phoneFastRegister;
    private Button phoneLoginBtn;

    /**
     * When true, onBackPressed clears the inputs, stops the countdown and restores the protocol
     * layout, then sets this back to false.
     */
    private boolean isClickGetCode = false;


    public static PhoneLoginFragment3 newInstance() {
        return new PhoneLoginFragment3();
    }

    /**
     * The first call creates the static button bound to ct. Later calls rebind
     * CountDownTimerButton.getInstance() to the given view, so a running countdown updates the
     * current fragment's TextView. Every call returns the same static object.
     */
    private static CountDownTimerButton getInstance(TextView ct) {
        if (sCountdownButton == null) {
            synchronized (lock) {
                if (sCountdownButton == null) {
                    sCountdownButton = new CountDownTimerButton(ct);
                }
            }
        } else {
            CountDownTimerButton countDownTimerButton = CountDownTimerButton.getInstance();
            if (countDownTimerButton != null) {
                countDownTimerButton.setButton(ct);
            }
        }
        return sCountdownButton;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {
        // Some views are looked up through ResourceUtil.getId on a resource name, and others by
        // passing the name string directly to BaseFragment's findViewById overload.
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));// 手机号
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code"));// 验证码
        getCodeTV = (TextView) findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code"));// 获取验证码
        loginBtn = (Button) findViewById("pb_login_phone_btn");// 手机登录
        loginProtolLl = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_protol_ll"));//登录、点击获取验证码协议布局
        accountLoginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_switch_register"));//账号登录
        acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
        agreement = (TextView) findViewById("pb_login_agreement");
        privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_phone3");
    }

    @Override
    protected void setListener() {
        // All six views report to onClick in this class, which picks a branch by comparing the
        // clicked view with these fields by reference.
        getCodeTV.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        acceptAgreement.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {}
    @Override
    public void onClick(View v) {
        if (getCodeTV == v) {
            // phoneValidation shows its own toast on failure, so the branch only needs to return.
            if (!phoneValidation(phoneNumber.getText().toString().trim())) return;

            // 倒计时未进行时才请求验证码
            if(getInstance(getCodeTV).isBtnEnable()){
                // The button is disabled before the request goes out, so a second tap cannot send
                // a duplicate request. showCodeCountdown starts the timer on success, and
                // showToast re-enables the button when a message comes back.
                getInstance(getCodeTV).setBtnEnable(false);
                mPresenter.getCode(1, phoneNumber.getText().toString().trim());
            }


        } else if (agreement == v) {

            // initResult may still be null, or may carry no agreement URL; in that case a toast is
            // shown instead of opening the web view.
            if (null == CallbackResultService.initResult || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
                return;
            }
            LoginActivity.recordLog(mActivity, 7);
            Intent intent3 = new Intent(mActivity, CommonWebviewActivity.class);
            intent3.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
            intent3.putExtra("flag", 1);
            startActivity(intent3);
        } else if (privacyPolicy == v) {
            if (null == CallbackResultService.initResult || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
                return;
            }
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (accountLoginBtn == v) {
            LoginActivity.recordLog(mActivity, 1);

            // The countdown button is static, so it is re-enabled and cancelled here; otherwise
            // the timer would keep running and the get-code view would stay disabled when this
            // screen is shown again.
            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();

            if (null != mFragmentCallBack) {
                mFragmentCallBack.jump(AccountLoginFragment3.class, null, 3);
            }

        } else if (loginBtn == v) { //立即登录
            // The agreement check runs first, so no phone or code toasts appear until the box is
            // checked.
            boolean a = acceptAgreementValidation(acceptAgreement.isChecked());
            if (!a) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            codeNum = code.getText().toString().trim();
            if (!phoneValidation(phoneNumber.getText().toString().trim())) return;
            if (TextUtils.isEmpty(codeNum) ) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，验证码不能为空");
                return;
            }

            // After the empty check, this rejects any length other than six: "12345" (5
            // characters) and "1234567" (7 characters) both stop here.
            if (codeNum == null || codeNum.length() != 6) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"请输入正确验证码，必须6位");
                return;
            }

            if (!TextUtils.isEmpty(codeNum) && codeNum.length() == 6) {
                // A click inside 1000 ms of the previous one is dropped, and the stamp still moves
                // forward. Clicks at 0, 600 and 1500 ms: the one at 0 passes, the one at 600 is
                // dropped, and the one at 1500 is also dropped because 1500 − 600 = 900.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - currClickTime < 1000) {
                    currClickTime = currentTimeMillis;
                    return;
                }
                currClickTime = currentTimeMillis;

                mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(),
                        code.getText().toString().trim());//快速注册登录
            }

        }
    }

    /**
     * Handles only getCodeTV, agreement and privacyPolicy. Unlike onClick, the code request here
     * goes straight to the presenter, without phone validation or disabling the countdown button.
     */
    @Override
    protected void onSingleClick(View v) {
        if (getCodeTV == v) {
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (agreement == v) {
            if (null == CallbackResultService.initResult || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
                return;
            }
            LoginActivity.recordLog(mActivity, 7);
            Intent intent3 = new Intent(mActivity, CommonWebviewActivity.class);
            intent3.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
            intent3.putExtra("flag", 1);
            startActivity(intent3);
        } else if (privacyPolicy == v) {
            if (null == CallbackResultService.initResult || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
                return;
            }
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }

    /**
     * Returns false and shows a toast when the input is empty or when Utils.phoneValidation
     * rejects its format; callers pass text that is already trimmed.
     */
    private boolean phoneValidation(String pn) {
        String phone = pn;
        if (TextUtils.isEmpty(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Returns isChecked unchanged.
     */
    private boolean acceptAgreementValidation(boolean isChecked) {
        if (!isChecked) {
            return false;
        }
        return true;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each attach builds a new LoginPresenter around this view; mPresenter itself is assigned
        // only through setPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared countdown on whichever view getInstance last bound, which is this
        // fragment's getCodeTV.
        getInstance(getCodeTV).start();
    }

    @Override
    public void showLoginSwitch(int show) {

    }

    @Override
    public void showLoginSuccess() {
        // The username toast appears only when a session exists and its name is non-empty; the
        // result callback and finishing still happen either way.
        if (CallbackResultService.mSession != null) {
            if (!TextUtils.isEmpty(CallbackResultService.mSession.userName))
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "用户：" + CallbackResultService.mSession.userName);
        }
        mPresenter.callBackLoginResult();
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null)
            return;
        // A single dialog is reused and created with the first msg; later calls only show it again
        // and do not pass in a new message.
        if (dialog == null)
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        dialog.show();
    }

    @Override
    public void showRealNamePop(boolean isLogin) {
        Bundle bun = new Bundle();
        bun.putInt("from_type", 0);
        if (null != mFragmentCallBack) {
            mFragmentCallBack.jump(RealNameFragment.class, bun);
        }
    }


    @Override
    public void showPopLoading() {

    }

    @Override
    public void dismissLoading() {
        // Dismissing can throw if the window is already gone. finally clears the field, so the
        // next showLoading builds a fresh dialog.
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        // Whatever the message, a disabled get-code button is made clickable again before the
        // toast is shown.
        if(!getInstance(getCodeTV).isBtnEnable()){
            getInstance(getCodeTV).setBtnEnable(true); //若提交失败，可以点击重新获取验证码
        }

        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {
        // Finishes the same way as showLoginSuccess, but without the username toast.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLogin) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showTitle(String msg) {

    }

    @Override
    public void showLastAccount(String name, String pwd) {

    }

    @Override
    public void showHistoryAccount(String name, String pwd) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if(isClickGetCode){ //切换界面时，倒计时停止
            phoneNumber.setText("");
            getCodeTV.setText("");
            getInstance(getCodeTV).onFinish();


            loginBtnLL.setVisibility(View.GONE);
            loginProtolLl.setVisibility(View.VISIBLE);
            acceptAgreement.setChecked(false);
            isClickGetCode = false;
        }

        return true;
    }
}
