/*
 * Shows a full-screen splash image loaded from the app's assets, choosing the landscape or
 * portrait file from the current orientation, and fades it in over DELAY_TIME milliseconds. When
 * the fade ends, it starts the fusion SplashScreenActivity by class name and finishes itself.
 * Pressing back during the splash finishes the activity instead, and onDestroy then ends the whole
 * process.
 */
package fusion.sdk.channel.gamefan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

public class GameFanSplashActivity extends Activity {
	
	public static final String TAG = "SplashActivity";
	// 闪屏时间
	public final int DELAY_TIME = 3000;
	// 闪屏图片(横)
	public final String LANDSCAPE_PIC_NAME = "jiugong_channel_splash_landscape.png";
	// 闪屏图片(竖)
	public final String PORTRAIT_PIC_NAME = "jiugong_channel_splash_portrait.png";
    /**
     * Set only by onBackPressed; it makes onDestroy end the process rather than just closing this
     * screen.
     */
    private boolean isGameExit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and features are set before setContentView, because the no-title feature
        // cannot be requested once content is set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 在setContentView之前调用此方法
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        ImageView splashImage = new ImageView(this);
        // 设置图片的缩放方式
        splashImage.setScaleType(ImageView.ScaleType.FIT_END);
        splashImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // 获取当前屏幕方向：动态加载横屏或竖屏图片
        int orientation = this.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, loads the portrait image.
        Drawable drawable = getBitmapDrawableFromAssets(this, orientation == Configuration.ORIENTATION_LANDSCAPE ?
                LANDSCAPE_PIC_NAME : PORTRAIT_PIC_NAME);
        // A missing or undecodable asset leaves a transparent view, but the fade still runs, so
        // the game still starts after the delay.
        if (drawable != null)
            splashImage.setImageDrawable(drawable);
        else
            splashImage.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(splashImage);
        setContentView(linearLayout);

        // Fades from fully transparent to opaque over 3000 ms; the length of the fade is the whole
        // splash time.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(DELAY_TIME);
        splashImage.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// The end of the fade is the only point at which the game is started.
            	enterGame();
            }
        });
        Log.i(TAG, "闪屏开始");
    }

    /**
     * 开始游戏
     */
    private void enterGame() {
        Intent intent = new Intent();
        // The target activity is named by a string, so it must be declared in the app's manifest
        // or startActivity throws.
        intent.setClassName(this, "fusion.lm.communal.element.SplashScreenActivity");
        startActivity(intent);
        finish();
        // Called after startActivity and finish to replace the default window transition with a
        // fade-in and fade-out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        isGameExit = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isGameExit) {
            try {
                // Ends the whole process, not just this activity, so the game never starts after
                // back is pressed during the splash.
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "闪屏结束");
    }

    public Drawable getBitmapDrawableFromAssets(Context context, String resourcePathName) {
        Drawable bitmapDrawable = null;
        try {
            // A missing file makes open throw, and a bitmap too large to decode throws
            // OutOfMemoryError; both are logged and the method returns null.
            InputStream inputStream = context.getAssets().open(resourcePathName);
            if (null != inputStream)
                bitmapDrawable = BitmapDrawable.createFromStream(inputStream, resourcePathName);
        } catch (Exception e) {
            Log.e(TAG, "no resource file from assets:" + resourcePathName);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "out of memory:" + resourcePathName);
        }
        return bitmapDrawable;
    }

}
