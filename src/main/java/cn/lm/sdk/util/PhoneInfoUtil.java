package cn.lm.sdk.util;

import android.content.Context;
import android.os.Build;

import fusion.lm.communal.utils.various.PhoneInfo;

/**
 * 请求公共参数中的设备信息，取自融合层的PhoneInfo
 */
public class PhoneInfoUtil {
    public static String getPhoneSystem() {
        // The OS version string, e.g. "10".
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getNet(Context context) {
        // These values all come from the shared PhoneInfo instance for the context and reflect
        // what it has gathered.
        return PhoneInfo.getInstance(context).getNetWorkType();
    }

    public static String getOper(Context context) {
        return PhoneInfo.getInstance(context).operatCodeStr;
    }

    public static String getLocation(Context context) {
        return PhoneInfo.getInstance(context).getLocation();
    }

    public static String getImeiCode(Context context) {
        return PhoneInfo.getInstance(context).getImei();
    }

    public static String getMacAddress(Context context) {
        return PhoneInfo.getInstance(context).mac;
    }

    public static String getDeviceCode(Context context) {
        // The device code is PhoneInfo's utma field.
        return PhoneInfo.getInstance(context).utma;
    }

    public static String getDisplay(Context context) {
        return PhoneInfo.getInstance(context).resolution;
    }

    /**
     * 记录玩家是否打开了消息通知
     */
    public static void setNoticeState(Context context, boolean isOpen) {
        // Stored under "notice_state"; an unset key reads back as false.
        SpUtils.setBooleanValue(context, "notice_state", isOpen);
    }
}
