/*
 * Runs the account-and-password login screen as the view side of LoginContract. onAttach builds a
 * LoginPresenter around this fragment and starts it, and mPresenter is set only through
 * setPresenter. processLogic fills the fields from the shared CallbackResultService.mSession and
 * the fragment arguments, then builds the saved-account dropdown from USER.DAT. onSingleClick
 * sends taps to login, to the web pages, or to other screens through mFragmentCallBack.jump. The
 * presenter reports back through the contract methods such as showLoading, showLoginSuccess and
 * showRealNamePop, several of which are left empty here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.adapter.SelectItemAdapter;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.LoginNotice;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastTitle;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.UserFileUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.ArrayList;

/**
 * 账号登录
 */
public class AccountLoginFragment3 extends BaseFragment implements LoginContract.View {

    private EditText userName;
    private EditText password;
    private Button loginBtn;
    private TextView registerBtn;
    private RelativeLayout userNameLayout;
    private ImageView pass_eye;
    private ImageView clear;
    private TextView agreement;
    private TextView privacyPolicy;
    private CheckBox acceptAgreement;
    private TextView phoneLogin;
    private Dialog dialog;
    /**
     * Used by toLogin, showLoginSuccess, completeBindPhone and completeRealName; it stays null
     * until setPresenter is called.
     */
    private LoginContract.Presenter mPresenter;
    private String modfifyAccountName;
    /**
     * Password passed in the arguments under "modfifyPsw"; when it is non-empty it replaces any
     * password taken from the session.
     */
    private String modfifyPsw;
    private TextView forgetPassword;

    private RelativeLayout backRL;
    private ImageView pullImage;//上拉小图标

    private PopupWindow selectPopupWindow;
    private View selectView;//选择登录账号
    /**
     * Time of the last login tap, in milliseconds, used by the one-second guard in toLogin.
     */
    private long currClickTime = 0;
    private String loginAccountTitleName = "账号登录";//标题
    /**
     * onCreateView replaces this with the "is_show_back_btn" argument, which can be null when the
     * key is absent, so processLogic checks for null before comparing.
     */
    private String isShowBackBtn = "0";//是否显示返回按钮 1:不显示
    /**
     * Password visibility state for pass_eye: false means masked, true means shown as plain text.
     */
    boolean isOpen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read here, before the base class builds the view, so the value is set before
        // processLogic uses it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowBackBtn = bundle.getString("is_show_back_btn");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void findViewById() {
        this.userName = (EditText) findViewById("pb_login_account_username");
        // A transformation method changes only how the text is drawn, so getText in toLogin still
        // returns the characters as typed.
        this.userName.setTransformationMethod(new AllCapTransformationMethod());
        this.password = (EditText) findViewById("pb_login_account_password");
        this.userNameLayout = (RelativeLayout) findViewById("pb_login_account_username_layout");
        this.clear = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        this.phoneLogin = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));
        this.pullImage = (ImageView) findViewById("jg_select_account");
        this.backRL = (RelativeLayout) findViewById("jg_login_back_btn");
        this.forgetPassword = (TextView) findViewById("pb_login_account_help");
        this.loginBtn = (Button) findViewById("pb_login_account_login");
        this.registerBtn = (TextView) findViewById("tv_pb_switch_register");
        this.pass_eye = (ImageView) findViewById("pb_pass_eye");
        this.agreement = (TextView) findViewById("pb_login_agreement");
        this.acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
        this.privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_account3");
    }

    @Override
    protected void processLogic() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            modfifyAccountName = bundle.getString("modfifyAccountName");
            modfifyPsw = bundle.getString("modfifyPsw");
        }

        // The session mobile number takes priority over the user name. The password is filled only
        // when the session holds a non-empty one, so an empty stored password never wipes what is
        // already there.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
            this.userName.setText(CallbackResultService.mSession.mobile);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
                this.password.setText(CallbackResultService.mSession.password);
            }
        } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            this.userName.setText(CallbackResultService.mSession.userName);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
                this.password.setText(CallbackResultService.mSession.password);
            }
        }
        // Runs after the session prefill, so a password passed in the arguments wins over the
        // session's password.
        if (!TextUtils.isEmpty(modfifyPsw)) {
            /**
             * 修改密码完成之后 填写密码
             */
            this.password.setText(modfifyPsw);
        }

        // With "1" this block runs last, so it blanks the password even when the steps above
        // filled it. It also clears the password in the shared session and writes that change to
        // storage through syncSession.
        if (isShowBackBtn != null && isShowBackBtn.equals("1")) {
            //隐藏返回按钮 不显示密码
            backRL.setVisibility(View.GONE);
            password.setText("");
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.password = "";
                syncSession(CallbackResultService.mSession);
            }
        }

        // Builds the dropdown content now so that selectView exists before the first tap on
        // pullImage.
        initPopuWindow(mActivity);
    }

    /**
     * 保存用户信息到SDCard
     */
    private void saveUserDataSdkcard(Session session) {
        // Returns silently when external storage is not mounted; in that case syncSession still
        // updates the database.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {// 判断是否插入SD卡
            return;
        }
        UserInfo ui = new UserInfo(session.userName, session.password);
        ui.setPhone(session.mobile);
        // Same path that initPopuWindow reads, so accounts saved here show up in the dropdown the
        // next time it is built.
        final String fileName = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到=" + fileName);
        UserFileUtil ufu = UserFileUtil.getInstance(fileName);
        ufu.saveUser(ui, mActivity);
    }

    /**
     * 保存用户信息到SDCard和数据库
     */
    public void syncSession(final Session session) {
        // File and database writes run on a ThreadManager thread rather than the UI thread. The
        // runnable holds the same Session object, so it saves whatever values that object has when
        // the task actually runs.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase db = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                db.update(session);
            }
        });
    }

    @Override
    protected void setListener() {
        this.clear.setOnClickListener(this);
        this.loginBtn.setOnClickListener(this);
        this.registerBtn.setOnClickListener(this);
        this.pass_eye.setOnClickListener(this);
        this.agreement.setOnClickListener(this);
        this.privacyPolicy.setOnClickListener(this);
        this.phoneLogin.setOnClickListener(this);
        this.pullImage.setOnClickListener(this);
        this.backRL.setOnClickListener(this);
        this.forgetPassword.setOnClickListener(this);
    }


    public void toLogin() {

        //防止快速连续点击两次
        long currentTime = System.currentTimeMillis();
        // Every tap within 1000 ms of the previous one is dropped and still moves the window
        // forward. Taps at 0, 800 and 1500 ms: 800 is dropped and stored, and 1500 minus 800 is
        // 700, so that tap is dropped too.
        if (currentTime - currClickTime < 1000) {
            currClickTime = currentTime;
            return;
        }
        currClickTime = currentTime;

        String userNameValue = userName.getText().toString();
        // When the typed text matches a stored phone number, the matching user name is sent
        // instead. The loop does not break, so the last match wins; with no match, the text is
        // sent as typed.
        UserInfoList userInfoList = FileUtil.getUserNewList(mActivity);
        if (userInfoList != null) {
            for (UserInfo u : userInfoList.getUserInfos()) {
                String userNamesToPhone = u.getPhone();			//手机号
                if (userNamesToPhone != null && userNamesToPhone.equals(userName.getText().toString())) {
                    userNameValue = u.getUserName();
                }
            }
        }
        String s = password.getText().toString(); // 密码
        String s1 = userNameValue; // 账号
        int type = 0;
        //登录
        mPresenter.login(type, s1, s);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The presenter instance is not kept here; the fragment gets it only through setPresenter.
        LoginPresenter presenter = new LoginPresenter(this);
        presenter.start();		//LoginContract.Presenter类
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (v == loginBtn) {
            //登录按钮
            //是否勾选用户协议
            boolean checked = acceptAgreementValidation(acceptAgreement.isChecked());
            // The agreement check runs first, so an unchecked box never reaches toLogin or the
            // presenter.
            if (!checked) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                        .show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();

        } else if (v == registerBtn) {
            //切换到注册
            if (CallbackResultService.initResult == null || CallbackResultService.initResult.getRegUiCfg() != 1) {
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountRegisterFragment3.class, null, 3);
                }
            } else {
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
                }
            }
        } else if (v == pass_eye) {
            // Switches between the masked and the plain transformation and swaps the eye icon to
            // match, then flips isOpen.
            if (isOpen) {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
            }
        } else if (phoneLogin == v) {
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment3.class, null, 2);
            }
        } else if (agreement == v) {
            // Shows a toast and stops when init data or the agreement URL is missing; otherwise it
            // logs code 7 and opens CommonWebviewActivity with the URL and flag 1.
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL).show(
                        3000, "获取网络协议失败");
                return;
            }
            LoginActivity.recordLog(mActivity, 7);
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (privacyPolicy == v) {
            // Same as the agreement branch but with the policy URL, and with no log call.
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL).show(
                        3000, "获取隐私协议失败");
                return;
            }
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (clear == v) {
            // 清空界面上的账号
            if (userName != null) {
                userName.setText("");
            }
        } else if (pullImage == v) {
            //弹出选择
            selectAccountInList(mActivity);
        } else if (backRL == v) {
            // The back button goes to PhoneLoginFragment3 exactly like the phone-login link,
            // logging the same code 1.
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment3.class, null, 2);
            }
        } else if (forgetPassword == v) {
            //忘记密码
            LoginActivity.recordLog(mActivity, 5);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(LoginForgetPswFragment3.class, null);
            }
        }
    }

    private boolean acceptAgreementValidation(boolean accept) {
        // Returns the checkbox state unchanged.
        if (!accept)//是否勾选
            return false;
        return true;
    }

    /**
     * 界面显示已经注册好的账号
     *
     * @param name
     * @param psw
     */
    @Override
    public void showLastAccount(String name, String psw) {

    }

    /**
     * 设置登录是否开启限制状态
     *
     * @param isLimit
     */
    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    /**
     * 选择注册方式
     *
     * @param mode
     */
    @Override
    public void selectRegisterMethod(int mode) {

    }

    /**
     * 界面显示登录方式
     *
     * @param mode
     */
    @Override
    public void showLoginSwitch(int mode) {

    }

    /**
     * 界面显示历史选中的账号和密码
     *
     * @param userName
     * @param userPassword
     */
    @Override
    public void showHistoryAccount(String userName, String userPassword) {

    }

    /**
     * 显示快速注册登录方式
     *
     * @param userNames
     */
    @Override
    public void showFastRegisterAccount(String[] userNames) {

    }

    /**
     * 显示启动框
     */
    @Override
    public void showPopLoading() {

    }

    /**
     * 创建登录选择账号的弹出选择框
     *
     * @param mContext
     */
    public void selectAccountInList(Context mContext) {
        // The popup is created on the first tap and toggled on later taps, with the arrow icon
        // switched between up and down each time.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResourceUtil.getDrawableId(mContext, "jgsdk_mj_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResourceUtil.getDrawableId(mContext, "jgsdk_mj_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        } else {
            // Nothing happens when initPopuWindow has not built the content yet.
            if (selectView == null) {
                return;
            }
            // Width is taken from userNameLayout when the popup is first created and is not
            // updated later. With focusable set and a background drawable, a touch outside the
            // popup dismisses it.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "lmsdk_login_select_bg")));
            // Resets the arrow for every kind of dismissal, including a list item tap and a touch
            // outside the popup.
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pullImage.setImageResource(ResourceUtil.getDrawableId(mContext, "jgsdk_mj_down"));
                }
            });
            pullImage.setImageResource(ResourceUtil.getDrawableId(mContext, "jgsdk_mj_up"));
            selectPopupWindow.showAsDropDown(userNameLayout);
        }
    }

    /**
     * 初始化已保存账号的选择列表
     */
    private void initPopuWindow(Activity mActivity) {
        final String fileName = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName=" + fileName);
        UserFileUtil ufu = UserFileUtil.getInstance(fileName);
        // The same list backs both the adapter and the click listener, so the position passed to
        // onItemClick indexes straight into it.
        final ArrayList<UserInfo> users = ufu.getUsers();
        LmGameLogger.d("users=" + users);

        selectView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "lmsdk_login_select"), null);
        ListView listView = (ListView) selectView.findViewById(ResourceUtil.getId(mActivity, "pb_login_select_list_view"));
        SelectItemAdapter adapter = new SelectItemAdapter(mActivity, users);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo ui = (UserInfo) users.get(position);
                String userName = ui.getUserName();
                String phone = null;
                // Shows the stored phone number when there is one and the user name otherwise.
                // toLogin later looks a phone number up again to recover the user name.
                if (TextUtils.isEmpty(ui.getPhone()) || ui.getPhone() == null) {
                    phone = userName;
                } else {
                    phone = ui.getPhone();
                }

                String pwd = ui.getUserPassword();
                AccountLoginFragment3.this.userName.setText(phone);
                AccountLoginFragment3.this.password.setText(pwd);
                // Closes the popup after filling both fields; the dismiss listener then resets the
                // arrow icon.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 登录成功
     */
    @Override
    public void showLoginSuccess() {
        String showLoginName;
        if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
            // Names longer than 9 characters are cut to their first 9 plus "...". A 13-character
            // mobile "abcdefghijklm" shows as "abcdefghi...", while a 9-character one shows whole.
            showLoginName = CallbackResultService.mSession.mobile.length() > 9 ? CallbackResultService.mSession.mobile.substring(0, 9) + "..." : CallbackResultService.mSession.mobile;
            //手机号登录的  显示用户名前一部分
            JGToastTitle.getInstance(mActivity, (Gravity.TOP)).showLoginTitle(3000, "正在登录：" + showLoginName);
        } else {
            // Falls back to the session user name with the same 9-character cut. When neither
            // field is set, no title toast is shown.
            if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
                if (CallbackResultService.mSession.userName.length() > 9) {
                    showLoginName = CallbackResultService.mSession.userName.substring(0, 9) + "...";
                    JGToastTitle.getInstance(mActivity, (Gravity.TOP)).showLoginTitle(3000, "正在登录：" + showLoginName);
                } else {
                    JGToastTitle.getInstance(mActivity, (Gravity.TOP)).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
                }
            }
        }
        // Reports the result through the presenter before finishing the host activity; getActivity
        // is null-checked because the fragment may already be detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 显示实名认证弹框
     *
     * @param isShowDialog
     */
    @Override
    public void showRealNamePop(boolean isShowDialog) {
        Bundle params = new Bundle();
        // Passes from_type 0 to RealNameFragment; the isShowDialog flag does not change what
        // happens here.
        params.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, params);
        }
    }

    /**
     * 展示游戏公告（登录前）
     */
    @Override
    public void showLoginNotice() {
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
            // Logs that the notice was shown, using its id and the session id, or "0" when there
            // is no session.
            ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0");
            LoginNotice noticeDetail = CallbackResultService.initResult.getLoginNotice();
            //用户登录前所展示的公告  只有一个确定按钮
            TipsDialog showNotice = DialogHelper.showTipsOnlyNoCancel(mActivity, noticeDetail.getTitle(), noticeDetail.getContent(), "好的, 我知道了");
            // Both the confirm button and the close action finish mActivity, so the login screen
            // ends whichever way the notice is dismissed.
            showNotice.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    //公告展示完成以后退出登录界面
                    mActivity.finish();
                }
            });
            showNotice.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    //公告展示完成以后退出登录界面
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showCodeCountdown() {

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
    public void showScreenShotSucc() {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        // An existing dialog is reused, so msg takes effect only when the dialog is first created.
        // A second call while it is still open keeps the first message.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    protected void getExtraParams() {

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
            // Set in finally, so even when dismiss throws, the next showLoading creates a new
            // dialog with its own message.
            dialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        JGToastUtil.getInstance(mActivity, (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)).show(3000, message);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void completeBindPhone() {
        // Same ending as completeRealName: report the login result and then close the host
        // activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 完成实名认证
     */
    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 返回登录页面
     */
    @Override
    public boolean onBackPressed() {
        // Always goes to PhoneLoginFragment3 and returns true, whether or not mFragmentCallBack
        // was set.
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(PhoneLoginFragment3.class, null, 2);
        }
        return true;
    }
}
