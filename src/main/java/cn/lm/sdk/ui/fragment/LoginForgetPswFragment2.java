/*
 * Handles the account step of password recovery: the user types a game account, the fragment posts
 * it to the account-check API, and the reply picks the next screen. onSingleClick checks the field
 * and calls checkAccount. Its success listener screens the server code and passes the raw reply to
 * dealSendCode. dealSendCode decrypts the data block through decryptResponseResult, then jumps to
 * the code-verification fragment (carrying the decrypted JSON) or, when no phone comes back, to
 * the contact-support fragment. mPresenter is assigned only in setPresenter, and most
 * LoginContract.View callbacks here have empty bodies.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForgetPswFragment2 extends BaseFragment implements LoginContract.View {

    /**
     * Static, so one countdown button is shared by every instance of this class and outlives
     * fragment recreation; it stays bound to whatever TextView was passed on first creation.
     */
    private static CountDownTimerButton sCountdownButton;
    /**
     * A zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static byte[] lock = new byte[0];
    private String sign;
    private String timeout;
    private long currClickTime = 0;
    private TextView getCode;
    private EditText phoneNumber;
    private String phoneNumberText;
    private EditText password;
    private String passwordText;
    private EditText acountET;

    private Button confirmBtn;
    private String codeNumberText;
    private Button backBtn;
    private RelativeLayout backBtnTitle;
    private boolean isClickLoginBtn;
    private TextView tipsUnbindBtn;

    private LoginContract.Presenter mPresenter;


    boolean isOpen = false;

    private LinearLayout connectKF;
    /**
     * Cached progress dialog; showLoading reuses it while non-null, and dismissLoading resets it
     * to null.
     */
    private Dialog dialog;
    private ImageView pass_eye;
    private ImageView clear;

    private Activity context;

    /**
     * Double-checked lazy creation: the unsynchronized null test skips locking once the button
     * exists, and the second test inside the lock stops two threads from each building one. Later
     * calls ignore their tv argument and return the first button.
     */
    private static CountDownTimerButton getInstance(TextView tv) {
        if (sCountdownButton == null) {
            synchronized (lock) {
                if (sCountdownButton == null) {

                    sCountdownButton = new CountDownTimerButton(tv);
                }
            }
        }
        return sCountdownButton;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds a LoginPresenter around this view and starts it as soon as the fragment attaches,
        // before any view callback can reach mPresenter.
        new LoginPresenter(this).start();
    }


    @Override
    protected void findViewById() {
        acountET = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));
        backBtnTitle = (RelativeLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        connectKF = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF"));
        confirmBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_home_page2");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        backBtnTitle.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        connectKF.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {

        // Only the confirm button and the title back area are handled; connectKF is registered in
        // setListener but has no branch here, so its clicks do nothing.
        if (v == confirmBtn) {
            //账号
            String acount = acountET.getText().toString().trim();
            // The account is trimmed first, so input of only spaces counts as empty, shows a
            // centered toast for 3000 ms and sends no request.
            if (TextUtils.isEmpty(acount)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "游戏账号不能为空，请输入游戏账号");
                return;
            }
            // 检测账号是否存在
            checkAccount(acount);

        } else if (v == backBtnTitle) {
            // Logs the back action and returns to the account-login screen of the same layout
            // family.
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment2.class, null);

            }
        }
    }

    /**
     * 检测账号是否存在
     *
     * @param account
     */
    public void checkAccount(String account) {
        // Posts the account to the check endpoint; results come back through the two listeners
        // below rather than a return value.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).checkAccount(account), null,
                (ResponseListener<String>) response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getString throws when "code" is absent, which lands in the catch and
                        // shows the generic network toast.
                        String code = json.getString("code");
                        String msg = json.optString("msg");
                        // A non-empty code other than "0" ends the flow here, with the server's
                        // msg shown only if one was sent. An empty code string passes this test
                        // and moves on.
                        if (!TextUtils.isEmpty(code) && !code.equals("0")) {
                            if (!TextUtils.isEmpty(msg)) {
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
                            }
                            return;
                        }
                        // The whole raw response, not the parsed object, is handed on, so
                        // dealSendCode parses it again.
                        dealSendCode(response);

                    } catch (JSONException e) {
                        ToastUitl.ToastMessage(mActivity, "网络异常, 稍后再试");
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Transport failures show the exception message behind a "checkAccount:"
                        // prefix.
                        ToastUitl.ToastMessage(mActivity,"checkAccount:"+error.getMessage());
                    }
                });
    }

    /**
     * Returns false and shows a centered toast for an empty number or one rejected by
     * Utils.phoneValidation; true otherwise.
     */
    private boolean phoneValidation(String phoneNumberText) {
        if (TextUtils.isEmpty(phoneNumberText)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        } else if (!Utils.phoneValidation(phoneNumberText)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * An empty response gives the network toast; anything else is parsed, and every JSONException
     * in this method is only printed.
     */
    private void dealSendCode(String responseString) {
        if (TextUtils.isEmpty(responseString)) {
            ToastUitl.ToastMessage(mActivity, "网络异常, 稍后再试");
        } else {
            try {
                JSONObject jsonObj = new JSONObject(responseString);
                // Read here as an int: "0" parses to 0, while an empty string fails and goes to
                // the catch.
                int code = jsonObj.getInt("code");
                if (code != 0) {
                    String message = jsonObj.getString("msg");
                    ToastUitl.ToastMessage(mActivity, message);

                    // On a rejected reply the shared countdown button is re-enabled, so the user
                    // can try again.
                    if (!getInstance(getCode).isBtnEnable()) {
                        getInstance(getCode).setBtnEnable(true);
                    }
                } else {
                    // Example: {"code":0,"data":{"d":...,"ts":...}} decrypts to a JSON string. If
                    // there is no "data" the result is "", and parsing "" throws, which ends in
                    // the catch.
                    String data = decryptResponseResult(responseString);
                    LmGameLogger.i("data:"+data);
                    JSONObject json = new JSONObject(data);
                    String phone = json.optString("phone");
                    // A missing or empty phone means no code can be sent, so the flow switches to
                    // the contact-support fragment.
                    if (TextUtils.isEmpty(phone)){
                        if (mFragmentCallBack != null) {
                            mFragmentCallBack.jump(LoginForgetPswByConnectKF2.class, null);
                        }
                    }else{
                        // The decrypted JSON text is passed unchanged under "dataUserInfo" for the
                        // next fragment to parse.
                        Bundle bundle = new Bundle();
                        bundle.putString("dataUserInfo",data);
                        if (mFragmentCallBack != null) {
                            mFragmentCallBack.jump(LoginForgetPswByCodeFragment2.class, bundle);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 解析返回结果
     *
     * @param response
     * @return
     */
    public String decryptResponseResult(String response) throws JSONException {
        // The key is derived from the reply itself: the MD5 of the "ts" value is doubled, reduced
        // by StrUtil.getEvenStr, and used to decrypt the "d" payload. A missing "d" or "ts" inside
        // "data" throws JSONException to the caller.
        JSONObject jobj = new JSONObject(response);
        if (jobj.has("data")) {
            JSONObject js = jobj.getJSONObject("data");
            String d = js.getString("d");
            String ts = js.getString("ts");
            String keyConfig = EncoderUtil.encodeByMD5(ts);
            String plainText = Encryption.decrypt(d, StrUtil.getEvenStr(keyConfig + keyConfig));
            LmGameLogger.d("decrypt result: " + plainText);

            return plainText;
        }
        // No "data" field gives an empty string rather than null.
        return "";
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared static countdown; getInstance returns the same button on every call.
        getInstance(getCode).start();
    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter before finishing the host activity; the finish
        // is skipped once the fragment is detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // Without an activity no dialog can be built, so the call is ignored.
        if (mActivity == null) {
            return;
        }
        // The message is used only when the dialog is first built. Example: showLoading("A") then
        // showLoading("B") with no dismiss in between still shows "A".
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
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
            // Cleared in finally, even if dismiss throws, so the next showLoading builds a new
            // dialog with its own message.
            dialog = null;
        }
    }

    @Override
    public void showRealNamePop(boolean isForce) {

    }

    @Override
    public void showFastRegisterAccount(String[] loginDate) {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public boolean agreementIsChecked() {
        // Always false: this screen has no agreement checkbox to report.
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showLoginSwitch(int sswitch) {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void selectRegisterMethod(int regeditMethod) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        // The only place mPresenter is assigned; showLoginSuccess depends on it being set
        // beforehand.
        mPresenter = presenter;
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public boolean onBackPressed() {
        // System back goes to the account-login screen, using the three-argument jump with 2 as
        // its extra argument.
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(AccountLoginFragment2.class, null, 2);
        }
        // Returning true marks the back press as handled, so the default back behaviour does not
        // also run.
        return true;
    }

    @Override
    public void showTitle(String title) {

    }


}
