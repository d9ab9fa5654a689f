/*
 * A see-through LinearLayout that takes every touch gesture and reports taps to an
 * OnClickMongoListener. onTouchEvent records the down point and tracks the largest offset from it
 * while moving. On release it calls the listener only if that offset stayed under 20 px on both
 * axes.
 */
package cn.lm.sdk.ui.floatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import fusion.lm.communal.utils.various.LmGameLogger;

public class Mongolian extends LinearLayout {
    /**
     * Called on each tap with no null check, so setMongoClickListener must run before the view can
     * be touched.
     */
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
        // The colour has zero alpha, so the full-size rectangle keeps the view see-through before
        // its children are drawn.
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
                // Returning true claims the gesture, so the later MOVE and UP events reach this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                // Largest distance from the down point during the gesture; under 20 px on both
                // axes counts as a click.
                if (moveX < 20 && moveY < 20) {
                    // Offsets are reset on release so the next gesture starts from zero. Example:
                    // down at (10,10), release after reaching (25,12) gives 15 and 2, a tap;
                    // reaching (40,10) gives 30, a drag.
                    moveX = 0;
                    moveY = 0;
                    //短按事件
                    mListener.onMongoClick();
                    return false;
                } else {
                    moveX = 0;
                    moveY = 0;
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                // View-local coordinates are compared against the view-local down position, keeping
                // the largest distance seen so far.
                moveX = Math.max(moveX, Math.abs(event.getX() - DownX));
                moveY = Math.max(moveY, Math.abs(event.getY() - DownY));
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
