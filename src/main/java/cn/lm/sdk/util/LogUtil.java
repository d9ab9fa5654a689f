package cn.lm.sdk.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志：把本地计数（SpUtils中的 log2_1..8 登录注册步骤、log_0_0/1 浮标点击、log1_1..8 菜单点击）
 * 组成json上报，上报成功后清零。没有计数时为""（不上报）。
 */
public class LogUtil {

    /**
     * Reads log1_1..log1_8 into JSON like {"1":2,"2":0,...,"8":0}.
     */
    public static String getMenuLog(Context context) {
        return build(context, "log1_", 1, 8, false);
    }

    /**
     * Only keys "0" and "1"; firstSend sends them even when both are 0.
     */
    public static String generateFloatViewLog(boolean firstSend, Context context) {
        return build(context, "log_0_", 0, 1, firstSend);
    }

    public static String generateLoginRegisterLog(Context context) {
        return build(context, "log2_", 1, 8, false);
    }

    public static void resetMenulog(Context context) {
        reset(context, "log1_", 1, 8);
    }

    public static void resetFloatViewLog(Context context) {
        reset(context, "log_0_", 0, 1);
    }

    public static void resetLoginRegisterLog(Context context) {
        reset(context, "log2_", 1, 8);
    }

    // all: 即使全为0也上报（首次上报）
    private static String build(Context context, String prefix, int from, int to, boolean all) {
        JSONObject object = new JSONObject();
        boolean any = false;
        try {
            for (int i = from; i <= to; i++) {
                int count = SpUtils.getIntValue(context, prefix + i);
                // One positive count is enough to send the whole set, zeros included.
                any |= count > 0;
                object.put(String.valueOf(i), count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException leaves the object partly filled but still returns it.
        return any || all ? object.toString() : "";
    }

    /**
     * Writes 0 rather than removing keys; getIntValue reads 0 either way.
     */
    private static void reset(Context context, String prefix, int from, int to) {
        for (int i = from; i <= to; i++) {
            SpUtils.setIntValue(context, prefix + i, 0);
        }
    }
}
