/*
 * Drives a phone-number and SMS-code login screen as the view half of a LoginContract presenter
 * pair. onAttach hands the fragment to a new LoginPresenter, while mPresenter is filled only
 * through setPresenter; click handlers then ask it for a code (type 1) or a login (type 2).
 * Presenter callbacks start the code countdown, show or dismiss a progress dialog, show toasts,
 * finish the activity on success or jump to real-name verification. The countdown button sits in a
 * static field, so every instance of this fragment shares one timer, rebound to its own code
 * TextView. setListener dereferences the views looked up in findViewById, so it must run after it.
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

public class PhoneLoginFragment2 extends BaseFragment implements LoginContract.View {
    private EditText phoneNumber;
    private EditText code;

    private TextView getCodeBtn;
    private Button loginBtn;
    private TextView help;
    private TextView getCodeTV;
    private Dialog dialog;

    private TextView forgetPassword;
    private TextView agreement;
    private TextView privacyPolicy;
    private TextView accountLoginBtn;
    private TextView accountRegisterBtn;
    private LoginContract.Presenter mPresenter;
    /**
     * Holds the trimmed code typed for the current login click; it is reassigned on each login
     * click and read only inside that click.
     */
    private String codeNum;
    /**
     * Time in ms of the last login click. A click within 1000 ms of it is dropped but still moves
     * the mark, so steady fast tapping keeps being rejected: clicks at 0, 900, 1500 and 2600 send
     * only at 0 and 2600.
     */
    private long currClickTime = 0;
    private CheckBox acceptAgreement;
    private TextView phoneRegister;
    private Button phoneFastRegister;
    private Button phoneLoginBtn;
    private LinearLayout loginBtnLL;
    private LinearLayout loginProtolLl;
    /**
     * Zero-length array used only as the monitor for the double-checked creation of
     * sCountdownButton.
     */
    private static byte[] lock = new byte[0];

    private String dialogTitleName="手机注册/手机登录";

    /**
     * Static, so the countdown and its enabled flag outlive a single fragment and are shared by
     * all instances.
     */
    private static CountDownTimerButton sCountdownButton;

    public static PhoneLoginFragment2 newInstance() {
        PhoneLoginFragment2 loginFragment = new PhoneLoginFragment2();
        return loginFragment;
    }

    /**
     * 倒计时按钮单例，已存在时把它绑定到传入的按钮上
     **/
    private static CountDownTimerButton getInstance(TextView textView) {
        // The first call creates the button around textView under the lock. Later calls rebind the
        // instance from CountDownTimerButton.getInstance() to textView, so a newer fragment's code
        // view takes over the running countdown display. sCountdownButton is what gets returned.
        if (sCountdownButton == null) {
            synchronized (lock) {
                if (sCountdownButton == null) {
                    sCountdownButton = new CountDownTimerButton(textView);
                }
            }
        } else {
            CountDownTimerButton buttonInstance = CountDownTimerButton.getInstance();
            if (buttonInstance != null) {
                buttonInstance.setButton(textView);
            }
        }
        return sCountdownButton;
    }


    @Override
    protected void findViewById() {
        // Some views are resolved through ResourceUtil.getId with mActivity, others by passing the
        // resource name straight to a string overload of findViewById.
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code"));
        getCodeTV = (TextView) findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code"));
        loginBtn = (Button) findViewById("pb_login_phone_btn");
        accountLoginBtn = (TextView) findViewById("jgsdk_psw_login_tv");
        loginProtolLl = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_protol_ll"));
        accountRegisterBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_switch_register"));

        //协议部分
        acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
        agreement = (TextView) findViewById("pb_login_agreement");
        privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_phone2");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Only these seven views get listeners, all pointing at this fragment, so their taps
        // arrive in onClick below.
        getCodeTV.setOnClickListener(this);
        accountRegisterBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        acceptAgreement.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (getCodeTV == view) {//获取验证码
            // phoneValidation shows its own toast on failure, so this branch just returns.
            if (phoneValidation(phoneNumber.getText().toString().trim()) == false) return;

            // The enabled flag blocks a second request while one is pending or counting down. It
            // is cleared before the request and set again by showToast or when switching screens,
            // and showCodeCountdown starts the timer once the presenter accepts.
            if (getInstance(getCodeTV).isBtnEnable()) {
                getInstance(getCodeTV).setBtnEnable(false);
                mPresenter.getCode(1, phoneNumber.getText().toString().trim());
            }
        } else if (agreement == view) {//点击用户协议
            // initResult is checked for null before the URL is read. A missing or empty URL shows
            // a toast instead of opening an empty web view.
            if (CallbackResultService.initResult == null
                    || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
                return;
            }

            LoginActivity.recordLog(mActivity, 7);
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (privacyPolicy == view) {//点击隐私协议
            if (CallbackResultService.initResult == null
                    || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
                return;
            }

            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (accountRegisterBtn == view) { //注册用户
            LoginActivity.recordLog(mActivity, 1);
            // Re-enables and cancels the shared countdown before leaving, so the next screen's
            // code button is not left disabled mid-countdown.
            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountRegisterFragment2.class, null);
            }
        } else if (loginBtn == view) {//手机号登录
            // Checks run in a fixed order: agreement box, phone number, empty code, code length.
            // Only the first failure is toasted.
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {

                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }

            codeNum = code.getText().toString().trim();

            if (phoneValidation(phoneNumber.getText().toString().trim()) == false) return;

            if (codeNum == null || TextUtils.isEmpty(codeNum.trim())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，验证码不能为空");
                return;
            }

            // Exactly six characters after trimming are required. For example, " 12345 " trims to
            // five characters and is rejected here.
            if (codeNum == null || codeNum.length() != 6) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，必须6位");
                return;
            }

            if (TextUtils.isEmpty(codeNum) || codeNum.length() != 6) {
                return;
            }

            // The debounce is checked last, so invalid input never moves currClickTime.
            long currentTimeMillis = System.currentTimeMillis();
            if(currentTimeMillis - currClickTime < 1000){
                currClickTime = currentTimeMillis;
                return;
            }

            currClickTime = currentTimeMillis;
            // Re-reads both fields rather than using codeNum. Both are trimmed the same way, so
            // the sent code equals codeNum.
            mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(), code.getText().toString().trim());
        } else if (accountLoginBtn == view) {//账号密码登录
            LoginActivity.recordLog(mActivity, 1);
            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment2.class, null);
            }
        }

    }

    //手机号的验证
    private boolean phoneValidation(String phoneStr) {
        if (TextUtils.isEmpty(phoneStr)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phoneStr)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }

        return true;
    }

    @Override
    protected void onFastClick(View v) {

    }


    @Override
    protected void onSingleClick(View v) {
        // For the code view, this path calls the presenter without the phone check or the
        // countdown enabled flag used in onClick. The agreement and policy branches match
        // onClick's.
        if (getCodeTV == v) {//获取验证码

            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (getCodeBtn == v) {//获取验证码
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {

                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            mPresenter.getCode(1, phoneNumber.getText().toString().trim(), Boolean.class).booleanValue();
        } else if (agreement == v) {//点击用户协议
            if (CallbackResultService.initResult == null
                    || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
                return;
            }

            LoginActivity.recordLog(mActivity, 7);
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (privacyPolicy == v) {//点击隐私协议
            if (CallbackResultService.initResult == null
                    || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
                return;
            }

            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is passed into the presenter's constructor, and start() is called right
        // away. This fragment stores a presenter only when setPresenter is called.
        new LoginPresenter(PhoneLoginFragment2.this).start();
    }

    @Override
    public void showCodeCountdown() {
        // Starts the timer on the shared countdown, bound to whichever code view getInstance last
        // received.
        getInstance(getCodeTV).start();
    }

    @Override
    public void showLoginSuccess() {
        // The user-name banner appears only when a session with a non-empty user name exists. The
        // presenter's login callback always runs before the activity is finished.
        if(CallbackResultService.mSession!=null&&!TextUtils.isEmpty(CallbackResultService.mSession.userName)){
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "用户："+CallbackResultService.mSession.userName);
        }
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String message) {
        if (mActivity == null) {
            return;
        }

        // An existing dialog is reused as is, so message only takes effect when the dialog is
        // first built.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }

        dialog.show();
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }


    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] accountStrs) {

    }

    @Override
    public void selectRegisterMethod(int method) {
    }

    @Override
    public void showLoginSwitch(int count) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    // 跳到实名认证界面
    @Override
    public void showRealNamePop(boolean isFromLogin) {
        Bundle bundle = new Bundle();
        // Always passes from_type 0, whatever the value of isFromLogin.
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void dismissLoading() {
        // The finally block clears dialog even if dismiss throws, so the next showLoading builds a
        // fresh dialog with its own message.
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
    public void showToast(String message) {

        // Every presenter message re-enables the code button, so after an error toast the user can
        // request a code again.
        if (getInstance(getCodeTV).isBtnEnable() == false) {
            getInstance(getCodeTV).setBtnEnable(true);
        }
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, message);
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public boolean onBackPressed() {

        // After a code request, back clears the phone and countdown text, ends the shared
        // countdown, shows the protocol row again and unchecks the agreement. The method returns
        // true whether or not that branch runs.
        if(isClickGetCode){//已经点击了获取验证码
            //将手机号清空  将获取验证码的倒计时清空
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
     * 验证协议是否选择
     */
    private boolean acceptAgreementValidation(boolean acceptAgreement) {
        // Returns the checkbox state it was given, unchanged.
        if (!acceptAgreement) {
            return false;
        }

        return true;
    }

    private boolean isClickGetCode = false;
}
