package cn.lm.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Random;

/**
 * 账号输入校验、随机账号密码、应用安装信息和按钮图片
 */
public class Utils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    // 11位手机号
    public static boolean phoneValidation(String phone) {
        // A 1 followed by ten digits, 11 in all, e.g. 13800000000.
        return phone != null && phone.matches("1\\d{10}");
    }

    // 6-20位字母或数字
    public static boolean passwordValidation(String password) {
        // Letters and digits only; any symbol fails.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    // 5-20位字母或数字
    public static boolean usernameValidationForLogin(String userName) {
        return userName != null && userName.matches("[A-Za-z0-9]{5,20}");
    }

    // 5-20位字母与数字组合
    public static boolean usernameValidationForRegister(String userName) {
        // Also needs at least one letter and one digit: "abc12" passes, "abcde" and "12345" fail.
        return usernameValidationForLogin(userName) && userName.matches(".*[A-Za-z].*") && userName.matches(".*\\d.*");
    }

    /**
     * 随机的8位账号或密码：一个字母开头，一个数字结尾，满足注册规则
     */
    public static String getRandomUserNameOrPassword() {
        Random random = new Random();
        // random.nextInt(26) only reaches the letters a-z at the front of CHARS.
        StringBuilder text = new StringBuilder().append(CHARS.charAt(random.nextInt(26)));
        // Six middle characters from all 36.
        for (int i = 0; i < 6; i++) {
            text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        // A final digit 0-9 gives 8 characters, with a letter and a digit, so the result passes
        // passwordValidation and usernameValidationForRegister.
        return text.append(random.nextInt(10)).toString();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks only for basic info; absence shows up as NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装应用的 {versionName, versionCode}，未安装时为null
     */
    public static String[] getNameCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new String[]{info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 按钮图片：按下时显示pressed，其余显示normal
     */
    public static Drawable getStateListDrawable(Context context, Bitmap normal, Bitmap pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: the first matching state wins and the empty set matches everything, so
        // pressed must be added before normal.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), pressed));
        drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), normal));
        return drawable;
    }
}
