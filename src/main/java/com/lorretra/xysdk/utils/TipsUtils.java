package com.lorretra.xysdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages in the middle of the screen.
 */
public class TipsUtils {

    public static void showCenterTipsById(Context context, String name) {
        // name is a string resource name.
        showCenterTips(context, StringResUtils.getString(context, name));
    }

    public static void showCenterTips(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Centred instead of the toast's default place.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
