/*
 * Runs the phone-number registration screen: it binds views by resource name, sends every click
 * through onSingleClick, and passes the typed phone number and code to a LoginContract presenter
 * that it creates on attach. The presenter answers through the LoginContract.View methods, which
 * show a loading dialog, start the code countdown, show toasts, open the real-name screen or
 * finish the hosting activity. Most other view callbacks are empty here. Moves to sibling screens
 * go through mFragmentCallBack. The agreement and privacy links read their URLs from the static
 * init result in CallbackResultService.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.utils.various.LmGameLogger;

public class PhoneRegisterFragment extends BaseFragment implements LoginContract.View {

  /**
   * Assigned only in setPresenter; the code and register click handlers dereference it, so they
   * depend on that call having happened.
   */
  private LoginContract.Presenter mPresenter;

  private TextView phoneLogin;
  private TextView help;
  private EditText phoneNumber;
  private EditText code;
  private TextView getCode;
  private Button phoneRegisterBtn;
  private TextView accountRegisterBtn;
  private Dialog dialog;
  private TextView agreement;

  private CheckBox acceptAgreement;
  private TextView privacyPolicy;

  /**
   * Time in milliseconds of the last register tap. Because it starts at 0, the first tap always
   * passes: the elapsed time is then the whole current epoch time.
   */
  private long currClickTime = 0;
  private long currClickTime2 = 0;

  public static PhoneRegisterFragment newInstance() {
    return new PhoneRegisterFragment();
  }

  @Override
  protected void findViewById() {
    phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_number"));
    code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_code"));
    phoneLogin = (TextView) findViewById(
        ResourceUtil.getId(mActivity, "tv_pb_register_jump_login_phone"));
    help = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_help"));
    getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_get_code"));
    phoneRegisterBtn = (Button) findViewById(
        ResourceUtil.getId(mActivity, "pb_register_phone_register"));
    accountRegisterBtn = (TextView) findViewById(
        ResourceUtil.getId(mActivity, "pb_register_phone_agreement"));

    agreement = (TextView) findViewById("pb_login_agreement");

    acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
    privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");
  }

  @Override
  protected void loadViewLayout() {
    setContentView("lmsdk_register_phone");
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The presenter is built with this fragment as its view; this line itself does not assign
    // mPresenter.
    new LoginPresenter(this).start();
  }

  @Override
  protected void processLogic() {

  }

  @Override
  protected void getExtraParams() {

  }

  @Override
  protected void setListener() {
    phoneLogin.setOnClickListener(this);
    help.setOnClickListener(this);
    getCode.setOnClickListener(this);
    phoneRegisterBtn.setOnClickListener(this);
    accountRegisterBtn.setOnClickListener(this);
    agreement.setOnClickListener(this);
    privacyPolicy.setOnClickListener(this);
  }

  @Override
  protected void onFastClick(View v) {

  }

  @Override
  protected void onSingleClick(View v) {
    // Each branch matches the clicked view by identity and returns, so exactly one action runs per
    // click.
    if (phoneLogin == v) {
      LoginActivity.recordLog(mActivity, 3);
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(PhoneLoginFragment2.class, null);
      }
      return;
    }
    if (help == v) {
      LoginActivity.recordLog(mActivity, 6);
      HelpDialog mHelpDialog = new HelpDialog(mActivity);
      mHelpDialog.show();
      return;
    }
    if (getCode == v) {
      mPresenter.getCode(2, phoneNumber.getText().toString().trim());
      return;
    }
    if (phoneRegisterBtn == v) {
      // The agreement check runs before the debounce, so an unchecked tap only shows a toast and
      // leaves currClickTime unchanged.
      if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
        return;
      }
      // Taps less than 1000 ms apart are dropped, and a dropped tap still resets the timestamp.
      // With taps at T, T+600 and T+1300, only T runs, because T+1300 is 700 ms after the blocked
      // tap. A tap at T+2400 runs.
      long ctime = System.currentTimeMillis() - currClickTime;
      if (ctime < 1000) {
        currClickTime = System.currentTimeMillis();
        return;
      }
      currClickTime = System.currentTimeMillis();

      mPresenter.phoneRegister(3,
              phoneNumber.getText().toString().trim(), code.getText().toString().trim(),true);
      return;
    }
    if (accountRegisterBtn == v) {
      LoginActivity.recordLog(mActivity, 2);
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(AccountRegisterFragment2.class, null);
      }
      return;
    }
    if (agreement == v) {
      // Each link needs an init result with a non-empty URL; otherwise a failure toast appears and
      // no web view opens.
      if (CallbackResultService.initResult != null
          && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())){
        LoginActivity.recordLog(mActivity, 7);
        Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
        intent.putExtra("webview_url",CallbackResultService.initResult.getAgreementUrl());
        intent.putExtra("flag", 1);
        startActivity(intent);
      }else {
        ToastUitl.ToastMessage(mActivity, "获取网络协议失败");
      }
      return;
    }
    // Unlike the agreement link, this branch records no log event.
    if (privacyPolicy == v) {
      if (CallbackResultService.initResult != null
          && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
        Intent intent = new Intent(mActivity,CommonWebviewActivity.class);
        intent.putExtra("webview_url",CallbackResultService.initResult.getPolicyUrl());
        intent.putExtra("flag", 1);
        startActivity(intent);
      }else {
        ToastUitl.ToastMessage(mActivity, "获取隐私协议失败");
      }


    }
  }

  @Override
  public void showCodeCountdown() {
    new CountDownTimerButton(getCode).start();
  }

  @Override
  public void showLoginSuccess() {
    // The result is reported before finishing; getActivity() returns null once the fragment is
    // detached, hence the check.
    mPresenter.callBackLoginResult();
    if (null != getActivity()) {
      getActivity().finish();
    }
  }

  @Override
  public void showLoading(String message) {
    if (mActivity == null) {
      return;
    }
    // An existing dialog is reused, so a new message is ignored until dismissLoading clears the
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
      // Clearing the field in finally, even if dismiss throws, makes the next showLoading build a
      // fresh dialog with its own message.
      dialog = null;
    }
  }

  @Override
  public void showToast(String ret) {
    ToastUitl.ToastMessage(mActivity, ret);
  }


  @Override
  public void setPresenter(LoginContract.Presenter presenter) {
    this.mPresenter = presenter;
  }

  @Override
  public boolean onBackPressed() {
    // With more than one fragment in the manager, the default handling runs. With one or none,
    // back goes to AutoLoginFragment and is reported as handled. If the activity or its fragment
    // list is absent, the fragment finishes itself.
    if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
      int size = mActivity.getSupportFragmentManager().getFragments().size();
      LmGameLogger.d("size==" + size);
      if (size > 1) {
        return super.onBackPressed();
      }
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(AutoLoginFragment.class, null);
      }
      return true;
    }
    finishFragment();
    return true;
  }

  private boolean acceptAgreementValidation(boolean bFlag) {
    if (!bFlag) {
      ToastUitl.ToastMessage(mActivity, "请勾选<用户协议与隐私协议>");
      return false;
    }

    return true;
  }

  @Override
  public boolean agreementIsChecked() {
    return false;
  }

  @Override
  public void showPhoneEmpty() {}

  @Override
  public void showBindPhonePop() {}

  @Override
  public void showRealNamePop(boolean isMustComplete) {
    Bundle mBundle = new Bundle();
    // RealNameFragment reads from_type into realNameType: 1 when completion is mandatory, 0
    // otherwise. No from_page is added, so that screen reports the login result when it completes.
    mBundle.putInt("from_type", isMustComplete ? 1 : 0);
    if (mFragmentCallBack != null) {
      mFragmentCallBack.jump(RealNameFragment.class, mBundle);
    }
  }

  @Override
  public void selectRegisterMethod(int type) {}

  @Override
  public void showPopLoading() {}

  @Override
  public void hidePopwindow() {}

  @Override
  public void completeBindPhone() {}

  @Override
  public void showForgetPop() {}

  @Override
  public void completeRealName() {
    mPresenter.callBackLoginResult();
    if (null != getActivity()) {
      getActivity().finish();
    }
  }

  @Override
  public void showLoginNotice() {}

  @Override
  public void setLoginEnabled(boolean isEnabled) {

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
