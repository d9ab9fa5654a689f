/*
 * Shows a custom toast with one line of text and keeps it visible by showing it again every 3
 * seconds until hide() is called or a countdown of the requested length ends. A single shared
 * instance owns the toast, a Handler, the countdown and a `canceled` flag. show() starts the
 * countdown and the re-show loop. hide(), called directly or by the countdown's onFinish, cancels
 * the toast and sets the flag that stops the next re-show.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class JGToastUtil {

    private static volatile JGToastUtil mInstance;

    private Context mContext;

    private Toast mToast;

    private int gravity;

    private Handler mHandler = new Handler();
    
    private TimeCount timeCount;


    public JGToastUtil(Context context, int gravity) {
        mContext = context;
        this.gravity = gravity;
    }

    /**
     * After the first call, every caller gets the same instance, and later context and gravity
     * arguments are ignored.
     */
    public static JGToastUtil getInstance(Context context, int gravity) {
        if (mInstance == null) {
            synchronized (JGToastUtil.class) {
                if (mInstance == null) {
                    mInstance = new JGToastUtil(context, gravity);
                }
            }
        }

        return mInstance;
    }
    
    private boolean canceled = true;
    
    /**
     * Starts only when no loop is running. Example: dutaion 5000 shows the toast at 0 and 3 s,
     * hide() runs at 5 s, and the run due at 6 s returns early.
     */
    public void show(int dutaion, final String content) {
    	timeCount = new TimeCount(dutaion, 3000);
        if(canceled) {
        	timeCount.start();
        	canceled = false;
        	showUntilCancel(content);
        }
    }

    public void hide() {
        if (mToast != null) {
            mToast.cancel();
        }
        if(timeCount!=null){
        	timeCount.cancel();
        }
        canceled = true;
    }
    
    private class TimeCount extends CountDownTimer{
    	public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			hide();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
    
    /**
     * Null or empty content shows an empty line. The toast is placed with the instance gravity and
     * no offset.
     */
    private void showUntilCancel(final String content){
    	if(canceled) {
    		return;
    	}
    	if (mToast == null) {
            mToast = new Toast(mContext);
    	}
        View layout = LayoutInflater.from(mContext).inflate(
                ResourceUtil.getLayoutId(mContext, "jgsdktoast_cutom"), null);
        TextView msg = (TextView) layout.findViewById(ResourceUtil.getId(mContext, "toast_custom_tv"));
        msg.setText(TextUtils.isEmpty(content) ? "" : content);
        mToast.setView(layout);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
        // 每3秒重新显示一次，直到被取消
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showUntilCancel(content);
			}
		}, 3000);
    }


    /**
     * Returns the app icon resource id, or 0 if the own package cannot be found.
     */
    public static int getAppIcon(Context context) {
        int icon = 0;
        try {
            icon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }
}
