/*
 * Shows the account name and password of a just-registered account, lets the user save a
 * screenshot of them to the gallery, then routes the login flow onward. getExtraParams reads the
 * "userName" and "psw" arguments, processLogic writes them into the two text views, and a tap on
 * the save button captures the screen window. The capture is written through MediaStore on Android
 * 10 and later, or after a storage-permission request on older versions. Every outcome ends in
 * showRealNameOrNot, which reads the static session and init result held in CallbackResultService
 * to open real-name verification or report login success and close the activity.
 */
package cn.lm.sdk.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.PermissionFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.JGToastTitle;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.SpUtils;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.OutputStream;

/**
 * Acts as the LoginContract.View handed to a LoginPresenter in onAttach, though many of its view
 * callbacks are left empty here.
 */
public class AccountSavePswFragment3 extends BaseFragment implements LoginContract.View {

    private LinearLayout saveAccountLL;
    private TextView userName;
    private TextView password;
    private ImageView clear, pass_eye;
    private Button saveAccount;
    private RelativeLayout backBtn;
    private TextView loginBtn;
    private TextView privacyPolicy; //隐私政策
    private TextView agreement; //用户协议
    private CheckBox acceptAgreement; //是否接受用户协议
    private TextView phoneRegister; //手机号注册

    private Button registerBtn;
    private Button fastRegisterBtn;

    /**
     * Filled from the fragment arguments. If there are no arguments they stay null, and Java
     * string concatenation then shows the text "null" after the label.
     */
    private String autoUserName, autoPassword;


    private Dialog dialog;
    private Context mContext;
    private long currClickTime = 0;
    boolean isOpen = false;

    private String dialogTitleName = "账号注册";

    private LoginContract.Presenter mPresenter;


    public static AccountSavePswFragment3 newInstance() {
        return new AccountSavePswFragment3();
    }

    @Override
    protected void findViewById() {
        userName = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_account_id"));
        password = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_psw"));
        saveAccount = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register"));
        saveAccountLL = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register_ll"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_show_save_psw_img3");
    }

    @Override
    protected void processLogic() {
        // The top toast names the session user for 3000 ms and is skipped when there is no session
        // or its userName is empty.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mContext, Gravity.TOP).showLoginTitle(3000, "用户："+CallbackResultService.mSession.userName);
        }
        userName.setText("账号："+autoUserName);
        password.setText("密码："+autoPassword);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before the presenter starts because the toasts and the SharedPreferences calls in
        // this class use mContext.
        mContext = context;
        new LoginPresenter(this).start();
    }

    @Override
    protected void setListener() {
        // Both the button and its enclosing layout get this listener, but onSingleClick acts only
        // when the clicked view is the button itself.
        saveAccount.setOnClickListener(this);
        saveAccountLL.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // With no arguments both fields keep their previous value, null for a new instance.
        if (getArguments() != null) {
            autoUserName = getArguments().getString("userName");
            autoPassword = getArguments().getString("psw");
        }
    }


    @Override
    protected void onSingleClick(View v) {
        if (v == saveAccount) {
            // From Android 10 the image goes into the shared gallery through MediaStore, so no
            // storage permission is requested on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                //Android 10+ 通过 MediaStore 写入相册
                try {
                    ContentValues values = new ContentValues();
                    //图片名称
                    values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() / 1000L);
                    //图片描述
                    values.put(MediaStore.Images.Media.DESCRIPTION, "jggame");
                    //图片格式
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    //相册文件夹名
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/"+mActivity.getPackageName().replace(".","/"));

                    // Any exception from insert, opening the stream or compressing ends in the
                    // catch block and the failure toast.
                    Uri uri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    OutputStream outputStream = mActivity.getContentResolver().openOutputStream(uri);
                    // Quality 100 is the highest JPEG quality that Bitmap.compress accepts.
                    ScreenShotUtils.captureScreenWindow(mActivity).compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    // The success toast appears only when a stream was obtained and closed.
                    if (outputStream != null) {
                        outputStream.close();
                        JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "截屏成功，请在相册中查看！");
                    }
                } catch (Exception e) {
                    JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "保存图片失败");
                    e.printStackTrace();
                }finally {
                    // Runs whether or not the save worked, so a failed screenshot never blocks the
                    // login flow.
                    showRealNameOrNot();
                }

            }else {
                // Before Android 10, writing to shared storage needs WRITE_EXTERNAL_STORAGE, so
                // saving waits for the permission result.
                String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permission, false, new PermissionFragment.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Seconds since the epoch, converted to a string, become the file name
                        // passed to saveBitmapForSdCard.
                        long timeStamp = System.currentTimeMillis() / 1000L;
                        Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
                        ScreenShotUtils.saveBitmapForSdCard(mActivity, timeStamp + "", bitmap);
                        showRealNameOrNot();
                    }

                    @Override
                    public void onPermissionDenied() {
                        JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "保存图片失败");
                        // A denial still continues the flow after the failure toast, the same as
                        // the Android 10 path.
                        showRealNameOrNot();

                    }
                });


            }

        }
    }

    /**
     * Picks one of three routes. A registration UI config of 2 bumps a counter and opens real-name
     * with from_type 1. Otherwise a non-zero loginRealNameCfg opens it with from_type 0. Otherwise
     * login success is reported and the activity is closed.
     */
    public void showRealNameOrNot() {

        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 2) {
            // Read, add one, write back: a stored 3 becomes 4 under the key "log2_8".
            int log2_8 = SpUtils.getIntValue(mContext, "log2_8");
            SpUtils.setIntValue(mContext, "log2_8", log2_8+1);
            showRealNamePop(true);

        } else if (CallbackResultService.mSession != null && CallbackResultService.mSession.loginRealNameCfg != 0) {
            LmGameLogger.i("进入实名机制");
            showRealNamePop(false);
        } else {

            if (CallbackResultService.mSession != null && CallbackResultService.loginCallBack != null) {
                // Reports code 0 with the message "登录成功". oldId is turned into a string by
                // appending "".
                CallbackResultService.loginCallBack.callback(0, CallbackResultService.mSession.oldId + "", CallbackResultService.mSession.timestamp, CallbackResultService.mSession.sign, "登录成功", CallbackResultService.mSession.age, CallbackResultService.mSession.realNameStatus, CallbackResultService.mSession.isVisitor);
                // isLogin is set only when both a session and a login callback exist to receive
                // the result.
                CallbackResultService.isLogin = true;
            }

            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
                // In this class showLoginNotice has an empty body, so this branch has no visible
                // effect.
                showLoginNotice();
            }

            // getActivity() returns null once the fragment is detached, so finish is skipped then.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void showLastAccount(String username, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] username) {

    }

    @Override
    public void showHistoryAccount(String usernameShow, final String usernameStore) {
    }


    @Override
    public void showRealNamePop(boolean isFromLogin) {
        Bundle bundle = new Bundle();
        // from_type is 1 when the caller came from login and 0 otherwise.
        bundle.putInt("from_type", isFromLogin ? 1 : 0);
        // Without a fragment callback no jump happens and the user stays on this screen.
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showTitle(String titleName) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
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
    public Context getContext() {
        return null;
    }

    @Override
    public boolean onBackPressed() {

        // If there is no activity, or it reports no fragment list, the fragment closes itself
        // through finishFragment.
        if (mActivity != null) {
            if (mActivity != null) {
                if (mActivity.getSupportFragmentManager().getFragments() != null) {
                    int size = mActivity.getSupportFragmentManager().getFragments().size();
                    LmGameLogger.d("size==" + size);
                    // With more than one fragment the base class handles back. With exactly one,
                    // e.g. size 1, the flow jumps to AccountLoginFragment2 and the press is
                    // consumed.
                    if (size > 1) {
                        return super.onBackPressed();
                    } else {
                        if (mFragmentCallBack != null)
                            mFragmentCallBack.jump(AccountLoginFragment2.class, null);
                        return true;
                    }
                }
            }

        }

        finishFragment();

        return true;
    }
}
