/*
 * Runs the automatic login screen. When the shared session holds both a user name and a password
 * and auto-login has not run yet, it shows the account being logged in and, 1500 ms later, asks
 * the presenter to log in with those credentials. If auto-login has already run it goes to a
 * fast-login fragment, and with no stored credentials it goes to a phone-login fragment. The
 * variant is chosen by the PolymerParams vest flag "0" or "1". Tapping change account cancels the
 * pending login, clears the session and moves to fast login. The presenter reports back through
 * the LoginContract.View methods: showLoginSuccess reports the result and closes the activity,
 * showLoginSwitch opens account login, and showRealNamePop opens real-name verification.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.various.CommonUtil;

/**
 * Also hosts a static bitmap-rotation helper that no other method of this class calls.
 */
public class AutoLoginFragment extends BaseFragment implements LoginContract.View {
    /**
     * Static, so it is shared across instances. It is set to true just before the timed login and
     * to false when the user switches account.
     */
    public static boolean autoLoginFlag;
    private TextView username;
    private TextView changeAccount;
    private Dialog dialog;
    private Context mContext;
    private boolean isSwitched;

    //定义倒计时
    private CountDownTimer countDownTimer;
    private LoginContract.Presenter mPresenter;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // For any other transition, or when not entering, null leaves the fragment with no custom
        // animation.
        Animation animation = null;
        //4097：打开 Fragment 的转场
        if (transit == 4097) {
            if (enter) {
                animation = AnimationUtils.loadAnimation(
                        getContext(), ResourceUtil.getAnimId(mContext, "jgsdk_anim_in"));
            }
        }

        return animation;
    }

    @Override
    protected void findViewById() {
        username = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_username"));
        changeAccount = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_change_account"));


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Creates and starts a LoginPresenter for this view. mPresenter is later used by the
        // countdown and by showLoginSuccess.
        new LoginPresenter(this).start();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_auto_root");
    }

    @Override
    protected void processLogic() {

        // Auto-login needs both a non-empty user name and a non-empty password in the session.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName) && !TextUtils.isEmpty(CallbackResultService.mSession.password)) {
            if (CommonUtil.isHasBeenAutoLogined()) {
                // Only the vest values "0" and "1" lead anywhere. Any other value, empty or null,
                // leaves this screen showing with no timer started.
                if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
                    if (mFragmentCallBack != null)
                        mFragmentCallBack.jump(FastLoginFragment.class, null);
                } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                    if (mFragmentCallBack != null)
                        mFragmentCallBack.jump(FastLoginFragment3.class, null);
                }
                // Returns so that no countdown starts once auto-login has already been done.
                return;
            } else {
                // TextUtils.isEmpty is evaluated before the null check on mSession. A mobile
                // number of 9 characters or fewer is shown whole.
                if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
                    String userName;
                    // Longer numbers are cut to nine characters plus "...", e.g. "12345678901"
                    // becomes "123456789...".
                    userName = CallbackResultService.mSession.mobile.length() > 9 ? CallbackResultService.mSession.mobile.substring(0, 9) + "..." : CallbackResultService.mSession.mobile;
                    username.setText("正在登录：" + userName);
                } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {

                    // The user name is shown only when there is no mobile number, and it uses the
                    // same nine-character cut.
                    if (CallbackResultService.mSession.userName.length() > 9) {
                        String userName;

                        userName = CallbackResultService.mSession.userName.substring(0, 9);
                        userName += "...";
                        username.setText("正在登录：" + userName);
                    } else {
                        username.setText("正在登录：" + CallbackResultService.mSession.userName);
                    }

                }


                // onTick does nothing, so the only effect is onFinish firing once about 1500 ms
                // after start.
                countDownTimer = new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        autoLoginFlag = true;
                        // Sends login type 6 with the stored credentials and the flag just set to
                        // true.
                        mPresenter.login(6, CallbackResultService.mSession.userName, CallbackResultService.mSession.password, autoLoginFlag);
                    }
                };
                countDownTimer.start();
            }
        } else {
            // With no stored credentials it goes straight to the phone-login variant for the vest
            // flag, with no timer.
            if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
                if (mFragmentCallBack != null)
                    mFragmentCallBack.jump(PhoneLoginFragment.class, null);
            } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                if (mFragmentCallBack != null)
                    mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
            }
        }

    }

    @Override
    protected void setListener() {
        changeAccount.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (changeAccount == v) {
            // countDownTimer is created only on the auto-login path. On any other path it is null,
            // so it is cancelled only when present.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Clears the login state and session before reloading the stored user, so the next
            // screen starts from the reloaded data rather than the session that was being used.
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            CallbackResultService.autoLoadUser(mActivity);
            autoLoginFlag = false;

            if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
                if (mFragmentCallBack != null)
                    mFragmentCallBack.jump(FastLoginFragment.class, null);
            } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                if (mFragmentCallBack != null)
                    mFragmentCallBack.jump(FastLoginFragment3.class, null);
            }
            LoginActivity.recordLog(mActivity, 1);
        }
    }

    @Override
    public void showLastAccount(String usernameShow, String usernameStore) {

    }

    @Override
    public void showFastRegisterAccount(String[] usernameShow) {

    }

    @Override
    public void showHistoryAccount(String usernameShow, String usernameStore) {

    }

    @Override
    public void showLoginSwitch(int type) {
        // Both variants get "is_show_back_btn" set to "1" for the account-login screen.
        if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
            if (mFragmentCallBack != null) {
                Bundle bundle = new Bundle();
                bundle.putString("is_show_back_btn", "1");
                mFragmentCallBack.jump(AccountLoginFragment.class, bundle);
            }
        } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
            if (mFragmentCallBack != null) {
                Bundle bundle = new Bundle();
                bundle.putString("is_show_back_btn", "1");
                mFragmentCallBack.jump(AccountLoginFragment3.class, bundle);
            }
        }
    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        } else {
            // Falls back to the attached context as the jump callback and keeps it in the field
            // for later calls.
            mFragmentCallBack = (IFragmentInterface) mContext;
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(RealNameFragment.class, bundle);

            }
        }
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void completeRealName() {
    }

    @Override
    public void completeBindPhone() {
    }

    @Override
    public void showLoginSuccess() {
        // The login result is passed to the presenter before the activity is finished.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showTitle(String titleName) {

    }

    @Override
    public void showToast(String message) {
        ToastUitl.ToastMessage(mActivity, message);
    }

    @Override
    public void showLoading(String message) {
        // Without an activity no dialog is built or shown.
        if (mActivity == null) {
            return;
        }
        // An existing dialog is reused, so a new message is applied only after dismissLoading has
        // cleared the field.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        //隐藏进度条对话框
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if dismissing throws, so the next showLoading builds a fresh dialog
            // with its own message.
            dialog = null;
        }
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Rotates clockwise by angle degrees with filtering, e.g. 90 on a 100x50 bitmap gives 50x100,
     * and recycles the source when a new bitmap was made.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        //创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, for example when the angle is 0, and
        // recycling it then would destroy the returned bitmap.
        if (resizedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void selectRegisterMethod(int loginType) {

    }

    @Override
    public void setLoginSwitchLimit(boolean enable) {

    }

    @Override
    public boolean onBackPressed() {
        // The back press is always consumed and does nothing on this screen.
        return true;
    }

}
