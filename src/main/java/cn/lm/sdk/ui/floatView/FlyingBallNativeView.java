/*
 * Shows a draggable floating ball as an extra application-level window on the host Activity's
 * WindowManager. The constructor adds the view in the GONE state, and displayFull makes it visible
 * and arms two timer tasks. After a delay those tasks first swap in the half image and then shrink
 * the ball to an edge-half shape, by posting messages to mTimerHandler on the main thread. onTouch
 * drags the window through the shared layout params wlp and snaps it to the left or right edge on
 * release. A tap on the full ball slides it out, opens FloatSlideNativeView and hides the ball;
 * the panel's close callback OnClick shows it again. The state flags isOnlyFullBall, isOnlySmall
 * and isRightSide decide what refreshBall draws.
 */
package cn.lm.sdk.ui.floatView;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.ActicitySide;
import cn.lm.sdk.util.ResIdManger;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.SoundManager;
import cn.lm.sdk.util.SpUtils;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyingBallNativeView extends FrameLayout implements
		FloatSlideNativeView.floatCloseClick, View.OnTouchListener {

	/**
	 * Window alpha used for the half-image and shrunk states; 1.0 means opaque.
	 */
	private static final float FULL_ALPHA = 1.0f;//完全显示透明度(不透明)

	/**
	 * Window alpha of 0.7, used while the full ball is shown and while it is being touched.
	 */
	private static final float HALF_ALPHA = 0.7f;//半透显示透明度

	/**
	 * Message codes for mTimerHandler; 1 and 2 are kept distinct so both tasks can share one
	 * handler.
	 */
	private static final int TO_HALF_FLYING_BALL = 1;//变为半透明消息

	private static final int TO_SMALL_FLYING_BALL = 2;//变小迷你消息

	/**
	 * Message code for mShowSlideHandler. It reuses the value 1 safely because it goes to a
	 * different handler.
	 */
	private static final int TO_SHOW_SLIDEVIEW = 1;//展示侧边栏消息

	private Activity mContext;

	private WindowManager wm;
	private WindowManager.LayoutParams wlp;//LayoutParams

	private RootLinearLayout rootView;//根布局，挂载整个球的视图 	
	/**
	 * These sizes are static but are reassigned in every constructor call from that Activity's
	 * display density, so all instances share the latest values.
	 */
	private static int BALL_FULL_WIDTH = 0;//全球宽
	private static int BALL_FULL_HEIGHT = 0;//全球高
	private static int BALL_HIDE_WIDTH = 0;//半球宽
	private static int BALL_HIDE_HEIGHT = 0;//半球高
	private static int RED_DOT_WIDTH = 0;//红点宽
	private static int RED_DOT_HEIGHT = 0;//红点高
	private int screenWidth;//屏宽
	private int screenHeight;//屏高
	private boolean hasShake = false;
	private FrameLayout frame;//整个球布局面板
	private Bitmap fullBitmap;//完全展示的图片
	private Bitmap halfBitmap;//半显示图片
	private Bitmap touchBitmap;//触摸状态下的图片
	private Bitmap leftBitmap;//左半球图片
	private Bitmap rightBitmap;//右半球图片
	private Bitmap redDotBitmap;//红点图像
	private Bitmap transRedDotBitmap;//透明红点图像
	private ImageView ballIv;//球状图
	private ImageView redDot;//红点
	/**
	 * Side the ball was on the last time refreshRootViewGravity ran after a drag; compared with
	 * isRightSide to detect a crossing to the other edge.
	 */
	private boolean isLastSideRight = false;//上一侧是否为右侧
	private boolean isRightSide = false;//是否在右侧

	/**
	 * The two flags are set together only through resetRootViewStatus. The code uses them as full
	 * ball (false, true) or shrunk ball (true, false).
	 */
	private boolean isOnlyFullBall = false;//是否满球
	private boolean isOnlySmall = false;//是否只显示半球

	/**
	 * Single Timer thread that runs the fade and shrink tasks. It is cancelled and nulled by
	 * destroy.
	 */
	private Timer timer;//定时器	

	private TimerTask halfTimerTask;//变为半透明定时器
	private TimerTask hideTimerTask;//变为迷你球定时器
	private boolean isMoved = false;//是否移动球体

	/**
	 * Offset of the finger inside ballIv at ACTION_DOWN. Subtracting it from the raw screen point
	 * keeps the ball under the same spot of the finger while dragging.
	 */
	private float touchStartX;//拖动球时触点的X坐标
	private float touchStartY;//拖动球时触点的Y坐标
	/**
	 * Cutout rectangles from ScreenInfoUtils, read once in createWM. The ball is pushed out of
	 * them by refreshToDisplaySpace and startMove.
	 */
	List<Rect> displayCouputs;
	public FlyingBallNativeView(Activity context) {
		super(context);
		this.mContext = context;
		// For example, 42 dp at density 3.0 gives 126 px, and the 8 dp red dot gives 24 px.
		BALL_FULL_WIDTH = dip2Px(context, 42);
		BALL_FULL_HEIGHT = dip2Px(context, 42);
		BALL_HIDE_WIDTH = dip2Px(context, 25);
		BALL_HIDE_HEIGHT = dip2Px(context, 42);
		RED_DOT_WIDTH = dip2Px(context, 8);
		RED_DOT_HEIGHT = dip2Px(context, 8);
		// Bitmaps and window params must exist before createViews, which sizes the views and hangs
		// them on rootView; only then is the view handed to the WindowManager.
		resToBitmap(this.mContext);
		createWM();
		createViews();
		this.addView(rootView);
		try {
			// A failure to add the window is only printed, so the object still exists without
			// being on screen.
			wm.addView(this, wlp);//显示球
		} catch (Exception r) {
			r.printStackTrace();
		}
		// The timer is created last; nothing is scheduled until displayFull runs startTimerTask.
		timer = new Timer();
	}
	private void createWM() {
		//初始化windowManager
		wm = mContext.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = ScreenInfoUtils.getHasVirtualWidth(mContext);
		screenHeight = ScreenInfoUtils.getHasVirtualHight(mContext);
		wlp = new WindowManager.LayoutParams();
		// LAST_APPLICATION_WINDOW keeps the ball inside the app's window range. NOT_FOCUSABLE
		// leaves key input with the game, and NOT_TOUCH_MODAL passes touches outside the ball to
		// the windows behind it.
		wlp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;//应用内窗口
		wlp.format = PixelFormat.RGBA_8888;
		wlp.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		if (Build.VERSION.SDK_INT >= 28) {
			//方便适配刘海屏
			wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		wlp.systemUiVisibility=View.SYSTEM_UI_FLAG_VISIBLE;
		// With TOP|LEFT gravity, wlp.x and wlp.y are the top-left corner of the window in screen
		// pixels; all later position maths relies on this.
		wlp.gravity = Gravity.TOP | Gravity.LEFT;
		
			
		displayCouputs = ScreenInfoUtils.getDisplayCouput(mContext);
		// The ball starts at the screen centre, which is where startMove's slide begins.
		wlp.x = screenWidth / 2;
		wlp.y = screenHeight / 2;
		          
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

	}
    
	/**
	 * Moves the ball up so it sits just above any cutout it overlaps. It needs the view's measured
	 * size, which is why refreshBall posts it with rootView.post. With no cutouts or no params it
	 * does nothing.
	 */
	private void refreshToDisplaySpace(){
		if (displayCouputs == null){
			return;
		}
		if (displayCouputs.size() ==0){
			return;
		}
		if (wlp == null){
			return;
		}
		boolean isVChange = false;

		// Before layout these are 0, and the test rect collapses to a point.
		int ballWidth = this.getWidth();
		int ballHeight = this.getHeight();
		Rect rect1 = new Rect(wlp.x, wlp.y, wlp.x + ballWidth, wlp.y + ballHeight);
        

		// Each overlapping cutout sets wlp.y again, so when several overlap, the last one in the
		// list decides.
		for (Rect rect : displayCouputs) {
			if (crossLine(rect, rect1)) {
				isVChange = true;
				wlp.y = rect.top - ballHeight;// 避开刘海、虎牙区域
			}
		}
			
		// The layout is only pushed to the window when a cutout actually changed the position.
		if (wm!= null && isVChange){
			wm.updateViewLayout(this, wlp);
		}
		

	}

	/**
	 * 检测两个矩形是否有交集区域
	 * @param rect1
	 * @param rect2
	 * @return
	 */
	boolean crossLine(Rect rect1, Rect rect2) {
		// Overlap test on centres: on each axis the distance between centres must be below half
		// the summed sizes. Example: (0,0,100,50) and (80,10,120,40) have x centres 50 and 100,
		// and 50 < 70; y centres are both 25, and 0 < 40, so they overlap. Rects that only touch
		// at an edge give equality and count as no overlap.
		return Math.abs((rect1.left + rect1.right) / 2 - (rect2.left + rect2.right) / 2) < (rect1.right + rect2.right - rect1.left - rect2.left) / 2
				&& Math.abs((rect1.top + rect1.bottom) / 2 - (rect2.top + rect2.bottom) / 2) < (rect1.bottom + rect2.bottom - rect1.top - rect2.top)
				/ 2;
	}


	/**
	 * Builds the tree: this FrameLayout holds rootView (42 dp square), which holds frame, which
	 * stacks ballIv under redDot. Each view is created only if null, but ballIv and redDot are
	 * added to frame on every call.
	 */
	private void createViews() {

		if (rootView == null) {
			rootView = new RootLinearLayout(mContext);//得到自定义根布局
			rootView.setLayoutParams(new ViewGroup.LayoutParams(BALL_FULL_WIDTH,
					BALL_FULL_HEIGHT));
		}
		if (frame == null) {
			frame = new FrameLayout(mContext);
			frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (ballIv == null) {
			ballIv = new ImageView(mContext);
			ballIv.setLayoutParams(new FrameLayout.LayoutParams(BALL_FULL_WIDTH,
					BALL_FULL_HEIGHT));
			ballIv.setScaleType(ImageView.ScaleType.FIT_XY);
			ballIv.setClickable(true);
			// The touch listener sits on the image, not on the window, so getX/getY in onTouch are
			// relative to ballIv.
			ballIv.setOnTouchListener(this);
		}
		frame.addView(ballIv);
		if (redDot == null) {
			redDot = new ImageView(mContext);
			refreshFullStateRightRedDot();
			//首次进游戏的时候逻辑
			if (SpUtils.getBooleanValue(mContext, "tweet_show") || SpUtils.getBooleanValue(mContext, "package_show")) {
				redDot.setVisibility(View.VISIBLE);
			}else {
				redDot.setVisibility(View.INVISIBLE);
			}
			SpUtils.setBooleanValue(getContext(), "All", false);
			redDot.setScaleType(ImageView.ScaleType.FIT_XY);
			redDot.setClickable(false);
		}
		frame.addView(redDot);

		refreshRootViewGravity();//管控Gravity

		rootView.addView(frame);

		// Hidden until displayFull, which returns early if the view is already shown.
		setVisibility(View.GONE);//默认是GONE
	}

	/**
	 * 展现全球
	 */
	public void displayFull(Activity   context) {
		// Only works on API 14 or higher. isShown also requires the window to be attached, so
		// calling this while the ball is already visible does not restart the timers.
		if (!SupportAndroidVersion()) {
			return;
		}
		if (isShown()) {
			return;
		}
		setVisibility(VISIBLE);
		// Setting the full state before refreshBall makes it choose the 42 dp full image.
		resetRootViewStatus(false, true);//全球显示状态更新
		refreshBall();
		startTimerTask();
		
		// The shake runs once per instance. When it ends, startMove slides the ball from the
		// centre to the left edge.
		if (!hasShake){
			hasShake = true;
			startShakeByPropertyAnim(frame, 0.8f, 1.1f, 5, 2000);
		}
	}

	/**
	 * 展现迷你球
	 */
	public void displaySmall() {
		// The message goes through mTimerHandler, so the shrink runs on the main thread; it only
		// takes effect if the ball is currently full.
		Message message = mTimerHandler.obtainMessage();
		message.what = TO_SMALL_FLYING_BALL;
		mTimerHandler.sendMessage(message);
		stopTimerTask();
	}

	/**
	 * 隐藏小球
	 */
	public void disappear() {
		// Visibility may only change on the UI thread, so off-main calls are posted to the
		// Activity. The timer tasks are still cancelled at once on the calling thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			setVisibility(View.GONE);
		} else {
			if (mContext != null) {
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						setVisibility(View.GONE);
					}
				});
			}
		}
		stopTimerTask();
	}

	public boolean isDisappear() {
		return getVisibility() == GONE;
	}

	/**
	 * 销毁整个小球
	 */
	public void destroy() {
		// The window is removed first; after the timer is nulled, startTimerTask can no longer
		// schedule on it.
		removeRootView();
		stopTimerTask();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private boolean SupportAndroidVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * 启动定时器
	 */
	private void startTimerTask() {
		// Old tasks are cancelled and replaced because a TimerTask cannot be scheduled twice; this
		// also keeps a second pair from running next to the first.
		if (halfTimerTask != null) {
			try {
				halfTimerTask.cancel();
				halfTimerTask = null;
			} catch (Exception T) {
				T.printStackTrace();
			}

		}
		if (hideTimerTask != null) {
			try {
				hideTimerTask.cancel();
				hideTimerTask = null;
			} catch (Exception T) {
				T.printStackTrace();
			}

		}
		halfTimerTask = new TimerTask() {
			public void run() {

				// The timer thread cannot touch views, so it only posts a message to the
				// main-thread handler.
				Message message = mTimerHandler.obtainMessage();
				message.what = TO_HALF_FLYING_BALL;
				mTimerHandler.sendMessage(message);
			}
		};
		hideTimerTask = new TimerTask() {
			public void run() {

				Message message = mTimerHandler.obtainMessage();
				message.what = TO_SMALL_FLYING_BALL;
				mTimerHandler.sendMessage(message);
			}
		};
		// Schedules only in the full state. The half image appears after 10 s and the shrink
		// follows at 12 s. Both tasks repeat every 3 s, but once shrunk, isOnlyFullBall is false
		// and the handler ignores the repeats.
		if (isOnlyFullBall) {
			timer.schedule(halfTimerTask, 10000, 3000);
			timer.schedule(hideTimerTask, 12000, 3000);
		}
	}

	/**
	 * 停止定时器
	 */
	private void stopTimerTask() {
		if (halfTimerTask != null) {
			halfTimerTask.cancel();
			halfTimerTask = null;
		}
		if (hideTimerTask != null) {
			hideTimerTask.cancel();
			hideTimerTask = null;
		}
	}

	private void removeRootView() {
		try {
			wm.removeView(this);
		} catch (Exception T) {
			T.printStackTrace();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch cancels the auto-fade timers; ACTION_UP restarts them if the ball is still
		// full.
		stopTimerTask();
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While touched, the ball always shows the full size with touchBitmap at 0.7 alpha.
			// The red dot moves to the side facing away from the screen edge.
			touchStartX = event.getX();
			touchStartY = event.getY();
			isMoved = false;
			this.redDot.setImageBitmap(redDotBitmap);
			if (isRightSide) {
				refreshFullStateLeftRedDot();
			} else {
				refreshFullStateRightRedDot();
			}
			ViewGroup.LayoutParams iparam = ballIv.getLayoutParams();
			iparam.width = BALL_FULL_WIDTH;
			iparam.height = BALL_FULL_HEIGHT;
			ballIv.setImageBitmap(touchBitmap);
			wlp.alpha = HALF_ALPHA;
			wm.updateViewLayout(this, wlp);
			LmGameLogger.i( "touchStartX:" + touchStartX + ",touchStartY:" + touchStartY );
			break;

		case MotionEvent.ACTION_MOVE:
			if (isOnlyFullBall) {
				float currentPosX = event.getX();//表示发生触摸事件时触点相对于被包裹它的View所占有的坐标系的坐标
				float currentPosY = event.getY();
				//这里打印xy  发现move事件是一个连续不断的状态 所以直接打印会出现日志飞一般感觉
				if (Math.abs(touchStartX - currentPosX) > 10 || Math.abs(touchStartY - currentPosY) > 10) {
					isMoved = true;
					wlp.x = (int) (rawX - touchStartX);
					wlp.y = (int) (rawY - touchStartY);
					wm.updateViewLayout(this, wlp);
				} else {
					LmGameLogger.i( "mMoveStartX:" + currentPosX + ",mMoveStartY:" + currentPosY);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// On release the ball snaps to the nearer edge. x = screenWidth places the left corner
			// at the right edge, and the window manager is left to keep the ball on screen.
			if (wlp.x >= screenWidth / 2) {
				wlp.x = screenWidth;
				isRightSide = true;
			} else if (wlp.x < screenWidth / 2) {
				wlp.x = 0;
				isRightSide = false;
			}
			wm.updateViewLayout(this, wlp);
			//如果球没进行移动
			if (!isMoved) {
				//球体打开sdk详情面板(展示在侧边)
				if (isOnlyFullBall) {
					popupTranslateShow();
				} else if (isOnlySmall) {
					//如果是半球 变成全球
					resetRootViewStatus(false, true);
				}
			}
			//如果移动了并且在另一侧
			if (isOnlyFullBall && isMoved && isRightSide != isLastSideRight) {
					refreshRootViewGravity();//组装UI视觉）
				isLastSideRight = isRightSide;
			}
			refreshBall();//刷新球的外观

			//自动隐藏Timer处理
			if (isOnlyFullBall) {
				startTimerTask();
			}
			touchStartY = 0;
			touchStartX = 0;
			break;
		}

		// Returning false leaves the event unconsumed, so ballIv's own clickable handling still
		// runs.
		return false;
	}

	public void getRes() {
		Looper curlooper = Looper.myLooper();  
		Looper mainlooper = Looper.getMainLooper();
	}

	/**
	 * 使view抖动
	 * @param shakeView
	 * @param firstScale 缩放过程中的第一个缩放比例
	 * @param peakScale  缩放过程中的峰值
	 * @param shakeAngle 抖动的角度
	 * @param duration   动画时长
	 */
	private void startShakeByPropertyAnim(final View shakeView, float firstScale, float peakScale, float shakeAngle, long duration) {
		// First scales the view through 1, firstScale, peakScale, peakScale, 1 at quarter steps.
		// At the same time it rotates alternately to -shakeAngle and +shakeAngle every tenth of
		// the time, and both return to rest at the end.
		if (shakeView == null) {
			return;
		}

		// 第一阶段：放大  峰值  缩小 峰值 还原
		PropertyValuesHolder a1 = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1f), Keyframe.ofFloat(0.25f, firstScale), Keyframe.ofFloat(0.5f, peakScale),
				Keyframe.ofFloat(0.75f, peakScale), Keyframe.ofFloat(1.0f, 1f));
		PropertyValuesHolder a2 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1f), Keyframe.ofFloat(0.25f, firstScale), Keyframe.ofFloat(0.5f, peakScale),
				Keyframe.ofFloat(0.75f, peakScale), Keyframe.ofFloat(1.0f, 1f));

		// 第二阶段：左右抖动
		PropertyValuesHolder r1 = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.1f, -shakeAngle), Keyframe.ofFloat(0.2f, shakeAngle),
				Keyframe.ofFloat(0.3f, -shakeAngle), Keyframe.ofFloat(0.4f, shakeAngle), Keyframe.ofFloat(0.5f, -shakeAngle), Keyframe.ofFloat(0.6f, shakeAngle),
				Keyframe.ofFloat(0.7f, -shakeAngle), Keyframe.ofFloat(0.8f, shakeAngle), Keyframe.ofFloat(0.9f, -shakeAngle), Keyframe.ofFloat(1.0f, 0));

		ObjectAnimator objectAnim = ObjectAnimator.ofPropertyValuesHolder(shakeView, a1, a2, r1);

		objectAnim.setDuration(duration);
		objectAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The slide only starts after the shake ends; a cancelled shake does not start it.
				startMove();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		objectAnim.start();
	}

	/**
	 * Slides the ball from the screen centre to the left edge. The target height is
	 * screenHeight/2, or the current y when there are no cutouts, or just above a cutout that
	 * overlaps the ball's strip at x = 0.
	 */
	public void startMove() {
		int ballWidth = this.getWidth();
		int ballHeight = this.getHeight();
		int finalTop = screenHeight/2;
		Rect rect1 = new Rect(0, wlp.y, ballWidth, wlp.y +ballHeight);

		if (displayCouputs == null){
            finalTop = wlp.y;
		}else {
			for (Rect rect : displayCouputs) {

				LmGameLogger.d( String.format("rect:%s ", rect.toString()) );

				if (crossLine(rect, rect1)) {
					finalTop = rect.top - ballHeight;// 避开刘海、虎牙区域
				}
			}
		}
		final int targeTop = finalTop;

		// With a single value the animator runs from 0 to screenWidth/2. OvershootInterpolator
		// lets it pass the end briefly, so x dips below 0 before settling.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(screenWidth / 2);
		valueAnimator.setInterpolator(new OvershootInterpolator());
		valueAnimator.setDuration(2000);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				// x moves from the centre to 0, and y follows in proportion. Example: width 1080,
				// height 1920, target 900: at value 270, x = 270 and scale = 0.5, so y = 900 + 0.5
				// * 60 = 930.
				wlp.x = screenWidth / 2 - value;
				int topDefferent = screenHeight / 2 - targeTop;
				float xDefferent = screenWidth / 2.0f;
				float scale = wlp.x / xDefferent;

				wlp.y = targeTop + (int) (scale * topDefferent);

				// Guards against updating a window that destroy or a failed add left detached
				// while the animation was still running.
				if (isAttachedToWindow()) {
					wm.updateViewLayout(FlyingBallNativeView.this, wlp);
				}

			}
		});

		valueAnimator.start();
	}

	/**
	 * 点击球体打开详情面板
	 */
	public void popupTranslateShow() {
		// Counts the panel openings in preferences, kept under separate keys for taps made with
		// and without a visible red dot.
		int log = SpUtils.getIntValue(mContext, "log_0_" + (redDot.getVisibility() == View.VISIBLE ? 1 : 0));
		SpUtils.setIntValue(mContext, "log_0_" + (redDot.getVisibility() == View.VISIBLE ? 1 : 0), ++log);

		AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator();
		// Slides the ball one width off its current edge over 500 ms. The panel opens only when
		// the slide ends.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, isRightSide ? getWidth() : -getWidth(), 0, 0);
		translateAnimation.setDuration(500);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setRepeatMode(Animation.RESTART);
		translateAnimation.setInterpolator(anticipateInterpolator);
		frame.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hands the panel opening to mShowSlideHandler instead of doing it inside the
				// animation callback.
				Message message = mShowSlideHandler.obtainMessage();
				message.what = TO_SHOW_SLIDEVIEW;
				mShowSlideHandler.sendMessage(message);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Rotates the ball one full turn over 500 ms, then starts ActicitySide; it records the same
	 * open counter as popupTranslateShow.
	 */
	private void popupRotateShow() {
		int log = SpUtils.getIntValue(mContext, "log_0_" + (redDot.getVisibility() == View.VISIBLE ? 1 : 0));
		SpUtils.setIntValue(mContext, "log_0_" + (redDot.getVisibility() == View.VISIBLE ? 1 : 0), ++log);

		LinearInterpolator anticipateInterpolator = new LinearInterpolator();
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(false);
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(anticipateInterpolator);
		ballIv.startAnimation(rotateAnimation);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(mContext, ActicitySide.class);
				mContext.startActivity(intent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void resetRootViewStatus(boolean isOnSmall, boolean isFullBall) {
		isOnlySmall = isOnSmall;
		isOnlyFullBall = isFullBall;
	}

	/**
	 * 更新球的外观UI视图
	 */
	private void refreshBall() {
		// Applies the look of the current state and then pushes the window out of cutouts. It also
		// asks the server for user info to decide whether the red dot stays visible.
		ViewGroup.LayoutParams params = ballIv.getLayoutParams();
		if (isOnlySmall) {
			// In the shrunk state the side-specific half image shows at 25 x 42 dp, the dot sits
			// opposite the screen edge and uses the translucent dot image, and the window is
			// opaque.
			this.redDot.setImageBitmap(transRedDotBitmap);
			if (isRightSide) {
				ballIv.setImageBitmap(rightBitmap);
				refreshHideStateLeftRedDot();
			} else {
				ballIv.setImageBitmap(leftBitmap);
				refreshHideStateRightRedDot();
			}

			params.height = BALL_HIDE_HEIGHT;
			params.width = BALL_HIDE_WIDTH;
			ballIv.setLayoutParams(params);
			wlp.alpha = FULL_ALPHA;
			wm.updateViewLayout(this, wlp);
		} else if (isOnlyFullBall) {
			this.redDot.setImageBitmap(redDotBitmap);
			if (isRightSide) {
				refreshFullStateLeftRedDot();
			} else {
				refreshFullStateRightRedDot();
			}
			params.width = BALL_FULL_WIDTH;
			params.height = BALL_FULL_HEIGHT;
			ballIv.setLayoutParams(params);
			ballIv.setImageBitmap(fullBitmap);
			wlp.alpha = HALF_ALPHA;
			wm.updateViewLayout(this, wlp);
		}

		// Posted so the cutout check runs after layout, when getWidth/getHeight reflect the size
		// just set.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				refreshToDisplaySpace();
			}
		});
		
		// Main-looper handler, so the dot can be changed from the HTTP reply whatever thread
		// delivers it.
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LmGameLogger.d("刷新浮标视图");
				// The dot is hidden only when both stored flags are false, realNameStatus is
				// non-zero, a mobile number is set and the server-reported
				// attentionHavePrizeStatus is non-zero; any other case shows it.
				if (!SpUtils.getBooleanValue(mContext, "tweet_show") && !SpUtils.getBooleanValue(mContext, "package_show") && CallbackResultService.mSession.realNameStatus != 0 && !CallbackResultService.mSession.mobile.equals("")&&CallbackResultService.mSession.attentionHavePrizeStatus != 0) {
					redDot.setVisibility(View.INVISIBLE);
				}else{
					redDot.setVisibility(View.VISIBLE);
				}
			}
		};
		if (CallbackResultService.mSession != null) {
			// Runs only with a session. An empty reply or a JSON error leaves the dot unchanged,
			// and network errors are ignored.
			HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mContext)
					.getUserInfo(CallbackResultService.mSession.sessionId), new ResponseListener<String>() {
						@Override
						public void onResponse(String result) {
							if (TextUtils.isEmpty(result)) {
								return;
							}
							try {
								String decrypted = ApiClient.getInstance(mContext).decryptResponseResult(result);
								final JSONObject object = new JSONObject(decrypted);
								// The decrypted reply's send_focus_package value is stored into
								// the shared session before the handler reads it.
								CallbackResultService.mSession.attentionHavePrizeStatus = object.optInt("send_focus_package");
								Message msg = new Message();
								msg.obj = result;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new ResponseErrorListener() {
						@Override
						public void onErrorResponse(Exception error) {
						}
					});
		}
		}


	/**
	 * 刷新全球状态时红点的左边位置
	 */
	private void refreshFullStateLeftRedDot() {
		// Dot of the full ball on the left, 3 dp below the top; used when the ball is snapped to
		// the right edge.
		FrameLayout.LayoutParams redDotParms = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
		redDotParms.gravity = Gravity.LEFT;
		redDotParms.topMargin = dip2Px(mContext, 3);
		redDotParms.rightMargin = dip2Px(mContext, 2);
		redDot.setLayoutParams(redDotParms);
	}

	/**
	 * 刷新全球状态时红点的右边位置
	 */
	private void refreshFullStateRightRedDot() {
		// Dot of the full ball on the right; used at the left edge and for the first layout in
		// createViews.
		FrameLayout.LayoutParams redDotParms = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
		redDotParms.gravity = Gravity.RIGHT;
		redDotParms.topMargin = dip2Px(mContext, 3);
		redDotParms.rightMargin = dip2Px(mContext, 2);
		redDot.setLayoutParams(redDotParms);
	}

	/**
	 * 刷新迷你状态时红点的左边位置
	 */
	private void refreshHideStateLeftRedDot() {
		// Dot of the shrunk ball, placed 10 dp down so it sits on the narrower half image.
		FrameLayout.LayoutParams redDotParms = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
		redDotParms.gravity = Gravity.LEFT;
		redDotParms.topMargin = dip2Px(mContext, 10);
		redDot.setLayoutParams(redDotParms);
	}

	/**
	 * 刷新迷你状态时红点的右边位置
	 */
	private void refreshHideStateRightRedDot() {
		FrameLayout.LayoutParams redDotParms = new FrameLayout.LayoutParams(RED_DOT_WIDTH, RED_DOT_HEIGHT);
		redDotParms.gravity = Gravity.RIGHT;
		redDotParms.topMargin = dip2Px(mContext, 10);
		redDot.setLayoutParams(redDotParms);
	}

	/**
	 * 更改左右侧位置
	 * 视图全右
	 */
	private void refreshRootViewGravity() {
		// rootView's gravity decides which side of its 42 dp box the smaller shrunk image hugs, so
		// the half ball touches the screen edge.
		if (isRightSide) {
			rootView.setGravity(Gravity.RIGHT);
		} else {
			rootView.setGravity(Gravity.LEFT);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-reads the screen size after rotation. A ball on the right is pinned to the new width;
		// y and a left-side x are kept as they were.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int tempX = wlp.x;
		int tempY = wlp.y;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if (isRightSide) {
				wlp.x = screenWidth;
				wlp.y = tempY;
			} else {
				wlp.x = tempX;
				wlp.y = tempY;
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (isRightSide) {
				wlp.x = screenWidth;
				wlp.y = tempY;
			} else {
				wlp.x = tempX;
				wlp.y = tempY;
			}
			break;
		default:
			break;
		}
		wm.updateViewLayout(this, wlp);
	}

	@SuppressLint("HandlerLeak")
	private final Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == TO_SMALL_FLYING_BALL) {
				if (isOnlyFullBall) {
					resetRootViewStatus(true, false);
					refreshBall();//刷新球的外观
				}
			} else if (msg.what == TO_HALF_FLYING_BALL) {
				if (isOnlyFullBall) {
					FlyingBallNativeView.this.redDot.setImageBitmap(transRedDotBitmap);
					ballIv.setImageBitmap(halfBitmap);
					wlp.alpha = FULL_ALPHA;
					wm.updateViewLayout(FlyingBallNativeView.this, wlp);
				}
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler mShowSlideHandler = new Handler() {
		// The side panel is built and linked to this close listener only the first time; later
		// taps just show it again. Either way the ball is then hidden.
		public void handleMessage(Message msg) {
			getRes();
			if (msg.what == TO_SHOW_SLIDEVIEW) {
				if (!FloatSlideNativeView.getInstance(mContext).isCreate()) {
					FloatSlideNativeView.getInstance(mContext).setMenuView("jgsdk_side").addFloatMenuCloseClick(FlyingBallNativeView.this).show();

				} else if (!FloatSlideNativeView.getInstance(mContext).isShow()) {
					FloatSlideNativeView.getInstance(mContext).show();

				}
				FlyingBallNativeView.this.disappear();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 线性布局
	 *
	 */
	class RootLinearLayout extends LinearLayout {
		public RootLinearLayout(Context context) {
			super(context);

		}
	}

	private void resToBitmap(Context context) {
		// Each of the four ball images comes from the online logo file when online logos are on
		// and the file exists; otherwise, or if decoding returns null, the bundled drawable is
		// used.
		boolean isShowOnlineLogo = FlyingBall.getInstance().hasOnlineLogo();
		String defaultLogoPath = FlyingBall.getInstance().getLightLogoPath();
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultLogoPath)) {
			File file = new File(defaultLogoPath);
			if (file.exists()) {
				// 文件存在
				fullBitmap = BitmapFactory.decodeFile(defaultLogoPath);
			}
		}
		if (fullBitmap == null) {
			fullBitmap = BitmapFactory.decodeResource(context.getResources()	, ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_default"));
		}

		String defaultLogoPathStailsly = FlyingBall.getInstance().getDarkLogoPath();
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultLogoPathStailsly)) {
			File file = new File(defaultLogoPathStailsly);
			if (file.exists()) {
				// 文件存在
				halfBitmap = BitmapFactory.decodeFile(defaultLogoPathStailsly);
			}
		}
		if (halfBitmap == null) {
			halfBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_default_half"));
		}

		String defaultLeftLogoPath = FlyingBall.getInstance().getLeftLogoPath();
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultLeftLogoPath)) {
			File file = new File(defaultLeftLogoPath);
			if (file.exists()) {
				// 文件存在
				leftBitmap = BitmapFactory.decodeFile(defaultLeftLogoPath);
			}
		}
		if (leftBitmap == null) {
			leftBitmap = BitmapFactory.decodeResource(context.getResources()	, ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_hide_left"));
		}

		String defaultRightLogoPath = FlyingBall.getInstance().getRightLogoPath();
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultRightLogoPath)) {
			File file = new File(defaultRightLogoPath);
			if (file.exists()) {
				// 文件存在
				rightBitmap = BitmapFactory.decodeFile(defaultRightLogoPath);
			}
		}
		if (rightBitmap == null) {
			rightBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_hide_right"));
		}

		// The touch image is a copy of the half image, not a separate asset.
		touchBitmap = halfBitmap.copy(Bitmap.Config.ARGB_8888, false);
		redDotBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_dot_red"));
		transRedDotBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_dot_red_trans"));
	}

	private int dip2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 25 dp at density 2.75 is 68.75, which becomes
		// 69.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void OnClick(int typeTitle) {
		            // Called when the side panel closes, so the full ball comes back with its
		            // timers running.
		            FlyingBallNativeView.this.displayFull(mContext);
	}
	public void addShowFlyingBallFunction(Activity activity) {
		// Opens the side panel directly and registers this view to reappear when it closes.
		FloatSlideNativeView.getInstance(activity).setMenuView("jgsdk_side").addFloatMenuCloseClick(this).show();
	}
	public void hidePopupWindow(){
	}

	public void displayRedDot(boolean isDisplay, boolean displayAll) {
		// Can only show the dot, never hide it. The sound plays whenever the ball is not GONE,
		// even if both arguments are false.
		if (isDisplay || displayAll) {
			redDot.setVisibility(View.VISIBLE);
		}
		if (!isDisappear()) {
			LmGameLogger.d("红点更新声音提示");
			SoundManager.getInstance(mContext).play(ResIdManger.getResId(mContext ,"raw" , "lmsdk_sound"));
		}
	}
	public void hideRedDot() {
		redDot.setVisibility(View.INVISIBLE);
	}
	
	
	public void resetBtimap(Activity context) {
		// Reloads the images the same way as resToBitmap. Images that are already loaded are only
		// replaced by an existing online file, and the redraw is posted to the UI thread.
		boolean isShowOnlineLogo = FlyingBall.getInstance().hasOnlineLogo();

		String defaultLightLogoPath = FlyingBall.getInstance().getLightLogoPath();
		LmGameLogger.d("lightLogoPath=" + defaultLightLogoPath);
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultLightLogoPath)) {
			File file = new File(defaultLightLogoPath);
			if (file.exists()) {
				// 文件存在
				fullBitmap = BitmapFactory.decodeFile(defaultLightLogoPath);
			}
		}
		if (fullBitmap == null) {
			fullBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_default"));
		}

		String defaultDarkLogoPath = FlyingBall.getInstance().getDarkLogoPath();
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultDarkLogoPath)) {
			File file = new File(defaultDarkLogoPath);
			if (file.exists()) {
				// 文件存在
				halfBitmap = BitmapFactory.decodeFile(defaultDarkLogoPath);
			}
		}
		if (halfBitmap == null) {
			halfBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_default_half"));
		}

		String defaultLeftLogoPath = FlyingBall.getInstance().getLeftLogoPath();
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultLeftLogoPath)) {
			File file = new File(defaultLeftLogoPath);
			if (file.exists()) {
				// 文件存在
				leftBitmap = BitmapFactory.decodeFile(defaultLeftLogoPath);
			}
		}
		if (leftBitmap == null) {
			leftBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_hide_left"));
		}

		String defaultRightLogoPath = FlyingBall.getInstance().getRightLogoPath();
		if (isShowOnlineLogo && !TextUtils.isEmpty(defaultRightLogoPath)) {
			File file = new File(defaultRightLogoPath);
			if (file.exists()) {
				// 文件存在
				rightBitmap = BitmapFactory.decodeFile(defaultRightLogoPath);
			}
		}
		if (rightBitmap == null) {
			rightBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_float_view_icon_hide_right"));
		}

		// touchBitmap is copied again from the possibly new half image.
		touchBitmap = halfBitmap.copy(Bitmap.Config.ARGB_8888, false);
		redDotBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_dot_red"));
		transRedDotBitmap = BitmapFactory.decodeResource(context.getResources(), ResIdManger.getResId(context ,"drawable" , "lmsdk_dot_red_trans"));
		if(context == null){
			return ;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LmGameLogger.d("refreshBall now");
				refreshBall();
			}});
	}
	
}
