package cn.lm.sdk.util;

import android.content.Context;

/**
 * 按名称和类型查找资源id
 */
public class GetResouesId {
    /**
     * Argument order is name, type here but type, name in ResIdManger. Returns 0 when nothing is
     * found.
     */
    public static int getId(Context context, String name, String type) {
        return ResIdManger.getResId(context, type, name);
    }
}
