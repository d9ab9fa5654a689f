/*
 * Displays the account name and password received as fragment arguments, lets the player save a
 * screenshot of that screen to the device gallery, and then moves the login flow on. On API 29 and
 * above a tap on the save button captures the window and writes it through MediaStore; below that
 * a storage permission is requested first and ScreenShotUtils saves the image. Every outcome of
 * either path ends in showRealNameOrNot. That method reads the static state in
 * CallbackResultService (initResult, mSession, loginCallBack) and either opens RealNameFragment
 * through mFragmentCallBack or reports a successful login, sets isLogin and closes the hosting
 * activity. The View callbacks after setPresenter have empty bodies or return fixed values.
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
 * 保存账号密码Fragment
 */
public class AccountSavePswFragment extends BaseFragment implements LoginContract.View {

    private Button saveAccount;   // 保存账号密码

    /**
     * Captured in onAttach and used for the toasts and the SpUtils counter, so those calls rely on
     * the fragment having been attached.
     */
    private Context mContext;

    /**
     * Filled in by setPresenter when the presenter started in onAttach registers itself.
     */
    private LoginContract.Presenter mPresenter;

    /**
     * Values shown on screen, read from the "userName" and "psw" arguments. They stay null when no
     * arguments were supplied, and string concatenation then prints "null" in the labels.
     */
    private String autoUserName;
    private String autoPassword;

    boolean isOpen = false;
    private Dialog dialog;

    private TextView userName;
    private TextView password;
    private LinearLayout saveAccountLL;

    private long currClickTime = 0L;

    private String dialogTitleName = "账号注册";
    private RelativeLayout backBtn;
    private Button fastRegisterBtn;
    private Button registerBtn;
    private TextView phoneRegister;
    private ImageView clear;
    private ImageView pass_eye;     // 密码眼睛图标
    private TextView privacyPolicy; // 隐私政策
    private TextView agreement;     // 用户协议
    private CheckBox acceptAgreement;   // 是否同意协议
    private TextView loginBtn;      // 登录按钮

    /**
     * The fragment is created without an arguments Bundle. The labels therefore show real values
     * only if a Bundle with "userName" and "psw" is attached before getExtraParams runs.
     */
    public static AccountSavePswFragment newInstance() {
        return new AccountSavePswFragment();
    }

    @Override
    protected void findViewById() {
        // Ids are looked up by resource name at runtime, so each string must match an id in the
        // layout named in loadViewLayout.
        userName = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_account_id"));
        password = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_psw"));
        saveAccount = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register"));
        saveAccountLL = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register_ll"));
    }

    @Override
    protected void loadViewLayout() {
        // The layout is also resolved by name, and it must contain every id that findViewById
        // looks up.
        setContentView("jgsdk_show_save_psw_img");
    }

    @Override
    protected void processLogic() {
        // The top title appears only when a session exists and its user name is non-empty. The two
        // labels below are filled in either way.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mContext, Gravity.TOP).showLoginTitle(3000,
                "\u7528\u6237\uff1a" + CallbackResultService.mSession.userName);
        }
        // Each label is a fixed caption followed by the raw argument value.
        userName.setText("\u8d26\u53f7\uff1a" + autoUserName);
        password.setText("\u5bc6\u7801\uff1a" + autoPassword);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so that toasts and SpUtils calls have a Context, since getContext() in this
        // class returns null.
        mContext = context;
        // the presenter hands itself back through setPresenter
        new LoginPresenter(this).start();
    }

    @Override
    protected void setListener() {
        // The button and its enclosing layout both send clicks to this fragment, but onSingleClick
        // acts only when the view is saveAccount. A tap elsewhere on saveAccountLL does nothing.
        saveAccount.setOnClickListener(this);
        saveAccountLL.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        if (getArguments() != null) {
            autoUserName = getArguments().getString("userName");
            autoPassword = getArguments().getString("psw");
        }
    }

    @Override
    protected void onSingleClick(View v) {
        if (v == saveAccount) {
            // From API 29 the image goes through MediaStore without a permission request; older
            // versions need WRITE_EXTERNAL_STORAGE first.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                // The title is epoch seconds, so 1700000000123 ms becomes 1700000000.
                values.put(MediaStore.MediaColumns.TITLE, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.Media.DESCRIPTION, "jggame");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // Dots in the package name become folders under DCIM, so a package a.b.c saves
                // into DCIM/a/b/c.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + mActivity.getPackageName().replace(".", "/"));
                Uri uri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    OutputStream out = mActivity.getContentResolver().openOutputStream(uri);
                    Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
                    // The JPEG is written at quality 100 directly into the MediaStore entry
                    // created above.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100, out);
                    // The success toast appears only when a stream was opened. An exception
                    // anywhere in this block shows the failure toast instead.
                    if (out != null) {
                        out.close();
                        JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000,
                            "\u622a\u5c4f\u6210\u529f\uff0c\u8bf7\u5728\u76f8\u518c\u4e2d\u67e5\u770b\uff01");
                    }
                } catch (Exception e) {
                    JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000,
                        "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25");
                    e.printStackTrace();
                }finally {
                    // Runs after success and after failure alike, so a failed save does not stop
                    // the login flow from continuing.
                    showRealNameOrNot();
                }
            } else {
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                PermissionFragment.PermissionListener listener = new PermissionFragment.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The file name is the current time in epoch seconds, so two saves within
                        // the same second get the same name.
                        long time = System.currentTimeMillis() / 1000;
                        Bitmap mBitmap = ScreenShotUtils.captureScreenWindow(mActivity);
                        ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", mBitmap);
                        // The granted and denied branches both continue to showRealNameOrNot,
                        // matching the finally block of the newer-API path.
                        showRealNameOrNot();
                    }

                    @Override
                    public void onPermissionDenied() {
                        JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000,
                            "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25");
                        showRealNameOrNot();
                    }
                };
                requestPermissions(permissions, false, listener);
            }
        }
    }

    /**
     * Decides what follows the save step, with checks in this order. If initResult's registration
     * UI config is 2, real-name verification opens with showVerify true. Otherwise, if the
     * session's loginRealNameCfg is non-zero, it opens with showVerify false. Otherwise login is
     * reported as finished, and only this last branch closes the activity.
     */
    public void showRealNameOrNot() {
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 2) {
            // Counts visits to this branch in preferences under "log2_8", so a stored 3 becomes 4.
            int log2_8 = SpUtils.getIntValue(mContext, "log2_8");
            SpUtils.setIntValue(mContext, "log2_8", log2_8 + 1);
            showRealNamePop(true);
        } else if(CallbackResultService.mSession != null && CallbackResultService.mSession.loginRealNameCfg != 0) {
            LmGameLogger.i("进入实名机制");
            showRealNamePop(false);
        }else {
            // Passes result code 0 with the session id as a string, plus the timestamp, sign, age,
            // real-name status and visitor flag. isLogin becomes true only when both the session
            // and the callback exist.
            if (CallbackResultService.mSession != null && CallbackResultService.loginCallBack != null) {
                CallbackResultService.loginCallBack.callback(0, CallbackResultService.mSession.oldId + "",
                    CallbackResultService.mSession.timestamp, CallbackResultService.mSession.sign,
                    "\u767b\u5f55\u6210\u529f",
                    CallbackResultService.mSession.age, CallbackResultService.mSession.realNameStatus,
                    CallbackResultService.mSession.isVisitor);
                //用户登录后保存登陆状态
                CallbackResultService.isLogin = true;
            }
            // A login notice is requested only when initResult carries one.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
                showLoginNotice();
            }
            // getActivity() is null once the fragment is detached, and this check keeps finish
            // from being called in that state.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void showRealNamePop(boolean showVerify) {
        // from_type is 1 in the verify case and 0 otherwise. When mFragmentCallBack is null, no
        // navigation happens and the user stays on this screen.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", showVerify ? 1 : 0);
        //跳转实名认证界面
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public boolean onBackPressed() {
        // mActivity is tested first, so a detached fragment falls through to finishFragment
        // without touching a fragment manager.
        if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("size==" + size);
            // With more than one fragment added, the base class handles back. With one or none
            // (for example, size 1), this jumps to AccountLoginFragment and returns true to mark
            // the press as handled.
            if (size > 1) {
                return super.onBackPressed();
            } else {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountLoginFragment.class, null);
                }
                return true;
            }
        } else {
            finishFragment();
            return true;
        }
    }

    /**
     * Left empty, so any click the base class routes here instead of to onSingleClick has no
     * effect.
     */
    @Override
    protected void onFastClick(View view) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // View Contract
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        // Receives the presenter started in onAttach.
        mPresenter = presenter;
    }

    /**
     * This callback and the ones that follow have empty bodies, so presenter calls to them change
     * nothing on this screen.
     */
    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showTitle(String phone) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void setLoginEnabled(boolean visible) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showLoginSwitch(int visible) {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContext() {
        // Returns null; code in this class uses mContext or mActivity whenever it needs a Context.
        return null;
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void setLoginSwitchLimit(boolean visible) {}

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean agreementIsChecked() {
        // Always reports the agreement as unchecked.
        return false;
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public boolean screenshot() {
        // Always returns false; the screenshot on this screen is taken directly in onSingleClick.
        return false;
    }
}
