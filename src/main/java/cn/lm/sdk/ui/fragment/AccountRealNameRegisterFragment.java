/*
 * Account-based real-name registration screen in the login flow. When set up, it pre-fills a
 * random account name, adds a random password only when the init result's auto-password flag is 1,
 * and shows the phone-registration link only when the phone-login flag is 1. onAttach creates a
 * LoginPresenter for this view, and mPresenter is assigned only through setPresenter. The register
 * button sends the typed fields to that presenter, and the other two links jump to sibling
 * fragments through mFragmentCallBack. Of the view callbacks, only loading, toast, screenshot and
 * login success do anything here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * 实名注册的界面
 */
public class AccountRealNameRegisterFragment extends BaseFragment implements LoginContract.View  {

    private EditText userName,password,realName,idNumber;
    private Button registerBtn,loginBtn;
    private Dialog dialog;
    private TextView phoneRealNameRegister,help;
    private TextView agreement;
    private LoginContract.Presenter mPresenter;
    private CheckBox acceptAgreement;
    /**
     * Time in milliseconds of the last register tap, used by the one-second debounce in
     * onSingleClick.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;
    public static AccountRealNameRegisterFragment getInstance(){
        return new AccountRealNameRegisterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates and starts a presenter bound to this view; mPresenter itself is filled only when
        // setPresenter is called.
        new LoginPresenter(this).start() ;

    }
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {

        // Only these seven views are bound, so fields such as agreement, acceptAgreement and help
        // stay null on this screen.
        userName =findViewById(ResourceUtil.getId(mActivity, "pb_register_real_account_name_username")) ;
        password=findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_password")) ;
        realName = findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name")) ;
        idNumber =findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_id_number")) ;
        registerBtn =findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_account_register")) ;
        loginBtn=findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_account_login")) ;
        phoneRealNameRegister =findViewById(ResourceUtil.getId(mActivity,"pb_register_real_name_account_phone_register")) ;
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_real_name_account") ;
    }

    @Override
    protected void processLogic() {
        // A transformation method changes only how the text is drawn; getText(), read at
        // registration, still returns the characters as stored.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        String userStr =Utils.getRandomUserNameOrPassword();
        userName.setText(userStr);

        // The null check covers a missing init result; in that case the password field stays empty
        // for the user to fill.
        if(CallbackResultService.initResult != null && CallbackResultService.initResult.getRegAutoPwdCfg() == 1){
            String pwsStr =Utils.getRandomUserNameOrPassword();
            password.setText(pwsStr);
        }

        // The link is only ever made visible here; otherwise it keeps the visibility set by the
        // layout.
        if(CallbackResultService.initResult != null &&  CallbackResultService.initResult.getPhoneLoginCfg()==1){
            phoneRealNameRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        phoneRealNameRegister.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v){
        // Views are matched by reference against the bound fields.
        if(registerBtn==v){

            long currTime = System.currentTimeMillis();
            // Every tap moves currClickTime, even an ignored one: taps at 5000, 5600 and 6400 ms
            // are 600 and 800 ms apart, so only the first is sent, and steady tapping under a
            // second apart never sends again.
            if(currTime-currClickTime<1000){
                currClickTime=currTime ;
                return;
            }
            // Sends register type 4 with the untrimmed account name and password and the trimmed
            // real name and id number.
            currClickTime=currTime ;
            //注册请求
            mPresenter.accountRealNameRegister(4,userName.getText().toString(),password.getText().toString(),
                    realName.getText().toString().trim(),idNumber.getText().toString().trim(),true);
        }else if(loginBtn==v){
            // Records log code 1 before leaving for the account login screen; the jump is skipped
            // when no callback is attached.
            LoginActivity.recordLog(mActivity, 1);

            if(mFragmentCallBack != null){
                mFragmentCallBack.jump(AccountLoginFragment2.class,null) ;
            }
        }else if(phoneRealNameRegister==v){

            LoginActivity.recordLog(mActivity,4) ;

            if(mFragmentCallBack != null){
                mFragmentCallBack.jump(PhoneRealNameRegisterFragment.class,null) ;

            }
        }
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

    }

    @Override
    public void showFastRegisterAccount(String[] linkInfo) {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the login result through the presenter, then closes the host activity if the
        // fragment is still attached.
        mPresenter.callBackLoginResult();
        if(getActivity()!=null) getActivity().finish();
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

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {

    }


    @Override
    public void showLoading(String msg) {
        if (mActivity == null) return;
        // The dialog is built once and reused, so msg only takes effect on creation; a later call
        // while a dialog exists shows the earlier text.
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
            // Clearing the reference even when dismiss throws makes the next showLoading build a
            // fresh dialog with its new message.
            dialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        ToastUitl.ToastMessage(mActivity,message);
    }

    @Override
    public void showScreenShotSucc() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The file name is the current time in whole seconds, e.g. 12345678 ms becomes
            // "12345"; any capture or save error is printed and ignored.
            long time = currentTimeMillis / 1000;
            Bitmap captureScreenWindow = ScreenShotUtils.captureScreenWindow(mActivity);
            /**将截图内容保存到sdcard*/
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", captureScreenWindow);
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
        // If the fragment manager holds at most one fragment, back goes to LoginFragment and is
        // consumed. Otherwise it is left to BaseFragment. Without an activity, the fragment
        // finishes itself.
        if(mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null){
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("getFragments size=="+ size );
            if(size<=1){
                if(mFragmentCallBack != null){
                    mFragmentCallBack.jump(LoginFragment.class,null) ;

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
