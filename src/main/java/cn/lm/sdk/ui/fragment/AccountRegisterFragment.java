/*
 * Account registration screen: the user types a name and password, or lets fast register fill
 * random ones. In either case the agreement box must be ticked before toLogin sends a type-1
 * register request through the presenter created in onAttach. Other controls open the agreement or
 * privacy URL from the init result in CommonWebviewActivity, toggle password visibility, clear the
 * name, or jump to login screens via mFragmentCallBack. Presenter callbacks drive what follows:
 * showRealNamePop opens RealNameFragment, showScreenShotSucc hands the credentials to
 * AccountSavePswFragment, and completeBindPhone or completeRealName report the result and close
 * the activity.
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
 * 账号注册
 */
public class AccountRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText userName,password;
    private Button registerBtn,fastRegisterBtn;
    private TextView accoutLogin, loginBtn,phoneLogin;
    private ImageView clear,pass_eye;
    private Dialog dialog;
    private LoginContract.Presenter mPresenter;
    private TextView agreement;
    private String autoUserName;
    private String autoPassword;
    private TextView privacyPolicy;
    private RelativeLayout backBtn;
    /**
     * Shared by both register buttons through toLogin, so a fast-register tap and a register tap
     * within a second of each other send only once.
     */
    private long currClickTime = 0;
    private CheckBox acceptAgreement;
    /**
     * Eye-toggle state; each tap flips it and switches the icon and the password transformation
     * together.
     */
    boolean isOpen=false;
    private String dialogTitleName = "账号注册";

    public static AccountRegisterFragment newInstance(){

        return new AccountRegisterFragment();
    }


    /**
     * Sends the registration request, not a login. Taps under 1000 ms after the previous one are
     * dropped, and even dropped taps move currClickTime forward. Both name and password are
     * trimmed, and the arguments 1 and 0 are passed unchanged to accoutRegister.
     */
    public void toLogin(){

        long currTime = System.currentTimeMillis();
        if(currTime-currClickTime<1000){
            currClickTime=currTime ;
            return;
        }
        currClickTime=currTime ;
        mPresenter.accoutRegister(1,0,userName.getText().toString().trim(),password.getText().toString().trim(),true);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {
        // The display transformation is attached as soon as the view is found. Some views below
        // are resolved through ResourceUtil ids and others by resource name string.
        userName =(EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username")) ;
        userName.setTransformationMethod(new AllCapTransformationMethod()) ;
        password =(EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password")) ;
        phoneLogin = findViewById("tv_pb_switch_phone_login");
        accoutLogin = findViewById("pb_login_account_register");
        registerBtn =(Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register")) ;
        clear = (ImageView)findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        backBtn = findViewById("jg_login_back_btn") ;
        fastRegisterBtn = findViewById(ResourceUtil.getId(mActivity,"btn_pb_fast_register")) ;
        pass_eye=findViewById("pb_pass_eye") ;
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        agreement = findViewById("pb_login_agreement");
        privacyPolicy=findViewById("tv_pb_login_privacy_policy") ;

    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_register_account") ;
    }

    /**
     * Nothing is pre-filled here; random credentials appear only when fast register is tapped.
     */
    @Override
    protected void processLogic() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start() ;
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
        phoneLogin.setOnClickListener(this);

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if(registerBtn == v){
            // Without the ticked box, a toast shows for 3000 ms and no request is sent.
            boolean checked = acceptAgreement.isChecked();
            if(!acceptAgreementValidation(checked)){
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        }else if(clear == v){
            if(userName != null){
                userName.setText("");
            }
        }else if(agreement == v){

            // Opens only when an init result exists and its agreement URL is non-empty, logging
            // code 7 first. Otherwise a failure toast is shown.
            if(CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())){
                LoginActivity.recordLog(mActivity,7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url",CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag",1);
                startActivity(intent);
            }else{
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"获取网络协议失败");
            }

        }else if(privacyPolicy==v){

            // Same pattern as the agreement link, but no log is recorded.
            if(CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())){
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url",CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag",1);
                startActivity(intent);
            }else{
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"获取隐私协议失败");
            }

        }else if(backBtn == v){

            // With registration UI config 1, back goes to the real-name register screen and logs
            // 2. Otherwise it goes to account login with extra argument 3 and logs 1.
            if(CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg()==1){
                LoginActivity.recordLog(mActivity, 2);

                if(mFragmentCallBack != null){
                    mFragmentCallBack.jump(AccountRealNameRegisterFragment.class,null) ;
                }

            }else{
                LoginActivity.recordLog(mActivity, 1);

                if(mFragmentCallBack != null){
                    mFragmentCallBack.jump(AccountLoginFragment.class,null,3) ;
                }
            }

        }else if(fastRegisterBtn == v){
            // The agreement check comes first, so nothing is overwritten when it fails.
            boolean checked = acceptAgreement.isChecked();
            if(!acceptAgreementValidation(checked)){
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            // Each accepted tap replaces the name with a new random one, even when toLogin then
            // drops the request as a repeat within a second.
            autoUserName = Utils.getRandomUserNameOrPassword();
            userName.setText(autoUserName);
            // Without auto-password config 1, whatever password the user typed is kept and sent.
            if(CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg() ==1){
                autoPassword = Utils.getRandomUserNameOrPassword();
                password.setText(autoPassword);
            }
            toLogin();
        }else if(pass_eye==v){

            // Open means plain text via HideReturnsTransformationMethod; closed masks the field
            // with PasswordTransformationMethod.
            if(isOpen){
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_hide")) ;
                isOpen=false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_show")) ;
                isOpen=true;
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }else if(phoneLogin == v){
            // Logs 1 and opens phone login with extra argument 2.
            LoginActivity.recordLog(mActivity, 1);

            if(mFragmentCallBack != null){
                mFragmentCallBack.jump(PhoneLoginFragment.class,null,2) ;
            }
        }else if(accoutLogin == v){
            // Logs 2 and opens account login with extra argument 2.
            LoginActivity.recordLog(mActivity, 2);

            if(mFragmentCallBack != null){
                mFragmentCallBack.jump(AccountLoginFragment.class,null,2) ;
            }
        }
    }

    /**
     * 进行协议验证
     */
    private boolean acceptAgreementValidation(boolean checked) {
        // Returns the checkbox state unchanged: true only when the box is ticked.
        if(!checked){
            return false;
        }
        return true;
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void selectRegisterMethod(int registerType) {

    }

    @Override
    public void showLoginSwitch(int loginSwitch) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setLoginSwitchLimit(boolean b) {

    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // from_type is 1 when the prompt comes from registration and 0 otherwise.
        bundle.putInt("from_type", isRegister ? 1 : 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void showFastRegisterAccount(String[] linkInfo) {

    }

    @Override
    public void showLoginSuccess() {

    }


    @Override
    public void completeBindPhone() {
        // After phone binding, the login result is reported and the host activity is closed if
        // still attached.
        mPresenter.callBackLoginResult();
        if(getActivity()!=null) getActivity().finish();
    }

    @Override
    public void completeRealName() {
        // Same finish path as completeBindPhone, used after real-name verification.
        mPresenter.callBackLoginResult();
        if(getActivity()!=null) getActivity().finish();

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) return;
        // The dialog is created once and reused; dismissLoading clears it so that the next call
        // picks up a new message.
        if (dialog == null) {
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
            dialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        // Shows a centred toast for 3000 ms.
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, message);
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // Passes the trimmed name and password under keys "userName" and "psw" to the
            // save-password screen; any exception is printed and the jump is skipped.
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName.getText().toString().trim());
            bundle.putString("psw", password.getText().toString().trim());

            if(mFragmentCallBack != null){
                mFragmentCallBack.jump(AccountSavePswFragment.class ,bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter=presenter ;
    }

    @Override
    public boolean onBackPressed() {

        // With at most one fragment held, back opens account login with extra argument 2 and is
        // consumed. With more, BaseFragment decides. Without an activity, the fragment finishes
        // itself.
        if(mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null){
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("size=="+ size );
            if(size<=1){
                if(mFragmentCallBack != null){
                    mFragmentCallBack.jump(AccountLoginFragment.class,null,2) ;

                }
                return true ;

            }else{
                return super.onBackPressed();
            }
        }else{
            finishFragment();
            return true ;
        }

    }
}
