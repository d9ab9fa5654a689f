package cn.lm.sdk.ui.floatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * Full-size layer that turns a short tap into onMongoClick. Any other touch is consumed so that it
 * does not reach the views below.
 */
public class Mongolian extends LinearLayout {
    private OnClickMongoListener mListener;
    // 按下去的坐标
    private float DownX;
    private float DownY = 0;
    // 判断是否移动了，解决点击事件
    private float moveX;
    private float moveY = 0;
    private long currentMS;
    private long moveTime = 0;

    public Mongolian(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mongolian(Context context) {
        super(context);
    }

    public Mongolian(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Mongolian(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        // Fully transparent fill (alpha 00), so the drawn rectangle changes nothing visible.
        int color = Color.parseColor("#00ffffff");
        paint.setColor(color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LmGameLogger.d("onMongoClick event=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 目的如果是点击事件，就消耗掉。
                DownX = event.getX();
                DownY = event.getY();
                currentMS = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_UP:
                // Movement is summed over every MOVE event, so one tap that drifts 5 px across 4
                // events adds up to 20 and no longer counts as a click.
                if (moveX < 20 && moveY < 20) {
                    moveX = 0;
                    moveY = 0;
                    //短按事件
                    mListener.onMongoClick();
                    // Returning false after a click leaves the UP event unconsumed.
                    return false;
                } else {
                    moveX = 0;
                    moveY = 0;
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are compared against the view-local down position, so the
                // distance is only correct when the view's origin is at the screen's top-left
                // corner.
                moveX += Math.abs(event.getRawX() - DownX);
                moveY += Math.abs(event.getRawY() - DownY);
                break;
            default:
                break;

        }
        return true;
    }

    public void setMongoClickListener(OnClickMongoListener listener) {
        this.mListener = listener;
    }

    public interface OnClickMongoListener {
        public void onMongoClick();
    }

}
