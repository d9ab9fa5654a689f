package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

/**
 * 屏幕尺寸、状态栏高度和刘海区域
 */
public class ScreenInfoUtils {
    /**
     * 可用区域的 {宽, 高}
     */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Display metrics can leave out system bars; getHasVirtualWidth and getHasVirtualHight
        // include them.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getWindowWidth(Activity activity) {
        // The decor width is 0 before the first layout, so the display width is used then.
        return activity.getWindow().getDecorView().getWidth() > 0
                ? activity.getWindow().getDecorView().getWidth() : getScreenWidthAndHeight(activity)[0];
    }

    // 含虚拟按键的屏幕宽度
    public static int getHasVirtualWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    // 含虚拟按键的屏幕高度
    public static int getHasVirtualHight(Context context) {
        return realMetrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * 刘海区域，无法得到时为null
     */
    public static List<Rect> getDisplayCouput(Context context) {
        // DisplayCutout exists from API 28, and only an Activity has a window to ask.
        if (Build.VERSION.SDK_INT < 28 || !(context instanceof Activity)) {
            return null;
        }
        // Null until the decor view is attached to the window, which then gives null.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? null : cutout.getBoundingRects();
    }
}
