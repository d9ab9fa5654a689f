/*
 * Drives the SDK's login, registration, SMS-code, phone-binding and real-name screens: each public
 * entry point validates input locally, reporting the first problem through the view's toast, then
 * posts a request built by ApiClient through HttpRequestManager and routes the response back to
 * the view. Login and register responses pass through dealLoginOrRegisterResult, which decrypts
 * the payload with decryptResponseResult, hands it to ApiClient.saveData and then picks the
 * follow-up view: real-name pop-up, bind-phone pop-up or success. SMS-based flows depend on an
 * earlier successful getCode, because dealSendCode stores the sign and timeout later sent with the
 * code. start must run before any request, since it supplies the Context used to reach ApiClient.
 */
package cn.lm.sdk.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter half of LoginContract. The integer type passed to most methods selects both the
 * validation rule and the result messages; the switches below label 0 account login, 1 account
 * register, 2 phone login, 3 phone register, 4 account real-name register, 5 phone real-name
 * register and 6 auto login.
 */
public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Set once in the constructor; the error listeners and the login response handlers test it for
     * null, while other callbacks use it directly.
     */
    private LoginContract.View loginView;
    /**
     * Application context, null until start runs; every ApiClient.getInstance call below passes
     * it.
     */
    private Context mContext;
    /**
     * Filled from code_sign in the decrypted send-code response and sent back with the SMS code by
     * phoneLogin, phoneRegister, phoneRealNameRegister and bindPhone; stays null until a code has
     * been sent successfully.
     */
    protected String sign;// 验证码签名
    protected String timeout;// 验证码失效时间
    /**
     * Static, so the last type passed to either login overload is visible through getLoginType
     * across all instances; starts at 0.
     */
    private static int mLoginType = 0;

    /**
     * Registers this presenter with the view immediately, so the view can call back before start
     * has run, while mContext is still null.
     */
    public LoginPresenter(LoginContract.View loginView) {
        this.loginView = loginView;
        loginView.setPresenter(this);
    }

    @Override
    public void start() {
        // Must precede any request method, otherwise ApiClient.getInstance receives a null
        // context.
        mContext = SdkCenterManger.getInstance().getApplication();
    }

    /**
     * Empty input is rejected before the format check so each case gets its own toast; after
     * showing the message it returns false, so callers only need to stop.
     */
    private boolean phoneValidation(String phone){
        if(TextUtils.isEmpty(phone)){
            loginView.showToast("请输入正确手机号，手机号不能为空");
            return false;
        }
        if(!Utils.phoneValidation(phone)){
            loginView.showToast("请输入正确手机号，手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Checks run in the order phone empty, code empty, phone format, so an empty code is reported
     * before a malformed phone: phone "123" with an empty code shows the empty-code toast.
     */
    private boolean phoneAndCodeValidation(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            loginView.showToast("请输入正确手机号，手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            loginView.showToast("请输入正确验证码，验证码不能为空");
            return false;
        }
        if (!Utils.phoneValidation(phone)) {
            loginView.showToast("请输入正确手机号，手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Server code 0 means the SMS was sent; any other code shows the server's msg. On success the
     * sent toast appears first, then the decrypted payload supplies sign and timeout and the
     * countdown starts, so a payload that fails to parse still shows the toast but starts no
     * countdown and keeps the previous sign and timeout.
     */
    private void dealSendCode(String responseString) {

        // Tested together with the view, so the network toast is attempted only when a view
        // exists.
        if (TextUtils.isEmpty(responseString) && loginView != null) {
            loginView.showToast("网络异常, 短信发送失败");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            int code = jsonObject.getInt("code");
            if (code != 0) {
                String msg = jsonObject.getString("msg");
                loginView.showToast(msg);
                return;
            }
            // Shown centred for three seconds (3*1000 ms) through the application context rather
            // than through the view.
            JGToastUtil.getInstance(mContext,Gravity.CENTER).show(3*1000,"已发送");

            String result = decryptResponseResult(responseString);
            JSONObject resultObject = new JSONObject(result);
            sign = resultObject.getString("code_sign");
            timeout = resultObject.getString("timeout");
            loginView.showCodeCountdown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the phone number is checked locally; type is forwarded unchanged to ApiClient.sendCode.
     */
    @Override
    public void getCode(int type, String phone) {
        if (phoneValidation(phone)) {
            loginView.showLoading("");

            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).sendCode(type, phone), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    // Loading is dismissed before the body is parsed, so it closes even when
                    // dealSendCode returns early.
                    loginView.dismissLoading();
                    dealSendCode(responseString);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        // A message containing Invalid host is replaced by a generic network
                        // toast; any other exception message is shown as is. Every error listener
                        // in this class repeats this mapping.
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }

    }

    /**
     * Same request as the other getCode overload, but the returned Boolean reports only the local
     * phone check: true once the request has been handed to HttpRequestManager, false otherwise,
     * independent of the server's answer.
     */
    @Override
    public <T extends Boolean> T getCode(int type, String phone,Class<? extends Boolean> tClass) {
        if (phoneValidation(phone)) {
            loginView.showLoading("");

            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).sendCode(type, phone), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    loginView.dismissLoading();
                    dealSendCode(responseString);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });

            return (T) Boolean.valueOf(true);
        }
        return (T) Boolean.valueOf(false);
    }


    @Override
    public void login(int type, String userName, String password) {
        // The static login type is recorded even when validation then fails.
        setLoginType(type);
        if (userNameAndPasswordValidation(type, userName, password)) {
            loginView.showLoading("");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).login(userName, password), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    if(loginView==null){
                        LmGameLogger.d("loginView === null");
                        return;
                    }
                    // Here the result is handled before the loading indicator is dismissed, the
                    // reverse of the other flows.
                    dealLoginOrRegisterResult(type, mContext, responseString);
                    loginView.dismissLoading();
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }

    }

    /**
     * Auto-login variant: no loading indicator is shown, and a failure returns the user to the
     * manual screen through showLoginSwitch instead of only toasting.
     */
    @Override
    public void login(int type, String userName, String password,boolean isFlag) {
        setLoginType(type);
        if (userNameAndPasswordValidation(type, userName, password)) {
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).login(userName, password), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    if(loginView==null){
                        LmGameLogger.d("loginView === null");
                        return;
                    }
                    // When AutoLoginFragment.autoLoginFlag is false the response is dropped with
                    // no view update.
                    if (AutoLoginFragment.autoLoginFlag == false){
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.getInt("code");
                        // Nonzero codes are handled here rather than in dealLoginOrRegisterResult
                        // so the view can switch screens; for example code 1 with a msg shows that
                        // msg, then calls showLoginSwitch with the same type.
                        if (code == 0) {
                            dealLoginOrRegisterResult(type, mContext, responseString);
                            loginView.dismissLoading();
                        }else{
                            loginView.dismissLoading();
                            String msg = jsonObject.getString("msg");
                            if(!TextUtils.isEmpty(msg)){
                                loginView.showToast(msg);
                            }
                            loginView.showLoginSwitch(type);
                        }

                    } catch (JSONException e) {
                        // A response that is not JSON or lacks code ends in the generic auto-login
                        // failure toast and the switch back.
                        e.printStackTrace();
                        loginView.dismissLoading();
                        loginView.showToast("自动登录失败");
                        loginView.showLoginSwitch(type);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }

    }

    @Override
    public void phoneLogin(int type, String phone, String smsCode) {
        // Sends the phone, SMS code and the sign and timeout stored by dealSendCode, so getCode
        // must have succeeded earlier on this presenter.
        if (phoneAndCodeValidation(phone, smsCode)) {
            loginView.showLoading("账号登录中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).login(phone, smsCode, sign, timeout), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    loginView.dismissLoading();
                    dealLoginOrRegisterResult(type, mContext, responseString);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void accoutRegister(int type, int fromType, String userName, String password, boolean isCheck) {
        // The username rule depends on type, with values other than 0 or 6 using the register
        // rule; the agreement check runs only after name and password pass, because of the &&
        // short circuit, so at most one toast appears. fromType is forwarded to
        // ApiClient.register.
        if (userNameAndPasswordValidation(type, userName, password) && acceptAgreementValidation(isCheck)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).register(userName, password, fromType), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    loginView.dismissLoading();
                    dealLoginOrRegisterResult(type, mContext, responseString);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void phoneLoginAuth(String phone, String token) {

        // One-tap phone login with a token: no local validation and no loading shown here; the API
        // receives the string "2" and the result is handled as type 2.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mContext).phoneLoginAuth("2", phone, token), null,
                new ResponseListener<String>() {
            @Override
            public void onResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getInt("code");
                    // A nonzero code switches back to the manual login screen for type 2 without
                    // any toast.
                    if (code != 0) {
                        loginView.dismissLoading();
                        loginView.showLoginSwitch(2);
                        return;
                    }
                    dealLoginOrRegisterResult(2, mContext, responseString);
                    LmGameLogger.d("autoPhoneLogin response:" + responseString);
                    loginView.dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginView.dismissLoading();
                    loginView.showToast("手机登录失败");
                    loginView.showLoginSwitch(2);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                if(loginView!=null) {
                    loginView.dismissLoading();
                    if (e.getMessage().contains("Invalid host")) {
                        loginView.showToast("网络问题出现异常，检查网络重试");
                    } else {
                        loginView.showToast(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void phoneRegister(int type, String phone, String code, boolean isCheck) {
        // Phone/code checks come before the agreement check; like phoneLogin it relies on sign and
        // timeout from an earlier getCode.
        if (phoneAndCodeValidation(phone, code) && acceptAgreementValidation(isCheck)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).register(phone, code, sign, timeout), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    loginView.dismissLoading();
                    dealLoginOrRegisterResult(type, mContext, responseString);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void accountRealNameRegister(int type, String userName, String password, String trueName, String idCard, boolean isCheck) {
        // Three checks run in sequence and stop at the first failure: credentials, then name and
        // ID number, then agreement.
        if (userNameAndPasswordValidation(type, userName, password) && realNameAndIdNumberValidation(trueName, idCard) && acceptAgreementValidation(isCheck)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).registerRealName(userName, password, trueName, idCard), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    loginView.dismissLoading();
                    dealLoginOrRegisterResult(type, mContext, responseString);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void phoneRealNameRegister(int type, String phone, String code, String trueName, String idCard, boolean isCheck) {
        // Phone variant of real-name registration, also sending the stored sign and timeout.
        if (phoneAndCodeValidation(phone, code) && realNameAndIdNumberValidation(trueName, idCard) && acceptAgreementValidation(isCheck)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).registerRealName(phone, code, sign, timeout, trueName, idCard), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String responseString) {
                    loginView.dismissLoading();
                    dealLoginOrRegisterResult(type, mContext, responseString);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void bindPhone(String phone, String code) {
        // Binds a phone to the current session without going through dealLoginOrRegisterResult; on
        // success the session's mobile is taken from the decrypted payload.
        if (phoneAndCodeValidation(phone, code)) {
            loginView.showLoading("手机绑定中");

            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).bindPhone(phone, code, sign, timeout), null, new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        loginView.dismissLoading();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            String result = decryptResponseResult(response);
                            JSONObject resultObject = new JSONObject(result);
                            // If the payload lacks phone, nothing is shown and completeBindPhone
                            // is not called, though loading is already dismissed.
                            if (resultObject.has("phone")) {
                                // 重置会话中的手机号信息
                                CallbackResultService.mSession.mobile = resultObject.getString("phone");
                                loginView.showToast("手机绑定成功");
                                loginView.completeBindPhone();
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            // Prefixes a comma so the toast reads as the failure text, a comma,
                            // then the server message.
                            msg = ", " + msg;
                            loginView.showToast("手机绑定失败" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(Exception e) {
                    if(loginView!=null) {
                        loginView.dismissLoading();
                        if (e.getMessage().contains("Invalid host")) {
                            loginView.showToast("网络问题出现异常，检查网络重试");
                        } else {
                            loginView.showToast(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void submitRealName(int type, String trueName, String idCard) {
        if (realNameAndIdNumberValidation(trueName, idCard)) {
            loginView.showLoading("实名验证中");

            // CallbackResultService.mSession must be set before this call, because its sessionId
            // is read while building the request.
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                    .getInstance(mContext).addRealName(type, CallbackResultService.mSession.sessionId, trueName, idCard, "0"), null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                loginView.dismissLoading();
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    String result = decryptResponseResult(response);
                                    JSONObject resultObject = new JSONObject(result);
                                    String realNameStatus = resultObject.getString("real_name_status");
                                    LmGameLogger.d("real name status: " + realNameStatus);
                                    // Only status "1" updates the session and finishes the flow;
                                    // any other status leaves the view unchanged apart from the
                                    // dismissed loading.
                                    if ("1".equals(realNameStatus)) {
                                        CallbackResultService.mSession.realNameStatus = 1;

                                        // Age is optional in the payload; without it the session
                                        // keeps its previous age.
                                        if (resultObject.has("age")) {
                                            CallbackResultService.mSession.age = resultObject.getInt("age");
                                        }
                                        loginView.showToast("实名验证成功");
                                        loginView.completeRealName();
                                    }
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    loginView.showToast("实名验证失败" + msg);
                                }
                            } catch (JSONException e) {
                                LmGameLogger.d("real name JSONException: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if(loginView!=null) {
                                loginView.dismissLoading();
                                if (e.getMessage().contains("Invalid host")) {
                                    loginView.showToast("网络问题出现异常，检查网络重试");
                                } else {
                                    loginView.showToast(e.getMessage());
                                }
                            }
                            // Logged even when the view is gone.
                            LmGameLogger.d("real name Exception: " + e.getMessage());
                        }
                    });
        }
    }

    public static int getLoginType() {
        return mLoginType;
    }
    public static void setLoginType(int mLoginType) {
        LoginPresenter.mLoginType = mLoginType;
    }

    @Override
    public void callBackLoginResult() {
        // Reports success to the registered login callback with code 0 and the session's id,
        // timestamp, sign, age, real-name status and visitor flag; isLogin becomes true only when
        // both session and callback exist. The login notice is shown independently, whenever init
        // results carry one.
        if (CallbackResultService.mSession != null && CallbackResultService.loginCallBack != null) {
            // The sign passed here is the session's, not this presenter's SMS sign field; oldId is
            // concatenated with an empty string to pass it as text.
            CallbackResultService.loginCallBack.callback(0, CallbackResultService.mSession.oldId + "",
                    CallbackResultService.mSession.timestamp,
                    CallbackResultService.mSession.sign, "登录成功",
                    CallbackResultService.mSession.age, CallbackResultService.mSession.realNameStatus,
                    CallbackResultService.mSession.isVisitor);
            CallbackResultService.isLogin = true;
        }
        if (CallbackResultService.initResult != null) {
            // 展示登录公告
            if (CallbackResultService.initResult.getLoginNotice() != null) {
                loginView.showLoginNotice();
            }
        }
    }

    private boolean acceptAgreementValidation(boolean isCheck) {
        // An unticked agreement box shows the reminder and returns false.
        if (!isCheck) {
            loginView.showToast("请勾选<网络服务协议及隐私政策>");
            return false;
        }
        return true;
    }

    /**
     * Checks stop at the first failure: both empty, leading underscore, username rule by type,
     * then password; for example "_abc123" with any type shows the underscore toast before any
     * format rule is tried.
     */
    protected boolean userNameAndPasswordValidation(int type, String userName, String password) {
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)){
            loginView.showToast("用户名密码不能为空");
            return false;
        }
        // Index 0 exists here because empty names returned above.
        String s = String.valueOf(userName.charAt(0));
        if ("_".equals(s)) {
            loginView.showToast("用户名不能以_开头");
            return false;
        }

        // 0: 账号登录, 6: 自动登录
        if (type == 0 || type == 6) {
            if (!Utils.usernameValidationForLogin(userName)) {
                loginView.showToast("用户名需为5-20位字母或数字");
                return false;
            }
        } else {
            // Every type other than 0 and 6, including any phone type that reaches this method,
            // uses the register rule instead.
            if (!Utils.usernameValidationForRegister(userName)) {
                loginView.showToast("用户名需为5-20位字母与数字组合");
                return false;
            }
        }

        if (!Utils.passwordValidation(password)) {
            loginView.showToast("登录密码需为6-20位字母或数字");
            return false;
        }

        return true;
    }

    /**
     * Only checks that both fields are non-empty; no format check of the ID number happens here.
     */
    protected boolean realNameAndIdNumberValidation(String trueName, String idCard) {
        if (TextUtils.isEmpty(trueName)) {
            loginView.showToast("请输入正确身份证号，姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(idCard)) {
            loginView.showToast("请输入正确身份证号，身份证号不能为空");
            return false;
        }

        return true;
    }

    /**
     * Returns true when the response was accepted and a follow-up view was chosen, false on empty
     * input, a server error code, a missing session or a JSON failure. The decrypted data is
     * handed to ApiClient.saveData before CallbackResultService.mSession is read, so the session
     * is examined only after saveData has run.
     */
    public boolean dealLoginOrRegisterResult(int type, Context context, String responseString) {

        if (TextUtils.isEmpty(responseString)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            int code = jsonObject.getInt("code");
            // A nonzero code shows the server msg and returns false without calling
            // toastFailedResult, so the login callback is not told about it here.
            if (code != 0) {
                String msg = jsonObject.getString("msg");
                loginView.showToast(msg);
                return false;
            }


            // Without a data object result is empty; saveData still receives it, and the later
            // parse of user_id throws JSONException unless the missing session returns first.
            String result = decryptResponseResult(responseString);
            ApiClient.getInstance(context).saveData(type, result);

            if (null == CallbackResultService.mSession) {
                return false;
            }
            // 用户id(埋点用)
            String useId = (String) new JSONObject(result).get("user_id");
            //重置不是手机号一键登录
            SpUtils.setBooleanValue(context, "phoneLoginAuth", false);

            // 0: 账号登录, 2: 手机登录, 6: 自动登录
            if (type == 0 || type == 2 || type == 6) {
                // 数据中心 - 登录日志上报
                ApiClient.getInstance(context).userRegLog(useId, 3);
                // 弹出实名注册
                if (CallbackResultService.mSession.loginRealNameCfg != 0) {
                    // 已登录
                    loginView.showRealNamePop(false);
                    // A pending real-name pop-up takes precedence over the bind-phone prompt and
                    // the success view for types 0, 2 and 6.
                    return true;
                }

            } else if (type == 1 || type == 3) {
                // Types 1 and 3 stop here, so registrations never reach the risk tip or success
                // handling; types 4 and 5 reach neither report branch and fall through to the code
                // below.
                loginView.showScreenShotSucc();
                // 数据中心- 注册日志上报
                ApiClient.getInstance(context).userRegLog(useId, 2);
                return true;
            }

            // 账号密码登录的绑定手机提示
            LmGameLogger.d("JSONject:" + CallbackResultService.mSession.riskTipsCfg, "lm_sdk");
            // riskTipsCfg is read with getInt, so a missing mode or showtype throws JSONException
            // and the result is reported as failed even though the data was already saved.
            int riskTipsCfgMode = CallbackResultService.mSession.riskTipsCfg.getInt("mode");
            int riskTipsCfgShowType = CallbackResultService.mSession.riskTipsCfg.getInt("showtype");

            // 登录 && 当日
            boolean isEmpower = type == 0 || type == 6 || type == 1;
            // Only types 0 and 6 can match, since type 1 returned above; mode must be 1 or 2.
            if (isEmpower && riskTipsCfgMode != 0 && (riskTipsCfgMode == 1 || riskTipsCfgMode == 2)) {
                // showtype 0 limits the prompt through isTodayFirstLogin; any other showtype
                // prompts on every such login.
                if (riskTipsCfgShowType == 0) {
                    // 当日
                    if (!isTodayFirstLogin(context)) {
                        // 不当日
                        LmGameLogger.d("不当日");
                        // The prompt appears when isTodayFirstLogin returns false and replaces the
                        // success view for this login.
                        loginView.showBindPhonePop();
                        return true;
                    }
                    LmGameLogger.d("当日");
                } else {
                    // 每次
                    loginView.showBindPhonePop();
                    return true;
                }
            }

            // 登录成功
            toastSuccessResult(type);

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            toastFailedResult(type, responseString);
            return false;
        }

    }

    /**
     * Builds the failure text from a network prefix, a per-type label and the server msg, then
     * passes it to the login callback (null id, timestamp and sign, age 0, status 0, visitor 1)
     * and to the view. It is reached only from a JSONException in dealLoginOrRegisterResult; code
     * stays 1 when the response cannot be parsed.
     */
    private void toastFailedResult(int type, String responseString) {

        StringBuilder toastMessage = new StringBuilder();

        if (TextUtils.isEmpty(responseString)) {
            toastMessage.append("网络异常, ");
        }

        int code = 1;
        String msg = "";

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // Trace: a code-0 response whose data cannot be read gives code 0 and, with msg "ok",
            // the type-0 label followed by ", ok"; if msg is absent getString throws after code
            // was set, so code stays 0 and msg stays empty.
            code = jsonObject.getInt("code");
            msg = jsonObject.getString("msg");
            msg = ", " + msg;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Types outside 0 to 6 add no label, leaving only the prefix and msg.
        switch (type) {
            case 0:
                toastMessage.append("账号登录失败");
                break;
            case 1:
                toastMessage.append("账号注册失败");
                break;
            case 2:
                toastMessage.append("手机登录失败");
                break;
            case 3:
                toastMessage.append("手机注册失败");
                break;
            case 4:
                toastMessage.append("账户实名注册失败");
                break;
            case 5:
                toastMessage.append("手机实名注册失败");
                break;
            case 6:
                toastMessage.append("自动登录失败");
                break;
        }
        toastMessage.append(msg);

        if (CallbackResultService.loginCallBack != null) {
            CallbackResultService.loginCallBack.callback(code, null, null, null,
                    toastMessage.toString(), 0, 0, 1);
        }

        if(loginView!=null) {
            loginView.showToast(toastMessage.toString());
        }
    }

    /**
     * The per-type message is only logged, never toasted; both branches end in showLoginSuccess,
     * with type 1 logging its fixed text.
     */
    private void toastSuccessResult(int type) {
        String toastMessage = "";
        switch (type) {
            case 0:
                toastMessage = "账号登录成功";
                break;
            case 1:
                toastMessage = "账号注册成功";
                break;
            case 2:
                toastMessage = "手机登录成功";
                break;
            case 3:
                toastMessage = "手机注册成功";
                break;
            case 4:
                toastMessage = "账户实名注册成功";
                break;
            case 5:
                toastMessage = "手机实名注册成功";
                break;
            case 6:
                toastMessage = "自动登录成功";
                break;
        }
        if (type == 1) {
            LmGameLogger.d("账号注册成功");
            loginView.showLoginSuccess();
        } else {
            LmGameLogger.d(toastMessage);
            loginView.showLoginSuccess();
        }
    }

    /**
     * Returns the decrypted data.d text, or an empty string when the response has no data key. The
     * key comes from data.ts: its MD5 string is doubled and passed to StrUtil.getEvenStr, and that
     * result keys Encryption.decrypt; a missing d or ts throws JSONException to the caller.
     */
    public String decryptResponseResult(String response) throws JSONException {
        String decryptResult = "";
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("data")) {

            jsonObject = jsonObject.getJSONObject("data");
            String decryptData = jsonObject.getString("d");
            String ts = jsonObject.getString("ts");
            ts = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(ts + ts);
            decryptResult = Encryption.decrypt(decryptData, key);
            LmGameLogger.d("decrypt result: " + decryptResult);
        }
        return decryptResult;
    }

    /**
     * 验证是否当天第一次登录
     */
    private boolean isTodayFirstLogin(Context context) {
        // Uses the default SharedPreferences keys lastTime and todayFirst; todayFirst is never set
        // back to true here. Trace: on the first call lastTime is absent, so it equals today and
        // todayFirst is true, which sets todayFirst to false and returns false; a later call on
        // the same day returns true; a call with a different stored date writes today and returns
        // false.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        //当前日期
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Defaulting to now makes an absent lastTime count as today.
        String lastTime = preferences.getString("lastTime", now);
        boolean first = preferences.getBoolean("todayFirst", true);
        LmGameLogger.d("lastTime:" + lastTime + ",todayTime:" + now);
        //日期相同
        if (lastTime.equals(now)) {
            //第一次登录
            if (first) {
                editor.putBoolean("todayFirst", false);
                editor.apply();
                return false;
            } else {
                return true;
            }
        } else {
            // Only this branch stores the date; todayFirst keeps whatever value it had.
            editor.putString("lastTime", now);
            editor.apply();
            return false;
        }
    }
}
