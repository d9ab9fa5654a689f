package cn.lm.sdk.util;

import android.content.Context;

import cn.lm.sdk.entry.User;

/**
 * 本地保存最近登录的账号（密码加密保存）
 */
public class SharedPre {
    public static void setUser(Context context, User user) {
        // Name and phone are stored in plain text; only the password goes through the encrypted
        // path and must be read with getSecureStringValue.
        SpUtils.setStringValue(context, "last_user_name", user.getName());
        SpUtils.setStringValue(context, "last_user_phone", user.getPhone());
        SpUtils.setSecureStringValue(context, "last_user_password", user.getPassword());
    }
}
