/*
 * Lets a user reset an account password with an SMS code, then sends them back to account login
 * with the new credentials. getExtraParams reads a JSON string from the arguments, and
 * processLogic takes phone, user_id and user_name from it and highlights the phone in the title.
 * Tapping the code label runs getSmsCode and then dealSendCode, which decrypts the reply and
 * stores code_sign and timeout in fields. The confirm button checks the inputs and calls
 * modifyPsw, which sends those stored fields with the phone, code, password and userId. The code
 * must therefore be requested before confirming, or sign and timeout go out as null.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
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
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View side of the login contract for the password-by-code screen; most contract callbacks are
 * empty here, and all clicks arrive in onSingleClick.
 */
public class LoginForgetPswByCodeFragment  extends BaseFragment implements LoginContract.View {

    /**
     * Set through setPresenter; used only by showLoginSuccess.
     */
    private LoginContract.Presenter mPresenter;

    private EditText acountET;
    /** 短信验证码 */
    private EditText smsCodeET;
    private TextView smsCodeTV;
    private EditText newPsw;
    private EditText confirmPsw;
    private EditText password;
    private EditText phoneNumber;

    private Button backBtn;
    private RelativeLayout backBtnTitle;
    private Button confirmBtn;
    private LinearLayout connectKF;
    private TextView getCode;
    private TextView tipsUnbindBtn;

    private ImageView pswEye;
    private ImageView pswEye2;

    private Activity context;
    private boolean isClickLoginBtn;
    private String userName;
    private String phoneNumberText;
    private String codeNumberText;
    private String passwordText;
    private Dialog dialog;
    private String userId;
    private String sign;
    private String timeout;

    boolean isOpen = false;
    boolean isOpenConfirmPsw = false;
    private long currClickTime = 0L;


    private String dataUserInfo;
    private TextView titleMsg;
    /**
     * Static, so one countdown button is shared by every instance of this fragment and outlives
     * any single view.
     */
    private static CountDownTimerButton sCountdownButton;
    /**
     * A zero-length array used only as the monitor for creating the shared countdown button.
     */
    private static byte[] lock = new byte[0];

    /**
     * The first call creates the shared button around the given view, with the null check repeated
     * inside the lock. Later calls ask CountDownTimerButton's own static getInstance for a button
     * and, if it is non-null, rebind it to the given view. The shared field is returned either
     * way.
     */
    private static CountDownTimerButton getInstance(TextView textView) {
        if (sCountdownButton == null) {
            synchronized (lock) {
                if (sCountdownButton == null) {
                    sCountdownButton = new CountDownTimerButton(textView);
                }
            }
        } else {
            CountDownTimerButton countDownTimerButton = CountDownTimerButton.getInstance();
            if (countDownTimerButton != null) {
                countDownTimerButton.setButton(textView);
            }
        }
        return sCountdownButton;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built with this fragment as its view as soon as the fragment attaches,
        // before any views exist.
        new LoginPresenter(LoginForgetPswByCodeFragment.this).start();
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }



    @Override
    protected void findViewById() {

        // View ids are looked up by resource name at runtime, so these strings must match the
        // layout set in loadViewLayout.
        acountET = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));
        smsCodeET = (EditText) findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_et"));
        smsCodeTV = (TextView) findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_tv"));
        backBtnTitle =  (RelativeLayout) findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        newPsw = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_new_psw"));
        confirmPsw = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_confirm_psw"));
        pswEye = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye"));
        pswEye2 = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye2"));
        confirmBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));
        titleMsg = (TextView) findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));

    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_with_code");
    }

    @Override
    protected void processLogic() {
        // Starts as the empty string so the title is left untouched when parsing fails before
        // phone is read.
        String phone="";
        try {
            // getString throws on a missing key, so fields after the failing key stay unset. For
            // example, JSON without "user_id" still sets phone but leaves userId and userName
            // null.
            JSONObject jsonObject=new JSONObject(dataUserInfo);
            phone = jsonObject.getString("phone");
            userId = jsonObject.getString("user_id");
            userName = jsonObject.getString("user_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(phone)) {
            // The phone is passed as the format argument, and indexOf finds its first occurrence
            // in the result. For example, if it starts at index 5 and has 11 digits, characters 5
            // to 16 are colored.
            String resStr = getContext().getString(ResUtils.getInstance().getStringResByName("jgsdk_login_modify_phone_number"), phone);
            int iStart = resStr.indexOf(phone);
            SpannableString spanStr = new SpannableString(resStr);
            ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(Color.parseColor("#4785ff"));
            // EXCLUSIVE_INCLUSIVE also colors any text later inserted right after the phone.
            spanStr.setSpan(foreColorSpan, iStart, iStart + phone.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleMsg.setText(spanStr);
        }
    }

    @Override
    protected void setListener() {
        // This fragment is the listener for all five views; onSingleClick tells them apart by
        // reference.
        backBtnTitle.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        smsCodeTV.setOnClickListener(this);
        pswEye.setOnClickListener(this);
        pswEye2.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // With no arguments dataUserInfo stays null and processLogic fails to parse it.
        if (getArguments()!=null){
            dataUserInfo = getArguments().getString("dataUserInfo");
        }
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared countdown button rather than a new one.
        getInstance(getCode).start();
    }

    @Override
    public void showLoginSuccess() {
        // The presenter reports the result before the host activity is finished.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isOnlyMobile) {

    }

    @Override
    public void showLastAccount(String userName, String userPsw) {

    }

    @Override
    public void showHistoryAccount(String userName, String userPsw) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showLoginSwitch(int loginType) {

    }

    @Override
    public void showRealNamePop(boolean willPop) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showLoading(String msg) {
        // Does nothing when the fragment has no activity.
        if (mActivity == null) return;
        // An existing dialog is reused, so msg only takes effect when a new dialog is built.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Errors from dismiss are printed and swallowed.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if dismiss threw, so the next showLoading builds a fresh dialog with
            // its new message.
            dialog = null;
        }
    }

    @Override
    public void selectRegisterMethod(int registTypeFlag) {

    }

    @Override
    public boolean onBackPressed() {
        // Back is always reported as handled, with true, and goes to the forget-password screen
        // when a callback is set.
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(LoginForgetPswFragment.class, null);
        }
        return true;
    }

    @Override
    protected void onSingleClick(View v) {
        // Checks run in order and the first failure shows a toast and stops. Values are trimmed
        // first, so "  abc123  " counts as 6 characters. A 5-character or 21-character password is
        // rejected.
        if(v==confirmBtn){
            String tmPid = acountET.getText().toString().trim();
            String smscode = smsCodeET.getText().toString().trim();
            String newPswStr = newPsw.getText().toString().trim();
            String rePswStr = confirmPsw.getText().toString().trim();

            if(TextUtils.isEmpty(tmPid)){
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机号码不能为空，请输入手机号码");
                return;
            }

            if (TextUtils.isEmpty(smscode)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "验证码不能为空，请输入验证码");
                return;
            }

            if(TextUtils.isEmpty(newPswStr)||TextUtils.isEmpty(rePswStr)){
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "密码不能为空，请输入密码");
                return;
            }
            if(newPswStr.length()<6||newPswStr.length()>20||rePswStr.length()<6||rePswStr.length()>20){
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
                return;
            }
            if(!newPswStr.equals(rePswStr)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "输入密码不一致，请重新输入密码");
                return;
            }
            // rePswStr equals newPswStr here. userId comes from processLogic.
            modifyPsw(tmPid,smscode,rePswStr,userId);

        }else if(v==backBtnTitle){
            // Before leaving, the shared countdown is re-enabled and cancelled so the next visit
            // starts with a usable code button.
            LoginActivity.recordLog(mActivity, 2);
            getInstance(smsCodeTV).setBtnEnable(true);
            getInstance(smsCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(LoginForgetPswFragment.class, null);
            }
        }else if(v==smsCodeTV){
            // Only emptiness is checked here, not the number's format.
            String phoneNumberStr = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumberStr)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机号码不能为空，请输入手机号码");
                return;
            }
            getSmsCode(phoneNumberStr);
        }else if(v==pswEye){
            // isOpen true means the new password is shown in plain text. Each tap flips the
            // masking, the icon and the flag together.
            if(isOpen){
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_hide"));
                isOpen=false;
                newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_show"));
                isOpen=true;
            }

        }else if(v==pswEye2){
            // Same toggle as above for the confirm field, with its own flag.
            if(isOpenConfirmPsw){
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_hide"));
                isOpenConfirmPsw=false;
                confirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                confirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity,"jgsdk_mj_psw_show"));
                isOpenConfirmPsw=true;
            }
        }
    }
    @Override
    protected void onFastClick(View v) {

    }
    public void modifyPsw(final String phoneNum,final String smsCode, final String mNewPwd, final String userId) {
        // The empty string fills one request slot. sign and timeout are whatever the last
        // successful dealSendCode stored.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).modifyPwdByPhone(phoneNum,smsCode,mNewPwd,"", userId,sign,timeout),
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Only code 0 counts as success. A reply without "code" throws, is
                            // caught, and shows no toast.
                            int code=jsonObject.getInt("code");
                            if(code==0){
                                // The decrypted data is used only for logging. If the reply has no
                                // "data", decrypt returns "" and parsing it throws, which skips
                                // the toast and the jump.
                                String dataStr = decryptResponseResult(response);
                                LmGameLogger.i("login_modifyPsw:" + new JSONObject(dataStr).toString());
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机修改密码成功");

                                // The login screen gets the phone and new password under these
                                // exact key spellings.
                                Bundle bundle = new Bundle();
                                bundle.putString("modfifyAccountName", phoneNum);
                                bundle.putString("modfifyPsw", mNewPwd);

                                if (mFragmentCallBack != null) {
                                    mFragmentCallBack.jump(AccountLoginFragment.class, bundle);
                                }


                            }else{
                                // The server message is appended to a fixed failure prefix.
                                String msg=jsonObject.getString("msg");
                                msg="手机修改密码失败, " + msg;
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Transport errors show a fixed failure toast with no detail.
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机修改密码失败");
                    }
                });
    }
    public void syncSession(final Session session) {
        // Runs on a ThreadManager thread. The external file is written before the database update.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase userDataBase = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                userDataBase.update(session);
            }
        });
    }
    private void saveUserDataSdkcard(Session session) {
        // Returns without writing when external storage is not mounted; the database update in
        // syncSession still runs.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Only the user name, password and phone from the session go into the file.
        UserInfo user = new UserInfo(session.userName,session.password);
        user.setPhone(session.mobile);
        String path = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到=" + path);
        UserFileUtil.getInstance(path).saveUser(user, mActivity);
    }

    //获取短信验证码
    public void getSmsCode(String phoneNum) {
        // The fixed first argument is passed through unchanged; the reply is handled in
        // dealSendCode.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).sendCode( 1,phoneNum),
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealSendCode(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "发送失败");
                    }
                });
    }

    /**
     * Empty input and bad format get separate toasts, and false is returned for either.
     */
    private boolean phoneValidation(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        }
        if (!Utils.phoneValidation(phoneNumber)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }
    private void dealSendCode(String response) {
        // An empty reply is treated as a network failure.
        if (TextUtils.isEmpty(response)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "网络异常, 短信发送失败");
            return;
        }
        try {
            JSONObject jsonObject=new JSONObject(response);
            int code=jsonObject.getInt("code");
            if(code==0){
                String data = decryptResponseResult(response);
                LmGameLogger.e("data:" + data);
                JSONObject jsonObjectData=new JSONObject(data);
                // Both values are kept for modifyPsw. A missing key throws before the countdown
                // starts.
                sign=jsonObjectData.getString("code_sign");
                timeout=jsonObjectData.getString("timeout");
                // A new countdown button is built on the code label here, separate from the shared
                // one.
                new CountDownTimerButton(smsCodeTV).start();
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "已发送");
            }else{
                // On a nonzero code the server message is shown as is.
                String msg=jsonObject.getString("msg");
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
    /**
     * Expects "data" to hold the ciphertext in "d" and a value in "ts". The key is the MD5 string
     * of ts joined to itself and passed through StrUtil.getEvenStr. If the digest is 32
     * characters, the doubled string is 64 before that step. Without "data", the empty string is
     * returned.
     */
    public String decryptResponseResult(String data) throws JSONException {
        JSONObject resultJson = new JSONObject(data);
        if (resultJson.has("data")) {
            resultJson = resultJson.getJSONObject("data");
            String dataStr = resultJson.getString("d");
            String vTemp = resultJson.getString("ts");
            vTemp = EncoderUtil.encodeByMD5(vTemp);
            vTemp += vTemp;
            vTemp = StrUtil.getEvenStr(vTemp);
            String result = Encryption.decrypt(dataStr, vTemp);
            LmGameLogger.d("decrypt result: " + result);
            return result;
        } else {
            return "";
        }
    }
}
