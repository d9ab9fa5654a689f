/*
 * Runs the first step of password recovery: the user types a game account, and the confirm button
 * posts it through checkAccount. A success reply goes to dealSendCode, which decrypts its data
 * block with decryptResponseResult. If the decrypted JSON has a phone, the flow moves to
 * LoginForgetPswByCodeFragment with that JSON in a bundle; otherwise it moves to
 * LoginForgetPswByConnectKF. Server and input errors end as toasts. A static CountDownTimerButton
 * is shared across instances through getInstance. The back title and the system back key both
 * return to AccountLoginFragment.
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

public class LoginForgetPswFragment extends BaseFragment implements LoginContract.View {
    private String codeNumberText;
    private EditText phoneNumber;
    private String phoneNumberText;
    private String passwordText;
    private String sign;
    private String timeout;
    private boolean isClickLoginBtn;
    private Dialog dialog;
    private LoginContract.Presenter mPresenter;
    private Activity context;
    /**
     * Static, so its countdown state outlives any single fragment instance and is shared by all of
     * them.
     */
    private static CountDownTimerButton sCountDownButton;
    private RelativeLayout backBtnTitle;
    private Button confirmBtn;
    private EditText acountET;
    private LinearLayout connectKF;
    private TextView getCode;

    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Lazily creates the shared button under the lock. Only the TextView passed on the first call
     * is bound; later arguments are ignored.
     */
    private static CountDownTimerButton getInstance(TextView getCode) {
        if (sCountDownButton == null) {
            synchronized (lock) {
                if (sCountDownButton == null) {
                    sCountDownButton = new CountDownTimerButton(getCode);
                }
            }
        }
        return sCountDownButton;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not stored here; showLoginSuccess relies on setPresenter having filled
        // mPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void findViewById() {
        // These resource names must exist in the jgsdk_find_psw_home_page layout, or the lookups
        // here cannot find the views.
        acountET = findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));
        backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        connectKF = findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF"));
        confirmBtn = findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_home_page");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Runs after findViewById, since these fields are dereferenced.
        backBtnTitle.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        connectKF.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (v == confirmBtn) {
            // Surrounding spaces are trimmed, so an input of only spaces counts as empty and no
            // request is sent.
            String acount = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(acount)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                        .show(3000, "游戏账号不能为空，请输入游戏账号");
                return;
            }
            checkAccount(acount);
        } else if (v == backBtnTitle) {
            // Records log code 2 before returning to the account login screen.
            LoginActivity.recordLog(mActivity, 2);
            if (null != mFragmentCallBack) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null);
            }
        }
    }

    public void checkAccount(final String acount) {
        // POSTs the request that ApiClient builds for the account. The reply is handled in the
        // listener below, and transport failures are handled in the error listener.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).checkAccount(acount), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // getString throws if "code" or "msg" is absent; the catch only prints it, so
                    // no toast appears and the screen stays.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // An empty code or "0" counts as success and hands the raw reply on. Any other
                    // code shows msg, if it is not empty.
                    if (TextUtils.isEmpty(code) || code.equals("0")) {
                        dealSendCode(s);
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The exception message is shown with a checkAccount: prefix.
                ToastUitl.ToastMessage(mActivity, "checkAccount:" + error.getMessage());
            }
        });
    }

    /**
     * Returns false after a toast for an empty number or one that Utils.phoneValidation rejects,
     * and true otherwise.
     */
    private boolean phoneValidation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        }
        if (!Utils.phoneValidation(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    private void dealSendCode(String result) {
        String resultRequest;
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                jsonObject = new JSONObject(result);
                // The code is read again with getInt, so a value that is not an integer, such as
                // an empty string, throws here and ends in the catch with no navigation.
                Integer code = jsonObject.getInt("code");
                if (code == 0) {
                    // If the reply has no data block this returns an empty string, and new
                    // JSONObject("") then throws into the catch.
                    resultRequest = decryptResponseResult(result);
                    LmGameLogger.i("data:" + resultRequest);
                    JSONObject dataJson = new JSONObject(resultRequest);
                    String phone = dataJson.optString("phone");
                    // With no phone on the account, recovery by code is impossible, so the user is
                    // sent to the customer-service screen.
                    if(TextUtils.isEmpty(phone)){
                        if (null != mFragmentCallBack) {
                            mFragmentCallBack.jump(LoginForgetPswByConnectKF.class, null);
                        }
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The next screen receives the decrypted JSON string, not the raw reply, under
                    // the key dataUserInfo.
                    bundle.putString("dataUserInfo", resultRequest);
                    if (null != mFragmentCallBack) {
                        mFragmentCallBack.jump(LoginForgetPswByCodeFragment.class, bundle);
                    }
                } else {
                    String message = jsonObject.getString("msg");
                    ToastUitl.ToastMessage(mActivity, message);
                    // A failed reply enables the shared countdown button again if it is currently
                    // disabled.
                    if (!getInstance(getCode).isBtnEnable()) {
                        getInstance(getCode).setBtnEnable(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUitl.ToastMessage(mActivity, "网络异常, 稍后再试");
        }
    }

    /**
     * Expects a reply of the form {"data":{"d":…,"ts":…}}. The key comes from the MD5 of ts,
     * written twice in a row and passed through StrUtil.getEvenStr, and it decrypts d. getString
     * throws if d or ts is missing.
     */
    public String decryptResponseResult(String data) throws JSONException {

        JSONObject jsonData = new JSONObject(data);

        if (jsonData.has("data")) {

            jsonData = jsonData.getJSONObject("data");

            // 密文数据
            String d = jsonData.getString("d");

            // 时间戳MD5
            String ts = jsonData.getString("ts");
            String md5 = EncoderUtil.encodeByMD5(ts);

            // 初始化密钥
            String keyBytes = StrUtil.getEvenStr(md5 + md5);

            // 解密数据
            String decrypt = Encryption.decrypt(d, keyBytes);

            LmGameLogger.d("decrypt result: " + decrypt);
            return decrypt;

        } else {
            return "";
        }

    }

    @Override
    public void showCodeCountdown() {

        // Starts the shared static timer, so its state is visible to every instance of this
        // fragment.
        getInstance(getCode).start();
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showFastRegisterAccount(String[] ret) {

    }

    @Override
    public void showLoginSwitch(int checkResult) {

    }

    @Override
    public void showLastAccount(String userName, String pwd) {

    }

    @Override
    public void showHistoryAccount(String userName, String pwd) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setLoginEnabled(boolean isEnable) {

    }

    @Override
    public void showLoading(String msg) {
        // No activity means no dialog.
        if (mActivity == null) return;
        // The dialog is reused, so msg takes effect only on the first build after a
        // dismissLoading.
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
            // Cleared in finally so the next showLoading builds a new dialog even when dismiss
            // throws.
            dialog = null;
        }
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showRealNamePop(boolean isFangte) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void selectRegisterMethod(int pos) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLogin) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter before finishing the host activity. The null
        // check covers a fragment already detached from its activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoginNotice() {
    }

    boolean isOpen = false;

    @Override
    public boolean onBackPressed() {
        if (null != mFragmentCallBack) {
            // Passes 2 as an extra argument to jump, then returns true.
            mFragmentCallBack.jump(AccountLoginFragment.class, null, 2);
        }
        return true;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    private long currClickTime = 0;
}
