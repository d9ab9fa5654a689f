package cn.lm.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕方向
 */
public class ScreenOrientationUtil {
    public static boolean isVertialScreen(Context context) {
        // Square or undefined orientation counts as not vertical.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
