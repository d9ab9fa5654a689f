/*
 * Runs an account registration screen on the jgsdk_register_account3 layout, which also offers
 * switches to phone login and account login. Each click lands in onSingleClick; both register
 * buttons require the agreement checkbox and then call toLogin, which throttles taps and passes
 * the trimmed fields to the LoginContract presenter created in onAttach and stored by
 * setPresenter. The callbacks the presenter uses manage one progress dialog, show toasts, and move
 * to the save-password, real-name or login screens through mFragmentCallBack, or finish the
 * activity. Jumps to the login screens use the three-argument form: 3 from the back button, 2 from
 * the switch links and from onBackPressed.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * 帐号注册页面
 */
public class AccountRegisterFragment3 extends BaseFragment implements LoginContract.View {

    private TextView agreement;//用户协议
    private ImageView clear;
    private TextView loginBtn;//登录
    private EditText userName;
    private EditText password;//密码
    private Button registerBtn;//注册按钮
    private Button fastRegisterBtn;//快速注册按钮
    /**
     * Single progress dialog; it stays null until showLoading needs one and is reset by
     * dismissLoading.
     */
    private Dialog dialog;
    private ImageView pass_eye;//是否显示密码
    private TextView privacyPolicy;//隐私政策
    private String autoUserName;
    private String autoPassword;
    private CheckBox acceptAgreement;//是否接受用户协议
    private TextView phoneRegister;
    private LoginContract.Presenter mPresenter;
    private TextView phoneLogin, accoutLogin;
    /**
     * Millisecond time of the most recent register tap, blocked or not; read and written only by
     * toLogin.
     */
    private long currClickTime = 0;
    /**
     * True while the password is drawn in plain text; pass_eye clicks flip it.
     */
    boolean isOpen = false;

    private RelativeLayout backBtn;//返回按钮

    private String dialogTitleName = "账号注册";

    public static AccountRegisterFragment3 newInstance() {
        AccountRegisterFragment3 fragment = new AccountRegisterFragment3();
        return fragment;
    }

    /**
     * Throttles register requests to one per 1000 ms of quiet. Because blocked taps also update
     * currClickTime, taps at 2000, 2400 and 3100 ms send only at 2000: the gap before 3100 is 700
     * ms from the blocked tap at 2400.
     */
    public void toLogin() {
        long time = System.currentTimeMillis();
        long diff = time - currClickTime;
        if (diff < 1000) {
            currClickTime = time;
            return;
        }

        currClickTime = time;
        // Trimmed field text is sent; the capitalising transformation on the name field affects
        // only its display, not the value read here.
        mPresenter.accoutRegister(1, 0, userName.getText().toString().trim(), password.getText().toString().trim(), true);
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void findViewById() {
        userName = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));

        // The two switch links are bound here and registered in setListener; both must be present
        // in this layout.
        phoneLogin = findViewById("tv_pb_switch_phone_login");
        accoutLogin = findViewById("pb_login_account_register");
        registerBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));

        clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        backBtn = findViewById("jg_login_back_btn");
        fastRegisterBtn = findViewById(ResourceUtil.getId(mActivity, "btn_pb_fast_register"));
        pass_eye = findViewById("pb_pass_eye");

        acceptAgreement = findViewById("pb_login_acceptAgreement");
        agreement = findViewById("pb_login_agreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_register_account3");
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built with this fragment as its view; requests need mPresenter, which
        // only setPresenter fills.
        new LoginPresenter(this).start();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        accoutLogin.setOnClickListener(this);
        clear.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        fastRegisterBtn.setOnClickListener(this);
        pass_eye.setOnClickListener(this);
        // The checkbox is left out on purpose of the click wiring in the sense that it is only
        // polled when a register button is tapped.
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    protected void onSingleClick(View v) {
        if (registerBtn == v) {
            // Nothing is sent and the debounce time is untouched when the box is unchecked.
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        } else if (clear == v) {
            if (userName != null) {
                // Clears only the account name; the password is kept.
                userName.setText("");
            }

        } else if (agreement == v) {
            // Needs init data with a non-empty agreement URL; if either is missing a toast is
            // shown instead. The log call with code 7 happens only when the page opens.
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
            // Same check for the privacy policy URL, with no log call.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent2 = new Intent(mActivity, CommonWebviewActivity.class);
                intent2.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent2.putExtra("flag", 1);
                startActivity(intent2);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            }
        } else if (backBtn == v) {
            // regUiCfg equal to 1 leads back to the real-name registration screen (log code 2);
            // any other value, or no init data, leads to the account login screen with the third
            // jump argument 3 (log code 1).
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null)
                    mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
            } else {
                LoginActivity.recordLog(mActivity, 1);
                if (mFragmentCallBack != null)
                    mFragmentCallBack.jump(AccountLoginFragment3.class, null, 3);
            }

        } else if (fastRegisterBtn == v) {
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }

            // The generated name replaces the typed one before toLogin reads the field.
            autoUserName = Utils.getRandomUserNameOrPassword();
            userName.setText(autoUserName);

            // Only when regAutoPwdCfg is 1 is the password replaced; otherwise the typed password,
            // possibly empty, is sent.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
                autoPassword = Utils.getRandomUserNameOrPassword();
                password.setText(autoPassword);
            }
            // Subject to the same 1000 ms throttle, so the fields can be rewritten by a quick
            // second tap without a request going out.
            toLogin();
        } else if (pass_eye == v) {
            // Switches icon, flag and transformation together; the password text itself does not
            // change.
            if (isOpen) {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));

                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
        } else if (phoneLogin == v) {
            // Phone login and account login links record log codes 1 and 2 respectively and jump
            // with third argument 2.
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null)
                mFragmentCallBack.jump(PhoneLoginFragment3.class, null, 2);
        } else if (accoutLogin == v) {
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null)
                mFragmentCallBack.jump(AccountLoginFragment3.class, null, 2);
        }
    }


    private boolean acceptAgreementValidation(boolean flag) {
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null)
            return;

        if (dialog == null) {
            // The message is applied only when a dialog is created; reusing an existing one keeps
            // its first message.
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reset even when dismissing throws, so later calls never reuse a dialog that failed
            // to close.
            dialog = null;
        }
    }

    //显示toast
    @Override
    public void showToast(String title) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, title);
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showScreenShotSucc() {

        try {
            Bundle bundle = new Bundle();
            // Hands the trimmed name and password, under userName and psw, to the save-password
            // screen; an exception while building the bundle is printed and the screen does not
            // change.
            bundle.putString("userName", userName.getText().toString().trim());
            bundle.putString("psw", password.getText().toString().trim());//带入账号以及密码
            if (mFragmentCallBack != null)
                mFragmentCallBack.jump(AccountSavePswFragment3.class, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void completeRealName() {

        // The presenter reports the result first; the activity is then finished unless the
        // fragment is already detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeBindPhone() {

        // Same report-then-finish sequence as completeRealName.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    //显示实名认证弹框
    @Override
    public void showRealNamePop(boolean forse) {

        Bundle bundle = new Bundle();
        // from_type carries 1 for a forced real-name step and 0 for an optional one.
        bundle.putInt("from_type", forse ? 1 : 0);
        if (mFragmentCallBack != null)
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void selectRegisterMethod(int i) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showFastRegisterAccount(String[] strArray) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showLoginSwitch(int loginSwitch) {

    }

    @Override
    public void setLoginSwitchLimit(boolean loginSwitchLimit) {

    }

    public Context getContext() {
        return null;
    }

    @Override
    public void showTitle(String titleRes) {

    }

    @Override
    public void showLastAccount(String lastAccount, String lastPassword) {

    }

    @Override
    public void showHistoryAccount(String historyAccount, String historyPsw) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public boolean onBackPressed() {
        // One fragment in the manager means back jumps to account login with argument 2 and is
        // consumed; two or more hand back to BaseFragment. Without an activity or fragment list
        // the fragment finishes itself and returns true.
        if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
            int num = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("size==" + num);
            if (num > 1) {
                return super.onBackPressed();
            } else {
                if (mFragmentCallBack != null)
                    mFragmentCallBack.jump(AccountLoginFragment3.class, null, 2);
                return true;
            }
        } else {
            finishFragment();
        }
        return true;
    }
}
