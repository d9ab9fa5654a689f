/*
 * Drives the account-and-password quick login screen. It fills the fields from the current
 * session, offers a dropdown of locally saved accounts, and sends the entered credentials to a
 * LoginContract presenter. A presenter is built in onAttach and stored through setPresenter. The
 * view callbacks that presenter drives either show UI (loading dialog, toasts, notice) or report
 * the login result and finish the host activity. selectAccount does nothing until processLogic has
 * built the dropdown content. Many of the contract callbacks are empty here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import cn.lm.sdk.entry.LoginNotice;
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
 * 快速登录
 */
public class FastLoginFragment3 extends BaseFragment implements LoginContract.View {

    /**
     * Time in milliseconds of the last login tap; toLogin uses it to drop taps that come within
     * one second of the previous one.
     */
    private long currClickTime = 0L;
    private TextView phoneLogin;
    private RelativeLayout userNameLayout;
    private TextView userName;
    private TextView password;
    private ImageView pullImage;
    private Button loginBtn;
    private CheckBox acceptAgreement;

    private TextView agreement;
    private TextView privacyPolicy;

    private LoginContract.Presenter mPresenter;
    /**
     * Progress dialog shared by showLoading and dismissLoading; it is null whenever no dialog is
     * kept.
     */
    private Dialog dialog;
    private String dialogTitleName = "快速登录";
    /**
     * Account dropdown, created on the first tap of the arrow in selectAccount and reused
     * afterwards.
     */
    private PopupWindow selectPopupWindow;
    /**
     * Content view of the dropdown, inflated by initPopuWindow; it stays null until processLogic
     * has run, and selectAccount checks for that.
     */
    private View selectView;

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void selectRegisterMethod(int loginType) {

    }

    @Override
    public void showLoginSwitch(int methodSwitch) {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showFastRegisterAccount(String[] accountPass) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    protected void findViewById() {
        userName = (TextView) findViewById("pb_login_account_username"); // 账号输入框
        userName.setTransformationMethod(new AllCapTransformationMethod());//英文大写
        password = (TextView) findViewById("pb_login_account_password");
        userNameLayout = (RelativeLayout) findViewById("pb_login_account_username_layout");
        loginBtn = (Button) findViewById("pb_login_account_login");
        pullImage = (ImageView) findViewById("pb_login_account_select");
        phoneLogin = (TextView) findViewById("tv_pb_switch_phone_login");
        agreement = (TextView) findViewById("pb_login_agreement");
        acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
        privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");


    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_fast_login_list_account3");
    }


    @Override
    protected void processLogic() {
        // The saved-account list is read from disk once here, so the dropdown shows that snapshot.
        initPopuWindow(mActivity);
        //填入当前会话中的账号和密码
        if (CallbackResultService.mSession != null) {

            // The username is written first; a non-empty mobile then replaces it and adds the
            // phone icon on the left, so a phone account shows its number instead.
            userName.setText(CallbackResultService.mSession.userName);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
                //有手机号就是手机号登录，显示手机图标
                userName.setText(CallbackResultService.mSession.mobile);
                // The icon is looked up by resource name at runtime through ResourceUtil rather
                // than through a generated R id.
                int phoneId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                Drawable phoneDrawable = mActivity.getDrawable(phoneId);
                userName.setCompoundDrawablesRelativeWithIntrinsicBounds(phoneDrawable, null, null, null);
            }
            // The password field gets the session's password whichever name was shown above.
            password.setText(CallbackResultService.mSession.password);
        }
    }

    @Override
    public void showRealNamePop(boolean isPhoneLogin) {
        Bundle bundle = new Bundle();
        // RealNameFragment always receives from_type 0 from this screen; the isPhoneLogin argument
        // does not change the bundle.
        bundle.putInt("from_type", 0);
        // Without a fragment callback the jump is skipped with no message.
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }


    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    protected void setListener() {
        // 点击事件
        phoneLogin.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A presenter is built for this view on each attach. mPresenter itself is assigned only in
        // setPresenter, and toLogin and the completion callbacks depend on it.
        new LoginPresenter(this).start();
    }

    @Override
    protected void onSingleClick(View v) {
        // The tapped view is compared against each stored widget in turn, so only one branch runs
        // per tap.
        if (loginBtn == v) {
            // 须先勾选同意协议，再进入登录流程

            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                // The toast lasts 3000 ms, and the return keeps toLogin and any presenter call
                // from running while the box is unticked.
                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                        .show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        } else if (pullImage == v) {
            selectAccount(mActivity);
        } else if (phoneLogin == v) {
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
            }
            // Records event code 3 after the jump. The agreement branch below records 7, and the
            // privacy branch records nothing.
            LoginActivity.recordLog(mActivity, 3);
        } else if (agreement == v) {
            //用户协议
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                // The web page activity gets the URL under webview_url with flag 1; the privacy
                // branch passes the same two extras.
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);

            } else {
                // A missing init result or an empty URL shows a failure toast instead of opening a
                // page.
                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                        .show(3000, "获取网络协议失败");
            }

        } else if (privacyPolicy == v) {
            // The same checks as the agreement branch, but using the policy URL.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);

            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                        .show(3000, "获取网络协议失败");
            }
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    /**
     * 初始化历史账号下拉列表，选中后填入账号和密码
     */

    private void initPopuWindow(final Activity mActivity) {

        // Saved accounts come from USER.DAT under FileUtil.INFO_DIR. toLogin looks up phones
        // through FileUtil.getUserNewList, a separate call from this one.
        String fileName = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName=" + fileName);
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers(); //获取本地存储的用户，密码
        LmGameLogger.d("users=" + users);
        selectView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "lmsdk_login_select"), null);
        ListView listView = selectView.findViewById(ResourceUtil.getId(mActivity, "pb_login_select_list_view"));
        // The adapter and the click handler share the same users list, so the clicked position
        // indexes straight into it.
        listView.setAdapter(new SelectItemAdapter(mActivity, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = users.get(position);

                String name = userInfo.getUserName();
                // A phone number wins over the username. An icon is set in both branches, so
                // picking a different account replaces the previous icon.
                if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone() != null) {
                    //有手机号就是手机号登录，显示手机图标
                    name = userInfo.getPhone();
                    int phoneId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                    Drawable phoneDrawable = mActivity.getDrawable(phoneId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(phoneDrawable, null, null, null);
                } else {
                    int userId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_user_icon");
                    Drawable userDrawable = mActivity.getDrawable(userId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(userDrawable, null, null, null);
                }

                String psd = userInfo.getUserPassword();
                userName.setText(name);
                password.setText(psd);
                // The dismiss listener set in selectAccount then puts the down arrow back.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Toggles the account dropdown below the username row and swaps the arrow image between up and
     * down to match.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        } else {
            // Before processLogic has inflated the list there is nothing to show, so the tap is
            // ignored and no window is created.
            if (selectView == null) {
                return;
            }
            // The width is taken from the username row at this first tap and kept for every later
            // show. Passing focusable true lets a touch outside close the window.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The dismiss listener below resets the arrow however the window closes, including
            // outside touches that bypass the toggle branch.
            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
            // 设置好参数之后再show
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
                }
            });
            pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
            selectPopupWindow.showAsDropDown(userNameLayout);
        }
    }

    /**
     * 登录--- 统一登录
     */
    public void toLogin() {
        // Debounce example: taps at 0 ms, 600 ms and 1500 ms. The second is rejected (600 < 1000)
        // and moves currClickTime to 600, so the third is also rejected (900 < 1000).
        long currTime = System.currentTimeMillis();
        long delta = currTime - currClickTime;
        if (delta < 1000) {
            // A rejected tap still moves the timestamp, so steady tapping stays blocked until a
            // full second passes without a tap.
            currClickTime = currTime;
            return;
        }
        currClickTime = currTime;
        String userNames = userName.getText().toString();//输入文本框中的账号

        String password1 = password.getText().toString();//输入文本框中的密码
        // 手机登录的时候，在文本框中的电话号码，去本地文件中遍历，如果存在该电话号码，登录为对应的用户名
        String loginName = userNames;
        // If the typed text equals a saved phone, the request goes out under that account's
        // username; with no match, the typed text is sent unchanged. The loop has no break, so
        // with duplicate phones the last matching entry wins.
        UserInfoList userInfoList = FileUtil.getUserNewList(mActivity);
        if (userInfoList != null) {
            for (UserInfo userInfo : userInfoList.getUserInfos()) {
                if (userName.getText().toString().equals(userInfo.getPhone())) {
                    loginName = userInfo.getUserName();
                }
            }
        }

        // Login type 0 is sent with the resolved name and the raw password. Success and failure
        // come back through this view's callbacks.
        mPresenter.login(0, loginName, password1);

    }

    /**
     * 显示登录成功提示，回调登录结果并关闭当前界面
     */
    @Override
    public void showLoginSuccess() {

        // The mobile number is preferred over the username in the toast. A mobile longer than 9
        // characters is cut to 9 plus "...", so 13912345678 shows as 139123456....
        if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
            //正在登录：取手机号前9位，后接...
            String name = CallbackResultService.mSession.mobile.length() > 9 ? CallbackResultService.mSession.mobile.substring(0, 9) + "..." : CallbackResultService.mSession.mobile;
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + name);
        } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            //正在登录：名字超过9位时取前9位，后接...
            if (CallbackResultService.mSession.userName.length() > 9) {
                // For example, the 11-character name abcdefghijk becomes abcdefghi..., while a
                // 9-character name is shown whole.
                String name = CallbackResultService.mSession.userName.substring(0, 9) + "...";
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + name);
            } else {
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);

            }

        }
        // The result is reported to the presenter before the host activity is finished.
        // getActivity is checked because it is null once the fragment is detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public void showLoginNotice() {

        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
            // Showing the notice is logged with the notice id and the session id, or "0" when
            // there is no session.
            ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId()
                    , CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0");
            LoginNotice notice = CallbackResultService.initResult.getLoginNotice();
            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(mActivity, notice.getTitle(), notice.getContent()
                    , "好的, 我知道了");
            // Both confirming and closing the notice finish the host activity, so the notice is
            // the last thing shown on this screen.
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    mActivity.finish();
                }
            });
            tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading(String msg) {

        if (mActivity == null) {
            return;
        }

        // An existing dialog is reused as it is, so a new msg is ignored until dismissLoading
        // clears the field.
        if (dialog == null) {

            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    /**
     * 关闭加载对话框
     */
    @Override
    public void dismissLoading() {
        // Dismiss errors are printed and swallowed. The finally block clears dialog either way, so
        // the next showLoading builds a fresh one with its own message.
        try {
            if (dialog != null && dialog.isShowing()) {

                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                .show(3000, msg);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void completeBindPhone() {
        // Finishes the same way as a successful login, but without the login toast.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 实名制后的回调
     */
    @Override
    public void completeRealName() {

        // Reports the login result and closes the host activity once real-name verification is
        // done, as completeBindPhone does.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 判断是否接受服务协议
     */
    private boolean acceptAgreementValidation(boolean isCheck) {

        // Returns the checkbox state unchanged; a false result stops the login in onSingleClick
        // before toLogin is reached.
        if (!isCheck) {

            return false;
        } else {
            return true;
        }
    }
}
