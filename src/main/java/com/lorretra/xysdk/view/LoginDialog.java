package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatisticsHelper;
import com.lorretra.xysdk.utils.DialogUtils;
import com.lorretra.xysdk.utils.TipsUtils;

import callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XY login: an account and its password, or a new account (registered, then logged in). A
 * refused login stays on screen with the server's reason; going back cancels the login (201).
 */
public class LoginDialog extends Activity {
    private boolean register;
    private TextView titleView;
    private EditText accountView;
    private EditText passwordView;
    private TextView submitButton;
    private TextView switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayId(this, "xysdk_login_dialog"));
        titleView = findViewById(id("xysdk_login_title"));
        accountView = findViewById(id("xysdk_login_account"));
        passwordView = findViewById(id("xysdk_login_password"));
        submitButton = findViewById(id("xysdk_login_submit"));
        switchButton = findViewById(id("xysdk_login_switch"));
        // Prefilled with the first saved account name.
        accountView.setText(AccountStore.getFirstName());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode keeps what was typed.
                register = !register;
                showMode();
            }
        });
        showMode();
    }

    private void showMode() {
        titleView.setText(register ? "注册逍遥账号" : "逍遥账号登录");
        submitButton.setText(register ? "注册并登录" : "登录");
        switchButton.setText(register ? "已有账号，去登录" : "没有账号？立即注册");
    }

    private void submit() {
        final String name = accountView.getText().toString().trim();
        // Unlike the name, the password is not trimmed.
        String password = passwordView.getText().toString();
        if (name.isEmpty() || password.isEmpty()) {
            TipsUtils.showCenterTips(this, "请输入账号和密码");
            return;
        }
        // The length rule applies only to new accounts.
        if (register && password.length() < 6) {
            TipsUtils.showCenterTips(this, "密码至少6位");
            return;
        }
        // Only the MD5 of the password is sent and stored.
        final String md5 = SdkUtils.get32MD5Str(password);
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(final String account) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loggedIn(name, md5, account);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                // A refused login keeps the page open with the server's message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsUtils.showCenterTips(LoginDialog.this, message);
                    }
                });
            }
        };
        if (register) {
            ApiClient2.accountRegister(name, md5, callback);
        } else {
            ApiClient2.accountLogin(name, md5, callback);
        }
    }

    private void loggedIn(String name, String md5, String account) {
        try {
            // A reply that is not JSON keeps the page open and saves nothing.
            SdkConfig.syncBaseInfo(new JSONObject(account));
        } catch (JSONException e) {
            TipsUtils.showCenterTips(this, "登录失败，请重试");
            return;
        }
        // The account is stored only after the base info has synced.
        AccountStore.saveAccount(name, md5);
        AccountStore.setLastLoginUserName(name);
        AccountStore.setAutoLogin(true);
        //检测绑定
        if (SdkConfig.isShowBindPhoneDialog()) {
            // Returns without finishing or reporting the login; the page stays under the bind
            // dialog.
            DialogUtils.showBindPhoneDialog(this, "Account", "login", AccountStore.bindPhoneHint, true);
            return;
        }
        SdkConfig.ftFlagY = true;
        StatisticsHelper.loginStatistics(this, "2", register ? "register" : "login");
        // The page closes before the login result 200 is reported.
        finish();
        SdkConfig.onLoginCallback(200);
    }

    @Override
    public void onBackPressed() {
        finish();
        // 201 reports a cancelled login.
        SdkConfig.onLoginCallback(201);
    }

    private int id(String name) {
        return ResourceUtils.getWidgetId(this, name);
    }
}
