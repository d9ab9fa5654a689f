/*
 * Login entry screen that offers three ways forward: fast account registration, phone login and
 * account login. The layout is picked from the vest flag in PolymerParams, and the fast-register
 * row is hidden when the init result disables it. Each button logs an entry type through
 * LoginActivity.recordLog, then asks the fragment callback to swap in the next fragment. Most
 * LoginContract.View methods are empty here, and pressing back ends the screen and reports a
 * cancelled login through the shared login callback.
 */
package cn.lm.sdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.primary.PolymerParams;

public class LoginFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    private ImageButton fastRegister,phone_loginBtn;

    private ImageButton loginBtn;

    /**
     * Row wrapping the fast-register button, so hiding it in processLogic removes the whole option
     * rather than just the button.
     */
    private LinearLayout mFastRegisterLayout;
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void setListener() {
        fastRegister.setOnClickListener(this);
        phone_loginBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name strings, so each name must exist in whichever
        // layout loadViewLayout set.
        fastRegister =  (ImageButton) findViewById("pb_login_account_fast_register");
        phone_loginBtn = (ImageButton) findViewById("pb_login_phone_phone_register");
        loginBtn = (ImageButton) findViewById("pb_login_account_register");
        mFastRegisterLayout = (LinearLayout) findViewById("pb_fast_register_ll");

    }

    @Override
    protected void processLogic() {
        // The row is hidden only when an init result exists and its quick-register flag is
        // anything other than 1; with a null init result the row stays visible.
        if(CallbackResultService.initResult != null && CallbackResultService.initResult.getQuick_register() != 1){
            mFastRegisterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadViewLayout(){

        // Vest "0" selects jgsdk_login_account and "1" selects jgsdk_login_account3; a null
        // instance, an empty value or any other value sets no layout in this method.
        if(PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")){
            setContentView("jgsdk_login_account");
        }else if(PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")){
            setContentView("jgsdk_login_account3");
        }


    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        // Views are matched by identity against the fields assigned in findViewById.
        if(fastRegister == v){
            // Fast register acts only when the init result exists and regUiCfg is 1; it then logs
            // type 2 and opens the real-name registration fragment.
            if(CallbackResultService.initResult!=null && CallbackResultService.initResult.getRegUiCfg() == 1){
                LoginActivity.recordLog(mActivity, 2);
                mFragmentCallBack.jump(AccountRealNameRegisterFragment.class,null);
            }
        }else if(phone_loginBtn == v){
            // Type 1 is logged before either phone screen opens; isAutoPhoneLogin picks
            // PhoneLoginAuthFragment, otherwise PhoneLoginFragment3.
            LoginActivity.recordLog(mActivity, 1);
            if(CallbackResultService.isAutoPhoneLogin){
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(PhoneLoginAuthFragment.class, null);
                }
            }else{
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
                }
            }

        }else if(loginBtn == v){
            // Account login logs the same type 2 as fast registration.
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment3.class, null);
            }
        }
    }

    /**
     * When isCheck is false, shows a toast asking the user to tick the user and privacy agreement
     * and returns false; true passes with no message.
     */
    private boolean acceptAgreementValidation(boolean isCheck) {
        if (!isCheck) {
            ToastUitl.ToastMessage(mActivity, "请勾选<用户协议与隐私协议>");
            return false;
        }
        return true;
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showRealNamePop(boolean createType) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLoginSwitch(int account_Change_Type) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String catchMsg) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }


    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public boolean agreementIsChecked() {
        // Always reports the agreement as unchecked.
        return false;
    }

    @Override
    public void showLastAccount(String lastAccount, String lastPsw) {

    }

    @Override
    public void showHistoryAccount(String accountListJson, String currLoginAccount) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {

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
    public void showFastRegisterAccount(String[] accountAndPassword) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public boolean onBackPressed() {
        // The fragment is finished first, then the login callback receives -1 with null values and
        // a final argument of 1, and the base class result is returned.
        finishFragment();
        CallbackResultService.loginCallBack.callback(-1,null,null,null,null,0,0,1);
        return super.onBackPressed();
    }

    @Override
    public boolean screenshot() {
        // Returns false with no capture work done.
        return false;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }
}
