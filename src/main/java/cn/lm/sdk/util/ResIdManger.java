package cn.lm.sdk.util;

import android.content.Context;

/**
 * 按类型和名称查找资源id，找不到时为0
 */
public class ResIdManger {
    public static int getResId(Context context, String type, String name) {
        // Searches the host app's own package, so resources must be merged into it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
