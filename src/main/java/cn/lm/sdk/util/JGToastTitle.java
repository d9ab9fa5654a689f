/*
 * Shows a custom login toast with the given user text and a fixed welcome line, and keeps it on
 * screen by showing it again every 3 seconds until hide() is called or a countdown of the
 * requested length ends. One shared instance holds the toast, a Handler, the current countdown and
 * the `canceled` flag. showLoginTitle starts both the countdown and the re-show loop. hide(),
 * called directly or from the countdown's onFinish, cancels the toast and sets `canceled`, which
 * stops the loop at its next run.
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

import fusion.lm.communal.utils.various.UIUtil;

public class JGToastTitle {

    private static volatile JGToastTitle mInstance;

    private Context mContext;

    private Toast mToast;

    private int gravity;

    private Handler mHandler = new Handler();
    
    private TimeCount timeCount;


    public JGToastTitle(Context context, int gravity) {
        mContext = context;
        this.gravity = gravity;
    }

    /**
     * Lazy singleton with double-checked locking. After the first call, the returned instance
     * keeps the first context and gravity, and any later arguments are ignored.
     */
    public static JGToastTitle getInstance(Context context, int gravity) {
        if (mInstance == null) {
            synchronized (JGToastTitle.class) {
                if (mInstance == null) {
                    mInstance = new JGToastTitle(context, gravity);
                }
            }
        }

        return mInstance;
    }
    
    /**
     * True while no display loop is running. showLoginTitle only starts a loop when it is true,
     * and each pending re-show returns early once it is true again.
     */
    private boolean canceled = true;
    
    /**
     * Example: dutaion 10000 shows the toast at 0, 3, 6 and 9 s. The countdown finishes at 10 s
     * and calls hide(), so the run posted for 12 s returns without showing. A call made while a
     * loop is running starts no new countdown or loop.
     */
    public void showLoginTitle(int dutaion, final String content) {
    	timeCount = new TimeCount(dutaion, 3000);
        if(canceled) {
        	timeCount.start();
        	canceled = false;
        	showLoginUntilCancel(content);
        }
    }

    /**
     * The posted re-show runnable is not removed here; the loop stops because that runnable checks
     * `canceled` first.
     */
    public void hide() {
        if (mToast != null) {
            mToast.cancel();
        }
        if(timeCount!=null){
        	timeCount.cancel();
        }
        canceled = true;
    }
    
    /**
     * Used only for its end: the 3000 ms tick interval drives nothing, since onTick is empty.
     */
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
     * Builds a fresh layout on every run but reuses one Toast, so each re-show replaces the view
     * before show(). The change-account and progress views are hidden, and the y offset comes from
     * UIUtil.dip2px with 30.
     */
    private void showLoginUntilCancel(final String content){
    	if(canceled) {
    		return;
    	}
    	if (mToast == null) {
            mToast = new Toast(mContext);
    	}
        View layout = LayoutInflater.from(mContext).inflate(
                ResourceUtil.getLayoutId(mContext, "jgsdk_login_root"), null);
        TextView userName = (TextView) layout.findViewById(ResourceUtil.getId(mContext, "pb_login_auto_username"));
        userName.setText(TextUtils.isEmpty(content) ? "" : content);
        TextView msg = (TextView) layout.findViewById(ResourceUtil.getId(mContext, "pb_login_acount_msg"));
        msg.setText("欢迎进入游戏");
        msg.setVisibility(View.VISIBLE);
        layout.findViewById(ResourceUtil.getId(mContext, "pb_login_auto_change_account")).setVisibility(View.GONE);
        layout.findViewById(ResourceUtil.getId(mContext, "pb_login_auto_progress")).setVisibility(View.GONE);
        mToast.setView(layout);
        mToast.setGravity(gravity, 0, UIUtil.dip2px(mContext, 30));
        mToast.show();
        // 每3秒重新显示一次，直到被取消
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showLoginUntilCancel(content);
			}
		}, 3000);
    }


    /**
     * Returns the application's icon resource id from its own package info, or 0 if the package
     * lookup throws NameNotFoundException.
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
