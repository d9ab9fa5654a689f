/*
 * A phone quick-login authorization screen that inflates its layout, shows a loading dialog and
 * reads agreement and policy URLs from CallbackResultService.initResult. It has no views or click
 * handling of its own, and a LoginPresenter created on attach is paired with it as a
 * LoginContract.View. Its behavior lives in a few view callbacks: showLoginSwitch picks the next
 * phone-login fragment from the vest flag, showRealNamePop opens real-name verification, and
 * showLoginSuccess reports the result and closes the activity. Most other callbacks are empty.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;

import fusion.lm.communal.primary.PolymerParams;

/**
 * 手机快捷登录授权界面
 */
public class PhoneLoginAuthFragment extends BaseFragment implements LoginContract.View {

    private Dialog dialog;
    private boolean isClickLoginBtn;
    /**
     * Stay empty strings when initResult is null at processLogic time.
     */
    private String agreementUrl = "";
    private String policyUrl = "";

    private LoginContract.Presenter mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_auth_view_content");
    }

    @Override
    protected void processLogic() {
        // The loading dialog is opened here, and only dismissLoading in this class hides it.
        showLoading("正在加载");
        if (CallbackResultService.initResult != null) {
            agreementUrl = CallbackResultService.initResult.getAgreementUrl();
            policyUrl = CallbackResultService.initResult.getPolicyUrl();
        }
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void onSingleClick(View v) {
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoginSwitch(int isVest) {
        // The isVest argument is ignored; PolymerParams' own flag decides instead. "0" goes to
        // PhoneLoginFragment and "1" to PhoneLoginFragment3. Any other value, an empty flag or a
        // null instance leaves this fragment in place.
        if (PolymerParams.getInstance() != null
                && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())
                && PolymerParams.getInstance().getIsVest().equals("0")) {
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null);
            }
        } else if (PolymerParams.getInstance() != null
                && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())
                && PolymerParams.getInstance().getIsVest().equals("1")) {
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
            }
        }
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showRealNamePop(boolean isLoginClick) {
        // Always sends from_type 0, matching the modify-password screen's real-name jump.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void selectRegisterMethod(int method) {

    }




    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginEnabled(boolean flag) {

    }

    @Override
    public void setLoginSwitchLimit(boolean flag) {

    }

    @Override
    public void showForgetPop() {
    }

    @Override
    public void showLastAccount(String phone, String userId) {

    }

    @Override
    public void showHistoryAccount(String phone, String userId) {

    }

    /**
     * 重定义返回键
     *
     * @return boolean
     */
    @Override
    public boolean onBackPressed() {
        // Always returns true and does nothing else.
        return true;
    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showFastRegisterAccount(String[] FastRegisterAccount) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showTitle(String title) {
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showToast(String error) {

    }

    @Override
    public void showLoginSuccess() {
        // Requires mPresenter to be set through setPresenter; the activity is finished only if
        // still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showPopLoading() {

    }

    @Override
    public void showLoading(String message) {
        if (null == mActivity) {
            return;
        }
        // An existing dialog is reused, so message only applies when a new one is built.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    /**
     * 隐藏加载进度框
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
            // Nulled even if dismiss throws, so the next showLoading creates a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void showScreenShotSucc() {

    }

}
