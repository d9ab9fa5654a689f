package cn.lm.sdk.util;

import android.content.Context;

/**
 * 按名称查找布局、控件、图片、动画、颜色和样式属性的资源id
 */
public class ResourceUtil {
    /**
     * Each lookup returns 0 for an unknown name; check for 0 before use.
     */
    public static int getId(Context context, String name) {
        return ResIdManger.getResId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResIdManger.getResId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResIdManger.getResId(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return ResIdManger.getResId(context, "anim", name);
    }

    public static int getColorId(Context context, String name) {
        return ResIdManger.getResId(context, "color", name);
    }

    /**
     * R.styleable中该名称的属性数组，没有时为空数组
     */
    public static int[] getStyleableId1(Context context, String name) {
        try {
            // Reflects on the host's generated R class. A missing class, a missing field or a
            // non-array field all give an empty array.
            return (int[]) Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return new int[0];
        }
    }
}
