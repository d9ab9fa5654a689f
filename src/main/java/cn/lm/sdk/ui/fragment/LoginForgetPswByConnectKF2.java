/*
 * Shows a static customer-service screen in the password-recovery flow, built from the
 * jgsdk_find_psw_service2 layout. The title back button is the only click that acts: it records
 * log code 2 and asks the fragment callback to switch to AccountLoginFragment2. The class
 * implements LoginContract.View so a LoginPresenter can be started in onAttach. Most view
 * callbacks are empty; only the loading-dialog pair keeps state, in the dialog field.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;

public class LoginForgetPswByConnectKF2 extends BaseFragment implements LoginContract.View {
    private RelativeLayout backBtnTitle;
    private LinearLayout connectKF;
    /**
     * Created lazily by showLoading and reused until dismissLoading clears it.
     */
    private Dialog dialog;
    /**
     * Assigned only through setPresenter.
     */
    private LoginContract.Presenter mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The new presenter is not stored here; mPresenter is filled only if setPresenter is
        // called with it.
        new LoginPresenter(this).start();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void findViewById() {
        // Ids are resolved by name through ResourceUtil, so these strings must match the ids in
        // the jgsdk_find_psw_service2 layout.
        backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        connectKF = findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF_ll"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_service2");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Must run after findViewById, because both fields are dereferenced here.
        backBtnTitle.setOnClickListener(this);
        connectKF.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        // A click on connectKF matches no branch, so this method does nothing for it.
        if (v == backBtnTitle) {
            LoginActivity.recordLog(mActivity, 2);
            if (null != mFragmentCallBack) {
                // Navigation is skipped when no fragment callback is attached.
                mFragmentCallBack.jump(AccountLoginFragment2.class, null);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true without navigating.
        return true;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showFastRegisterAccount(String[] ret) {

    }

    @Override
    public void showLoginSwitch(int checkResult) {

    }

    @Override
    public void showLastAccount(String userName, String pwd) {

    }

    @Override
    public void showHistoryAccount(String userName, String pwd) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setLoginEnabled(boolean isEnable) {

    }

    @Override
    public void showLoading(String msg) {
        // With no host activity, no dialog is built or shown.
        if (mActivity == null) return;
        // The message is used only when the dialog is first built. For example, showLoading("A")
        // then showLoading("B") shows the same dialog with text A until dismissLoading resets it.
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
            // Clearing the field in finally means the next showLoading builds a new dialog, even
            // if dismiss threw.
            dialog = null;
        }
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showRealNamePop(boolean isFangte) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void selectRegisterMethod(int pos) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLogin) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoginNotice() {

    }
}
