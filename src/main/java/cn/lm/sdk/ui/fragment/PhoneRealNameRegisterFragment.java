/*
 * Runs a phone registration screen that collects a phone number, SMS code, real name and ID
 * number. onAttach builds a LoginPresenter around this view. onSingleClick sends code requests,
 * throttled registration requests and a switch to the phone login screen. The presenter answers
 * through the LoginContract.View callbacks: it starts a countdown, shows or hides a progress
 * dialog, shows toasts, saves a screenshot, and finishes the activity on success.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;

public class PhoneRealNameRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText phoneNumber, code, realName, idNumber;
    private TextView getCode;
    private Button phoneRegisterBtn;
    private LoginContract.Presenter mPresenter;
    private TextView phoneLogin;
    /**
     * Timestamp of the last register click; clicks within 1000 ms of it are dropped, and the stamp
     * still moves forward.
     */
    private long currClickTime = 0;

    private long currClickTime2 = 0;

    private Dialog dialog;

    /**
     * Returns a new fragment on each call.
     */
    public static PhoneRealNameRegisterFragment getInstance() {
        return new PhoneRealNameRegisterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_number"));// 手机号码
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_code"));// 验证码
        realName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));// 真实姓名
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));// 身份证
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_get_code")); // 获取验证码
        phoneRegisterBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_register"));// 手机注册
        phoneLogin = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_login"));// 手机登录
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_real_name_phone");
    }

    @Override
    protected void setListener() {
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (getCode == v) {
            // The trimmed phone number is sent without any local format check.
            mPresenter.getCode(2, phoneNumber.getText().toString().trim());
        } else if (phoneRegisterBtn == v) {
            // Same throttle as the phone login screen: clicks at 0, 700 and 1400 ms send only the
            // first request, because each dropped click moves the stamp.
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - currClickTime < 1000) {
                currClickTime = currentTimeMillis;
                return;
            }
            currClickTime = currentTimeMillis;
            // The field texts are passed as typed, without trimming.
            mPresenter.phoneRealNameRegister(5, phoneNumber.getText().toString(),
                    code.getText().toString(), realName.getText().toString(),
                    idNumber.getText().toString(), true);
        } else if (phoneLogin == v) {
            LoginActivity.recordLog(mActivity, 3);
            if (null != mFragmentCallBack) {
                mFragmentCallBack.jump(PhoneLoginFragment2.class, null);
            }
        }
    }

    @Override
    public void showCodeCountdown() {
        // Each call builds a new countdown button bound to getCode; unlike PhoneLoginFragment3,
        // nothing is shared between calls or instances.
        new CountDownTimerButton(getCode).start();
    }

    @Override
    public void showRealNamePop(boolean isLogin) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLogin) {

    }

    @Override
    public void showLoginSwitch(int show) {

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
        try {
            // The capture time in whole seconds becomes the saved file's name, so two saves within
            // the same second share a name.
            long time = System.currentTimeMillis() / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter, then finishes the host activity if the
        // fragment is still attached to one.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null)
            return;
        // Keeps one dialog per fragment; the message is used only when the dialog is first
        // created.
        if (dialog == null)
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        dialog.show();
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void dismissLoading() {
        // finally clears the field even if dismiss throws, so the next showLoading creates a new
        // dialog.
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
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void completeRealName() {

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

        // Returns true in every case and does no other work.
        return true;
    }
}
