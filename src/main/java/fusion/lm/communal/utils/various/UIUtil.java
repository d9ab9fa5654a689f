package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtil {

    /**
     * Runs on the main thread: at once when called there, else posted to it.
     */
    public static void runUI(Activity activity, Runnable runnable) {
        // Only runOnUiThread runs at once on the main thread; without an activity the runnable is
        // always posted and runs on a later turn of the main looper.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void toastShortOnMain(final Activity activity, final String msg) {
        runUI(activity, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5, where a bare cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
