package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * The app's resource ids by name; 0 when there is none.
 */
public class ResourceUtils {

    public static int getIdByName(Context context, String type, String name) {
        // Looks names up at runtime in the app's own package, so they must match resources merged
        // into the app. Note that getIdentifier takes its arguments as name, type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return getIdByName(context, "anim", name);
    }

    public static int getLayId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getWidgetId(Context context, String name) {
        // "id" is the resource type for view ids.
        return getIdByName(context, "id", name);
    }

    public static int getColorID(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    public static int getDimenId(Context context, String name) {
        return getIdByName(context, "dimen", name);
    }
}
