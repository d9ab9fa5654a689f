/*
 * Shows the password-recovery screen that points the user to customer service, using the
 * "jgsdk_find_psw_service" layout. It registers clicks on the title back area and the contact row.
 * The back area records a log entry and asks the host to show AccountLoginFragment with an extra
 * argument of 2. It also acts as a LoginContract.View, with a presenter started in onAttach, a
 * loading dialog, and empty bodies for the other callbacks.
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

public class LoginForgetPswByConnectKF extends BaseFragment implements LoginContract.View {

    //view
    private RelativeLayout backBtnTitle;

    //api service
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;

    private LinearLayout connectKF;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates and starts a presenter bound to this view; mPresenter is set only through
        // setPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {
        backBtnTitle = (RelativeLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        connectKF = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF_ll"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_service");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        backBtnTitle.setOnClickListener(this);
        connectKF.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
    }


    @Override
    protected void onSingleClick(View view) {
        // Views are matched by identity. The jump is skipped when no fragment callback is
        // attached, though the log entry is still recorded.
        if (view == backBtnTitle) {
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null, 2);
            }
        }
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    /**
     * These empty overrides are LoginContract.View callbacks that have no effect on this screen.
     */
    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showRealNamePop(boolean isMustRealFlag) {

    }

    @Override
    public void showLastAccount(String lastAccount, String lastAccountPsw) {

    }

    @Override
    public void showHistoryAccount(String historyAccount, String historyPsw) {
    }

    @Override
    public void showFastRegisterAccount(String[] accountAndPsw) {
    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        // The dialog is built only when none is held, so msg applies only to that first creation;
        // later calls reshow it until dismissLoading clears it.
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
            // Cleared even when dismiss throws, so the next showLoading creates a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Reports the back press as handled without navigating anywhere.
        return true;
    }

    @Override
    public void showLoginSwitch(int checkValue) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void setLoginEnabled(boolean isChecked) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showTitle(String titleInt) {

    }

    @Override
    public void selectRegisterMethod(int plat) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    protected void onFastClick(final View view) {
    }
}
