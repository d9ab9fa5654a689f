/*
 * Runs a quick-login screen: it fills the account fields from the current session, lets the user
 * pick a saved account from a drop-down list, and passes the entered name and password to the
 * login presenter. The BaseFragment hooks inflate the layout, bind the views, fill the fields and
 * build the list, then register the click listeners; onSingleClick sends each click to login, the
 * list toggle, the phone-login switch, or the agreement and privacy pages. The presenter answers
 * through the LoginContract.View methods: one progress dialog is shown and cleared, and success,
 * real-name completion or phone binding report the result and finish the host activity. Session
 * data and init results come from static fields on CallbackResultService, which several methods
 * read.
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
import java.util.List;

public class FastLoginFragment extends BaseFragment implements LoginContract.View {
    /**
     * Created lazily on the first toggle by selectAccount and reused afterwards, so later toggles
     * only show or dismiss the same window.
     */
    private PopupWindow selectPopupWindow;
    /**
     * Account list view built by initPopuWindow during processLogic; selectAccount cannot create
     * the popup while it is still null.
     */
    private View selectView;
    private TextView userName;
    private TextView phoneLogin;
    private TextView password;
    private RelativeLayout userNameLayout;
    private Button loginBtn;
    private ImageView pullImage;
    private LoginContract.Presenter mPresenter;
    private CheckBox acceptAgreement;
    private TextView agreement;
    private TextView privacyPolicy;
    private Dialog dialog;
    /**
     * Time of the last login click in milliseconds; it starts at 0, so the first click is always
     * far enough from it to proceed.
     */
    private long currClickTime = 0;//记录当前点击时间
    private String dialogTitleName="快速登录";

    public void toLogin() {
        long clickTime = System.currentTimeMillis();//记录当前点击时间 防止多次快速点击
        // Any click within one second of the previous click is dropped, and the timestamp is still
        // updated. Clicks at 0, 600 and 1200 ms therefore send only the first login, because each
        // rejected click resets the window.
        if ((clickTime - currClickTime) < 1000L) {
            currClickTime = clickTime;
            return;
        }
        currClickTime = clickTime;

        // The field may show a phone number instead of a user name, so the typed text is the
        // default login name.
        String name = userName.getText().toString();
        UserInfoList unis = FileUtil.getUserNewList(mActivity);
        if (unis != null) {
            List<UserInfo> list = unis.getUserInfos();
            // If the text equals a saved phone number, the matching account's user name is sent
            // instead. The loop does not stop at a match, so the last matching entry wins. With no
            // match, or no saved list, the text is sent as typed.
            for (UserInfo userInfo : list
            ) {
                if (userName.getText().toString().equals(userInfo.getPhone())) {
                    name = userInfo.getUserName();
                }
            }
        }
        // mPresenter is dereferenced without a check, so setPresenter must have run before the
        // login button is used.
        mPresenter.login(0, name, password.getText().toString());

    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void findViewById() {
        userName=(TextView) findViewById("pb_login_account_username");
        // The transformation changes only the displayed text; getText still returns what was typed
        // or set, and that is what toLogin compares and sends.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password=(TextView) findViewById("pb_login_account_password");
        userNameLayout=(RelativeLayout) findViewById("pb_login_account_username_layout");
        loginBtn=(Button) findViewById("pb_login_account_login");
        pullImage=(ImageView) findViewById("pb_login_account_select");
        phoneLogin = (TextView) findViewById("tv_pb_switch_phone_login");
        agreement = (TextView) findViewById("pb_login_agreement");
        acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
        privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_fast_login_list_account");
    }

    @Override
    protected void processLogic() {
        // Must run before the first tap on the list toggle, because selectAccount returns without
        // doing anything while selectView is null.
        initPopuWindow(mActivity);
        // Shows the session user name first and replaces it with the mobile number, plus a phone
        // icon, when a mobile is present. The saved password fills in either way.
        if (CallbackResultService.mSession != null) {
            userName.setText(CallbackResultService.mSession.userName);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile)){
                if (CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null){
                    userName.setText(CallbackResultService.mSession.mobile);
                    int drawableId = ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_phone_login_icon");
                    Drawable img_on = mActivity.getDrawable(drawableId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(img_on,null,null,null);
                }
            }
            password.setText(CallbackResultService.mSession.password);
        }
    }

    @Override
    protected void setListener() {
        phoneLogin.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built here with this view; mPresenter itself is assigned only through
        // setPresenter.
        LoginPresenter loginPresenter = new LoginPresenter(this);
        loginPresenter.start();
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if(loginBtn==v){
            // Login is refused with a toast until the agreement checkbox is ticked.
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {// 是否接受协议验证
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        }else if (pullImage == v){
            selectAccount(mActivity);
        } else if (phoneLogin == v) {//切换手机登录
            // The jump happens only when a fragment callback is attached, but the switch is logged
            // either way.
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null);
            }
            LoginActivity.recordLog(mActivity, 3);
        } else if (agreement == v) {// 用户协议
            // Both document links need init results with a non-empty URL; without one a failure
            // toast is shown and no page opens.
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
                return;
            }
            LoginActivity.recordLog(mActivity, 7);
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (privacyPolicy == v) {// 隐私权限政策
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
                return;
            }
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }

    private void initPopuWindow(final Activity activity) {
        // Saved accounts for the list are read from USER.DAT under FileUtil.INFO_DIR, which is a
        // different source from the list toLogin searches.
        String path = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName=" + path);
        final UserFileUtil fileUtil = UserFileUtil.getInstance(path);
        final ArrayList<UserInfo> users = fileUtil.getUsers();
        LmGameLogger.d("users=" + users);
        selectView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "lmsdk_login_select"), null);
        ListView listView = (ListView) selectView.findViewById(ResourceUtil.getId(activity, "pb_login_select_list_view"));
        SelectItemAdapter adapter = new SelectItemAdapter(activity, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same users list that was handed to the adapter. A
                // stored phone number is shown in preference to the user name, with the matching
                // icon, and the account's password is filled in with it.
                UserInfo userInfo = users.get(position);
                String name = userInfo.getUserName();
                if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone() != null){
                    name = userInfo.getPhone();
                    int drawableId = ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_phone_login_icon");
                    Drawable img_on = mActivity.getDrawable(drawableId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(img_on,null,null,null);
                }else {
                    int drawableId = ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_user_icon");
                    Drawable img_on = mActivity.getDrawable(drawableId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(img_on,null,null,null);
                }
                String password = userInfo.getUserPassword();
                userName.setText(name);
                FastLoginFragment.this.password.setText(password);
                // Closes the list after a pick; the dismiss listener then turns the arrow back
                // down.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });
    }

    public void selectAccount(final Context context) {

        // Toggles the popup and keeps the arrow icon in step: up while the list is showing, down
        // when it is dismissed.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        } else {
            if (selectView == null) {
                return;
            }
            // The width is taken from the username row at first creation and is not updated later.
            // The window is focusable, so a touch outside it can dismiss it too.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
            // Resets the arrow for dismissals that do not go through this method, such as an item
            // pick or an outside touch.
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
                }
            });
            pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
            selectPopupWindow.showAsDropDown( userNameLayout);
        }
    }

    @Override
    public void showLastAccount(String name, String pwd) {

    }

    @Override
    public void showHistoryAccount(String name, String pwd) {
    }

    @Override
    public void showFastRegisterAccount(String[] userPwd) {
    }

    @Override
    public void showForgetPop() {
        // do nothing
    }

    @Override
    public void showBindPhonePop() {
        // do nothing
    }

    @Override
    public void showRealNamePop(boolean bekill) {
        Bundle bundle = new Bundle();
        // The real-name screen is opened with from_type 0 whenever a fragment callback is
        // attached.
        bundle.putInt("from_type", 0);
        if(mFragmentCallBack!=null){
            mFragmentCallBack.jump(RealNameFragment.class,bundle);
        }
    }

    @Override
    public void completeRealName() {
        // Reports the login result before closing; the activity check covers a fragment that is
        // already detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeBindPhone() {
        // Same ending as completeRealName: report the result, then finish the host activity if one
        // is still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void selectRegisterMethod(int registerMethod) {
        // do nothing
    }

    @Override
    public void setLoginSwitchLimit(boolean shouleLimit) {
        // do nothing
    }

    @Override
    public void setLoginEnabled(boolean loginEnabled) {
        // do nothing
    }

    @Override
    public void showLoginSuccess() {
        // 1.显示登录成功的弹窗
        if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null){
            // A mobile number longer than nine characters is cut to nine plus "...", so
            // "abcdefghijkl" is shown as "abcdefghi...". When no mobile is stored, the user name
            // is shortened the same way, and nothing is shown when both are empty.
            String userName = CallbackResultService.mSession.mobile.length() > 9 ? CallbackResultService.mSession.mobile.substring(0,9) + "..." : CallbackResultService.mSession.mobile;
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userName);
        } else {
            if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)){
                if (CallbackResultService.mSession.userName.length()>9){
                    String userName = CallbackResultService.mSession.userName.substring(0,9) + "...";
                    JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userName);
                } else {
                    JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
                }
            }
        }
        // 2.关闭UI，完成登录流程
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginNotice() {
        // Returns quietly when there are no init results or no login notice.
        if (CallbackResultService.initResult == null || CallbackResultService.initResult.getLoginNotice() == null) {
            return;
        }
        // The notice view is logged with the session id, or "0" when there is no session, before
        // the dialog appears.
        ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0");
        LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
        TipsDialog dialog = DialogHelper.showTipsOnlyNoCancel(mActivity,
                loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
        // Confirming and closing both finish the activity, so the notice always ends the login
        // screen.
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                mActivity.finish();
            }
        });
        dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                mActivity.finish();
            }
        });
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showLoginSwitch(int from_type) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showTitle(String title) {
    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        // msg is used only when the dialog is created. While a dialog is held, later calls re-show
        // it without applying a new message.
        if(dialog==null){
            dialog= DialogHelper.showProgress(mActivity,msg,false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        try {
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the reference in finally means the next showLoading builds a new dialog
            // with its own message, even if dismissing threw an exception.
            dialog=null;
        }
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showToast(String msg) {
        // Messages from the presenter appear as centred toasts for 3000 ms, like the agreement
        // warnings above.
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    /**
     * 接受用户协议验证
     */
    private boolean acceptAgreementValidation(boolean checked) {
        // Returns the checkbox state unchanged: false blocks login in onSingleClick.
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
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean screenshot() {
        return false;
    }
}
