/*
 * Collects a real name and an ID number and submits them through a LoginContract presenter created
 * on attach, with the from_type argument as the submission type. The close icon goes through
 * completeRealName, which reports the login result only when no from_page argument was given, then
 * finishes the hosting activity. The switch-account link broadcasts a change-user action and
 * clears the static login state in CallbackResultService. It then jumps to a fast-login screen
 * chosen by the vest flag in PolymerParams. Most other view callbacks are empty.
 */
package cn.lm.sdk.ui.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.FastLoginFragment;
import cn.lm.sdk.ui.fragment.FastLoginFragment3;
import cn.lm.sdk.ui.fragment.LoginContract;
import cn.lm.sdk.ui.fragment.LoginPresenter;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.communal.primary.PolymerParams;

public class RealNameFragment extends BaseFragment implements LoginContract.View {

    /**
     * Taken from the from_type argument; stays 0 when the fragment has no arguments.
     */
    public int realNameType;
    private LoginContract.Presenter mPresenter;

    private EditText realName;
    private EditText idNumber;
    private Button addRealName;
    private ImageView mCloseIv;

    private Dialog dialog;

    private long currClickTime = 0;
    private TextView switchAccountTv;
    
    /**
     * Null unless a from_page argument was supplied; completeRealName uses it to decide whether to
     * report the login result.
     */
    private String pageFrom;

    @Override
    protected void findViewById() {
        realName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_name"));
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_id_number"));
        addRealName = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_commit"));
        mCloseIv = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_close"));

        switchAccountTv = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_switch_account_tv"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_real_name_add");
    }

    @Override
    protected void processLogic() {
        if(CallbackResultService.mSession != null) {
            int loginRealNameCfg = CallbackResultService.mSession.loginRealNameCfg;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void setListener() {
        addRealName.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        switchAccountTv.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        if (getArguments() != null) {
            realNameType = getArguments().getInt("from_type");
            pageFrom = getArguments().getString("from_page");
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (addRealName == v) {
            // Same debounce as the register screen: every tap resets the timer, so a submit runs
            // only if it comes at least 1000 ms after the previous tap, whether or not that tap
            // was accepted.
            long ctime = System.currentTimeMillis() - currClickTime;
            if (ctime < 1000) {
                currClickTime = System.currentTimeMillis();
                return;
            }
            currClickTime = System.currentTimeMillis();
            //提交实名
            mPresenter.submitRealName(realNameType, realName.getText().toString(), idNumber.getText().toString());
            return;
        }
        if(mCloseIv == v){
            // Closing counts as completion, so it may report the login result and it finishes the
            // activity.
            completeRealName();
            return;
        }

        if(switchAccountTv == v){
            Intent intent = new Intent();
            // Receivers for this action are notified before the local session fields are cleared.
            intent.setAction("cn.lm.change.user");
            mActivity.sendBroadcast(intent);
            //切换账号，清除之前的用户信息
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            //region 显示自动登录
            CallbackResultService.autoLoadUser(mActivity);
            // Only "0" and "1" pick a screen. Any other or missing vest value leaves the current
            // screen in place, but the log event below is still recorded.
            if(PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())
                    && PolymerParams.getInstance().getIsVest().equals("0")){
                mFragmentCallBack.jump(FastLoginFragment.class, null);
            }else if(PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())
                    && PolymerParams.getInstance().getIsVest().equals("1")){
                mFragmentCallBack.jump(FastLoginFragment3.class, null);
            }
            LoginActivity.recordLog(mActivity, 1);
            //endregion
            return;
        }
    }

    @Override
    public void showLoading(String message) {
        if (mActivity == null) {
            return;
        }
        // An existing dialog is reused, so a new message is ignored until dismissLoading nulls the
        // field.
        if (this.dialog == null) {
            this.dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        this.dialog.show();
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
            // Nulling in finally lets the next showLoading create a new dialog even if dismiss
            // threw.
            dialog = null;
        }
    }

    @Override
    public void showToast(String ret) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, ret);
    }

    @Override
    public void completeRealName() {
        // Example: when showRealNamePop in PhoneRegisterFragment opens this screen, the bundle
        // holds only from_type. pageFrom is then null, so the presenter reports the login result
        // before the activity finishes.
        if(TextUtils.isEmpty(pageFrom)) {
            mPresenter.callBackLoginResult();
        }
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Reports every back press as handled and takes no action.
        return true;
    }


    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showRealNamePop(boolean isMustComplete) {

    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void showTitle(String message) {

    }
    
    @Override
    public void showHistoryAccount(String userName, String passWord) {
        
    }

    @Override
    public void showLastAccount(String lastAccount, String lastPassword) {
        
    }

    @Override
    public void showFastRegisterAccount(String[] userData) {
        
    }

    @Override
    public void showLoginSwitch(int loginSwitch) {
        
    }

    @Override
    public boolean screenshot() {
        return false;
    }

}
