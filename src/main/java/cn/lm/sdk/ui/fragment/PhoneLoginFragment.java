/*
 * Runs a phone-number and SMS-code login screen inside the login activity, handing network work to
 * a LoginContract.Presenter and taking its results back through the LoginContract.View callbacks.
 * Views come from the "jgsdk_login_phone" layout; setListener routes their taps to onClick.
 * Tapping get-code validates the phone, disables the shared countdown button and calls getCode;
 * the presenter then answers through showCodeCountdown, which starts the timer, or showToast,
 * which re-enables the button. The login tap checks the agreement box, phone and a 6-digit code,
 * debounces, and calls phoneLogin; success ends in showLoginSuccess or showRealNamePop. The
 * countdown is a static singleton, so every instance of this fragment drives the same timer.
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
 * Most View callbacks have empty bodies here; only the ones for code sending, login result,
 * loading, toasts and real-name verification do any work.
 */
public class PhoneLoginFragment extends BaseFragment implements LoginContract.View {
    private EditText phoneNumber;
    private EditText code;
    private TextView getCodeTV;
    private TextView accountLoginBtn;

    private Button loginBtn;
    private Button phoneFastRegister;
    private Button phoneLoginBtn;
    private LinearLayout loginProtolLl;
    private LinearLayout loginBtnLL;

    private CheckBox acceptAgreement;//是否同意勾选
    private TextView agreement;//用户协议
    private TextView privacyPolicy;//隐私政策
    /**
     * Trimmed text of the code field, captured on each login tap before it is validated.
     */
    private String codeNum;
    /**
     * Progress dialog shared by showLoading and dismissLoading; null whenever no dialog is open.
     */
    private Dialog dialog;

    /**
     * Time in milliseconds of the last login tap that reached the debounce check; 0 lets the first
     * tap through.
     */
    private long currClickTime = 0;//点击记时
    private String dialogTitleName = "手机注册/手机登录";

    private LoginContract.Presenter mPresenter;
    /**
     * Read and cleared only in onBackPressed.
     */
    private boolean isClickGetCode = false;


    /**
     * Static, so the timer and its enabled state outlive any one fragment and carry over to the
     * next instance.
     */
    private static CountDownTimerButton sCountdownButton;
    /**
     * Zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static byte[] lock = new byte[0];

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    /**
     * Returns the one countdown shared by every instance of this fragment, because sCountdownButton is
     * static. The first call creates it around the given view. Later calls re-point the existing
     * timer at the passed view, so a new fragment instance shows the countdown that is already
     * running.
     */
    private static CountDownTimerButton getInstance(TextView view){
        if (sCountdownButton == null) {
            // Double-checked locking: only the first caller that finds sCountdownButton null builds the
            // timer, even if two threads get here at once.
            synchronized (lock) {
             if (sCountdownButton == null) {
             sCountdownButton = new CountDownTimerButton(view);
             }
            }
        } else {
            // If CountDownTimerButton's own static accessor returns null, no view is rebound, but
            // the existing sCountdownButton is still returned.
            CountDownTimerButton countDownTimerButton = CountDownTimerButton.getInstance();
            if (countDownTimerButton != null) {
                countDownTimerButton.setButton(view);
            }
        }
        return sCountdownButton;
    }


    @Override
    protected void getExtraParams() {

    }


    @Override
    protected void findViewById() {
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code"));
        getCodeTV = (TextView) findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code"));
        // These three lookups pass the resource name straight to a findViewById(String) overload
        // instead of resolving an id through ResourceUtil first.
        loginBtn = (Button) findViewById("pb_login_phone_btn");
        loginProtolLl = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_protol_ll"));
        accountLoginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_switch_register"));

        acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
        agreement = (TextView) findViewById("pb_login_agreement");
        privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_phone");
    }

    @Override
    protected void processLogic() {

    }


    @Override
    protected void setListener() {
        getCodeTV.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        acceptAgreement.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getCodeTV == v) {
            if (!phoneValidation(phoneNumber.getText().toString().trim())) {
                return;
            }
            // The button's enabled flag acts as the guard: while it is off, because a request is
            // pending or the countdown is running, further taps do nothing.
            if (!getInstance(getCodeTV).isBtnEnable()) {
                return;
            }
            // Disabled before the request goes out, so a second tap cannot send a second code;
            // showToast turns it back on when the presenter reports a message.
            getInstance(getCodeTV).setBtnEnable(false);

            // Request type 1 is the code request; the login below uses type 2.
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());

        } else if (agreement == v) {
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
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
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            }

        } else if (accountLoginBtn == v) {
            LoginActivity.recordLog(mActivity, 1);
            // Leaving for account login resets and cancels the shared timer so it is not left
            // running or disabled for the next instance.
            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null, 3);
            }
        } else if (loginBtn == v) {
            // The agreement box is checked first, so an unchecked box wins over any phone or code
            // error.
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            codeNum = code.getText().toString().trim();//验证码
            if (!phoneValidation(phoneNumber.getText().toString().trim())) {
                return;
            }

            if (codeNum == null || TextUtils.isEmpty(codeNum.trim())) {

                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，验证码不能为空");
                return;
            }

            // Any length other than 6 is rejected, e.g. "12345" or "1234567"; spaces were already
            // trimmed away.
            if (codeNum == null || (codeNum.length() != 6)) {

                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，必须6位");
                return;
            }

            if (!TextUtils.isEmpty(codeNum)) {
                if (codeNum.length() == 6) {
                    // 防止点击过快的问题
                    long time = System.currentTimeMillis();
                    // Each blocked tap also moves the stamp, so steady tapping stays blocked: taps
                    // at 0 ms (sent), 600 (blocked, 600 < 1000), 1400 (blocked, 800 < 1000), 2500
                    // (sent).
                    if (time - currClickTime < 1000) {
                        currClickTime = time;
                        return;
                    }
                    currClickTime = time;

                    // Reads the code field again rather than codeNum; both are the same trimmed
                    // text.
                    mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(), code.getText().toString().trim());
                }
            }

        }

    }


    /**
     * Returns true only when the phone is non-empty and passes Utils.phoneValidation; each failure
     * shows its own toast, so callers just return.
     */
    private boolean phoneValidation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                    .show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                    .show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    @Override
    protected void onFastClick(View v) {

    }


    @Override
    protected void onSingleClick(View v) {
        // Repeats the get-code, agreement and policy branches of onClick, but the get-code branch
        // here sends the request without phone validation or the countdown guard.
        if (getCodeTV == v) {
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (agreement == v) {
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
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
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            }

        }


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mPresenter is assigned only through setPresenter, so it must be set before any tap that
        // calls the presenter.
        new LoginPresenter(this).start();
    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared timer on this instance's get-code view.
        getInstance(getCodeTV).start();
    }

    @Override
    public void showLoginSuccess() {
        //登录成功展示toast
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "用户：" + CallbackResultService.mSession.userName);
        }
        //回调接口
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void selectRegisterMethod(int method) {

    }

    @Override
    public void showLoginSwitch(int loginMode) {

    }

    @Override
    public void showLastAccount(String username, String password) {

    }

    @Override
    public void showHistoryAccount(String username, String password) {

    }


    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        // An open dialog is reused, so a later msg is ignored until dismissLoading clears it and
        // the next call builds a fresh one.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showRealNamePop(boolean isForceValue) {
        Bundle bundle = new Bundle();
        // from_type 0 is passed as the origin for the real-name screen.
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }

    }

    @Override
    public boolean agreementIsChecked() {
        // Always false, whatever the checkbox shows; the login tap reads acceptAgreement directly
        // instead.
        return false;
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void setLoginEnabled(boolean loginEnabled) {

    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Cleared in finally, so even if dismiss throws, the next showLoading builds a new
            // dialog.
            dialog = null;
        }
    }

    @Override
    public void setLoginSwitchLimit(boolean showSmsLogin) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showTitle(String titleName) {

    }

    @Override
    public void showToast(String msg) {
        // Any message from the presenter re-enables the get-code button, letting the user retry
        // after a failed request.
        if (!getInstance(getCodeTV).isBtnEnable()) {
            getInstance(getCodeTV).setBtnEnable(true);
        }
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void hidePopwindow() {

    }


    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void completeRealName() {
        //回调接口
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, whether or not the reset runs.
        if (isClickGetCode) {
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

    /**
     * Returns isChecked unchanged.
     */
    private boolean acceptAgreementValidation(boolean isChecked) {
        if (!isChecked) {
            return false;
        }
        return true;
    }
}
