package cn.lm.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUitl {
    public static void ToastMessage(Context context, String message) {
        // Needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
