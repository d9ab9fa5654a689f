/*
 * Account-and-password login screen that fills its fields from the shared session or from saved
 * accounts, checks that the agreement box is ticked, and passes the login to a LoginContract
 * presenter. The base fragment's hooks run in order: the layout is loaded, views are looked up,
 * data is filled in and the history popup content is built, then click listeners are attached.
 * Login results come back through the LoginContract.View callbacks, which show toasts and dialogs
 * or finish the hosting activity. State is shared through the static
 * CallbackResultService.mSession and initResult, and session changes are written to storage on a
 * background thread.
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
import android.view.WindowManager;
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
import java.util.List;

/**
 * 游戏登录页
 */
public class AccountLoginFragment extends BaseFragment implements LoginContract.View{

    /**
     * Time in milliseconds of the last login tap, used by toLogin to drop taps that come less than
     * one second apart.
     */
    private long currClickTime = 0;

    private TextView phoneLogin;
    private EditText userName;
    private EditText password;
    private RelativeLayout userNameLayout;
    private Button loginBtn;
    private TextView registerBtn;
    private TextView forgetPassword;
    private ImageView pass_eye;
    private ImageView clear;
    //协议checkbox
    private CheckBox acceptAgreement;

    private TextView agreement;
    private TextView privacyPolicy;

    private ImageView pullImage;
    private PopupWindow selectPopupWindow;
    private View selectView;

    private String loginAccountTitleName = "账号登录";

    private RelativeLayout backRL;
    /**
     * Stays "0" unless the arguments supply a value; a value of "1" makes processLogic hide the
     * back button and wipe the stored password.
     */
    private String isShowBackBtn = "0";
    /**
     * Holds the progress dialog between showLoading and dismissLoading; dismissLoading sets it
     * back to null.
     */
    private Dialog dialog;

    /**
     * Assigned only through setPresenter; toLogin, showLoginSuccess, completeBindPhone and
     * completeRealName call it without a null check, so it must be set before any of them runs.
     */
    private LoginContract.Presenter mPresenter;
    //是否显示密码状态
    boolean isOpen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the key is missing, getString returns null, which is why the later check tests
        // isShowBackBtn for null before comparing it.
        Bundle arg = getArguments();
        if (arg != null) {
            isShowBackBtn = arg.getString("is_show_back_btn");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void getExtraParams() {

    }

    private String modfifyAccountName;
    private String modfifyPsw;

    @Override
    protected void findViewById() {
        userName = findViewById("pb_login_account_username");
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = findViewById("pb_login_account_password");
        userNameLayout = findViewById("pb_login_account_username_layout");
        clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        phoneLogin = findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));
        pullImage = findViewById("jg_select_account");
        backRL = findViewById("jg_login_back_btn");
        forgetPassword = findViewById("pb_login_account_help");
        loginBtn = findViewById("pb_login_account_login");
        registerBtn = findViewById("tv_pb_switch_register");
        pass_eye = findViewById("pb_pass_eye");
        agreement = findViewById("pb_login_agreement");
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
    }


    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_account");
    }

    @Override
    protected void processLogic() {
        // These arguments are read here and not in getExtraParams; only the new password is used
        // below, to prefill the password field.
        if (getArguments() != null) {
            modfifyAccountName = getArguments().getString("modfifyAccountName");
            modfifyPsw = getArguments().getString("modfifyPsw");
        }

        // A stored mobile number takes priority over the user name, so a session that has both
        // shows the phone number in the account field. The saved password is filled in only
        // together with whichever identifier was chosen.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
            userName.setText(CallbackResultService.mSession.mobile);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
                password.setText(CallbackResultService.mSession.password);
            }
        }else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            userName.setText(CallbackResultService.mSession.userName);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
                password.setText(CallbackResultService.mSession.password);
            }
        }
        //从改密码页返回,直接显示修改后的密码.
        if (!TextUtils.isEmpty(modfifyPsw)) {
            password.setText(modfifyPsw);
        }


        //隐藏返回按钮,并清空密码.
        if (isShowBackBtn != null && isShowBackBtn.equals("1")) {
            backRL.setVisibility(View.GONE);
            password.setText("");
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.password = "";
                // Clearing the session password in memory alone would let the old password be
                // loaded again on the next start, so the cleared session is also saved to the file
                // and the database.
                syncSession(CallbackResultService.mSession);
            }
        }
        // Builds the history list view here, so selectAccountInList has content to show; before
        // this runs, selectView is null and the dropdown does nothing.
        initPopuWindow(mActivity);
    }

    /**
     * 用户密码保存到sdcard中
     */
    private void saveUserDataSdkcard(Session session) {
        // Nothing is written to the file when external storage is not mounted, but syncSession
        // still updates the database afterwards.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        // The same file path is read back by initPopuWindow, so accounts saved here show up in the
        // history dropdown.
        String filename = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到=" + filename);
        UserFileUtil sdUserinfoHandler = UserFileUtil
                .getInstance(filename);
        sdUserinfoHandler.saveUser(userInfo, mActivity);
    }
    /**
     * Runs the file write and the database update on a ThreadManager worker so the UI thread does
     * not block on storage; the session object is passed in as is and is not copied.
     */
    public void syncSession(final Session session) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase userDataBase = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                userDataBase.update(session);
            }
        });
    }

    @Override
    protected void setListener() {
        clear.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        pass_eye.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        backRL.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    /**
     * 提交登录账号密码到服务器登录
     */
    public void toLogin() {
        // Each ignored tap also moves the timestamp forward. With taps at 0, 600, 1500 and 2600
        // ms, only the first and last go through, because each gap is measured from the previous
        // tap and not from the last successful one.
        long currentTime = System.currentTimeMillis();
        if (currentTime - currClickTime < 1000) {
            currClickTime = currentTime;
            return;
        }
        currClickTime = currentTime;

        String account = userName.getText().toString();


        //根据手机号查找sdcard卡货手机上是否存有账号
        UserInfoList userInfoList = FileUtil.getUserNewList(mActivity);
        // A typed phone number is replaced with the user name saved for it. For example, typing
        // 13800000000 when a saved entry has that phone and user name "abc" sends "abc" to the
        // server.
        if (userInfoList != null) {
            List<UserInfo> infos = userInfoList.getUserInfos();
            // The loop does not stop at the first match, so if several saved entries share the
            // typed phone, the last one's user name is used.
            for (UserInfo ui : infos) {
                if (userName.getText().toString().equals(ui.getPhone())) {
                    account = ui.getUserName();
                }
            }
        }

        // The first argument is always 0 on this screen; the password is sent exactly as typed.
        mPresenter.login(0, account, password.getText().toString());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is kept in a local variable, so the field only gets a value if
        // setPresenter is called during construction or start.
        LoginPresenter mPresenter = new LoginPresenter(this);
        mPresenter.start();
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (loginBtn == v) {
            // The login request is only sent when the agreement checkbox is ticked; otherwise a
            // three-second toast asks the user to accept the terms.
            boolean isChecked = acceptAgreement.isChecked();
            //有用户协议
            boolean isValidation = acceptAgreementValidation(isChecked);
            if (!isValidation) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();

        } else if (registerBtn == v) {
            // An init config value of 1 opens the real-name registration screen; any other value,
            // or no init result at all, opens the plain registration screen with the extra
            // argument 3.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
                }
            } else {
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountRegisterFragment.class, null, 3);
                }
            }
        } else if (pass_eye == v) {//是否显示密码
            // isOpen true means the password is currently shown in plain text, so this tap masks
            // it again and shows the hidden-eye icon.
            if (isOpen) {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
            }
        } else if (phoneLogin == v) {//手机登录
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null, 2);
            }
        } else if (agreement == v) {//用户协议
            // The agreement page opens only when init has supplied a URL; the privacy branch below
            // follows the same rule with the policy URL.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                //给出提示
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }

        } else if (privacyPolicy == v) {//隐私政策
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                //给出提示
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            }
        } else if (clear == v) {
            if (userName != null) {
                userName.setText("");
            }
        } else if (pullImage == v) {
            selectAccountInList(mActivity);
        } else if (backRL == v) {//返回手机登录界面
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null, 2);
            }
        } else if (forgetPassword == v) {//忘记密码
            LoginActivity.recordLog(mActivity, 5);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(LoginForgetPswFragment.class, null);
            }
        }

    }

    public void selectAccountInList(final Context context) {
        // After the first call the popup already exists, so each tap toggles it, flipping the
        // arrow icon and showing or dismissing the list below the account field.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
                selectPopupWindow.dismiss();
                return;
            } else {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
                return;
            }
        }
        // Returns without doing anything when initPopuWindow has not built the list view yet.
        if (selectView == null) {
            return;
        }
        // The width is read from the account row at the moment of the first tap and never updated.
        // Passing true makes the popup focusable, so a tap outside closes it and the dismiss
        // listener resets the arrow.
        selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
        //窗口关闭时恢复下拉箭头
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
            }
        });
        // The arrow is set to "up" by hand here because the popup is shown directly on this first
        // call and not through the toggle branch.
        pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
        selectPopupWindow.showAsDropDown(userNameLayout);
    }
    
	private void initPopuWindow(Activity act) {
        String filename = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName=" + filename);
        // The saved account list is read once, when the screen's data is first filled in; accounts
        // saved later are not added to this adapter. The adapter and the item-click handler share
        // this same list, so positions line up.
        final ArrayList<UserInfo> users = UserFileUtil
                .getInstance(filename).getUsers();

        LmGameLogger.d("users=" + users);
        LayoutInflater layoutInflater = LayoutInflater.from(act);
        selectView = layoutInflater.inflate(ResourceUtil.getLayoutId(act, "lmsdk_login_select"), null);
        ListView listView = selectView.findViewById(ResourceUtil.getId(act, "pb_login_select_list_view"));
        SelectItemAdapter selectAdapter = new SelectItemAdapter(act, users);
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //选中历史账号后填入用户名和密码
                UserInfo info = users.get(position);

                String userNM = info.getUserName();


                String phone = info.getPhone();
                // TextUtils.isEmpty already treats null as empty, so an entry with no phone shows
                // its user name. toLogin maps a phone back to a user name, so either form logs in
                // as the same account.
                if (TextUtils.isEmpty(phone) || phone == null) {
                    phone = userNM;
                }

                String psd = info.getUserPassword();

                // Fills in the saved password as well, so picking an entry and tapping login needs
                // no typing; the popup is then closed, and its dismiss listener resets the arrow.
                userName.setText(phone);
                password.setText(psd);

                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });

    }


    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showLastAccount(String userName, String psw) {

    }

    @Override
    public void showLoginSuccess() {
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
            // Long identifiers are cut to nine characters plus "...". For example, "13812345678"
            // (11 characters) is shown as "138123456...", while a 9-character name is shown
            // unchanged.
            String phone = CallbackResultService.mSession.mobile.length() > 9 ? CallbackResultService.mSession.mobile.substring(0, 9) + "..." : CallbackResultService.mSession.mobile;

            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + phone);
        } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            if (CallbackResultService.mSession.userName.length() > 9) {
                String name = CallbackResultService.mSession.userName.substring(0, 9) + "...";
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + name);
            } else {
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
            }

        }

        // The result is reported to the presenter before the activity finishes, so the callback
        // runs while the fragment is still attached.
        mPresenter.callBackLoginResult();
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override
    public void showLoginSwitch(int switchFlag) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showRealNamePop(boolean hasBtn) {
        Bundle bundle = new Bundle();
        // Tells the real-name screen it was opened from this login flow with type 0.
        bundle.putInt("from_type",0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showFastRegisterAccount(String[] register) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showHistoryAccount(String userName, String psw) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void completeBindPhone() {
        // Binding the phone and completing real-name verification both end the flow the same way a
        // successful login does: report the result, then close the activity.
        mPresenter.callBackLoginResult();
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override
    public void showLoginNotice() {
            // A notice is shown only if init returned one. A view log is sent first, using the
            // session id or "0" when there is no session.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
                //打点
                ApiClient.getInstance(mActivity).sendNoticeLog(0,
                        CallbackResultService.initResult.getLoginNotice().getId(),
                        CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0"
                );

                LoginNotice notice = CallbackResultService.initResult.getLoginNotice();
                // The dialog cannot be cancelled, and both confirm and close finish the activity,
                // so the user cannot get back to the login form after a login notice.
                TipsDialog mTipsDialog = DialogHelper.showTipsOnlyNoCancel(mActivity, notice.getTitle(), notice.getContent(), "好的, 我知道了");
                mTipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                    @Override
                    public void onConfirm() {
                        mActivity.finish();
                    }
                });
                mTipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                    @Override
                    public void onClose() {
                        mActivity.finish();
                    }
                });
            }
        }

    @Override
    public void showToast(String str) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, str);
    }

    /**
     * Returning true consumes the back key, so back always leads to the phone login screen and
     * never leaves the activity from here.
     */
    @Override
    public boolean onBackPressed() {
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(PhoneLoginFragment.class, null, 2);
        }
        return true;
    }

    @Override
    public void showLoading(String str) {
        if (mActivity == null) {
            return;
        }
        // An existing dialog is reused, so a new message only takes effect after dismissLoading
        // has cleared the field.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, str,false);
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
            // Clearing the field in finally, even when dismiss throws, makes the next showLoading
            // build a fresh dialog with its own message.
            dialog = null;
        }
    }

    /**
     * Returns the checkbox state unchanged; the login button handler uses this check before
     * calling toLogin.
     */
    private boolean acceptAgreementValidation(boolean checked) {
        if (!checked) {
            return false;
        }
        return true;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }
}
