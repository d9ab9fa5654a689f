package com.lorretra.xysdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretra.xysdk.config.SdkConfig;

/**
 * The saved XY login: the last account (name, md5 of its password), whether to log it in again by
 * itself, and a third-party login (types 1 and 2) with its token, open id and login type.
 */
public class AccountStore {
    public static String bindPhoneHint = "";

    private static SharedPreferences prefs() {
        // The preferences are reached through SdkConfig.currentActivity, which must be set before
        // any call here.
        return SdkConfig.currentActivity.getApplicationContext().getSharedPreferences("xysdk_account", Context.MODE_PRIVATE);
    }

    public static void saveAccount(String name, String password) {
        // The password is stored exactly as passed; encryptPassWord turns a plain one into its
        // md5.
        prefs().edit().putString("first_name", name).putString("first_password", password).apply();
    }

    public static String getFirstName() {
        return prefs().getString("first_name", "");
    }

    public static String getFirstPassword() {
        return prefs().getString("first_password", "");
    }

    /** Older saves kept the password as typed: it is kept as its md5 from now on. */
    public static void encryptPassWord() {
        String password = getFirstPassword();
        // An empty value is left alone, and a 32-character lowercase hex value counts as an md5
        // already, so it is never hashed twice.
        if (!password.isEmpty() && !password.matches("[0-9a-f]{32}")) {
            prefs().edit().putString("first_password", SdkUtils.get32MD5Str(password)).apply();
        }
    }

    public static void setLastLoginUserName(String name) {
        prefs().edit().putString("last_login", name).apply();
    }

    public static boolean isAutoLogin() {
        return prefs().getBoolean("auto_login", false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        prefs().edit().putBoolean("auto_login", autoLogin).apply();
    }

    /** 0 the account, 1 or 2 a third-party login. */
    public static int getAutoLoginType() {
        // Defaults to 0, an account login, when nothing has been saved.
        return prefs().getInt("auto_login_type", 0);
    }

    public static void setAccountAutoLogin() {
        prefs().edit().putInt("auto_login_type", 0).apply();
    }

    public static String getThirdPartyToken(int type) {
        // Keys carry the type as a suffix, e.g. "token_1"; "" when absent.
        return prefs().getString("token_" + type, "");
    }

    public static String getThirdPartyOpenId(int type) {
        return prefs().getString("openid_" + type, "");
    }

    public static String getThirdPartyLoginType(int type) {
        return prefs().getString("login_type_" + type, "");
    }

    /** Ends this session's third-party login: the next login is by account. */
    public static void resetThirdPartyInfo() {
        // Only the auto-login type changes; the saved tokens stay until clearAllThirdPartyInfo.
        setAccountAutoLogin();
    }

    public static void clearAllThirdPartyInfo() {
        SharedPreferences.Editor editor = prefs().edit();
        // Types 1 and 2 lose their token, open id and login type. The account and the auto-login
        // settings stay.
        for (int type = 1; type <= 2; type++) {
            editor.remove("token_" + type).remove("openid_" + type).remove("login_type_" + type);
        }
        // All six removals are written in one apply.
        editor.apply();
    }
}
