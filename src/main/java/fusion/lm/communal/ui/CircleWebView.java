/*
 * A WebView that clips its drawing to a rounded rectangle, with a radius set for each corner. It
 * starts with 20 on every corner and text zoomed to 75 percent. Setting radii stores them as x and
 * y pairs and invalidates the view; onDraw rebuilds the clip path from them and the current scroll
 * offset before the page is drawn.
 */
package fusion.lm.communal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CircleWebView extends WebView {

    /**
     * view真正的圆角角度，按一般web前端的理解
     */
    private float vRadius = 20;
    /**
     * 裁剪的path
     */
    private Path mPath = new Path();
    /**
     * 裁剪的区域范围
     */
    private RectF mRectF = new RectF();
    /**
     * view四个角的圆角半径
     */
    private float[] mRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * All constructors route through the three-argument form, so init runs once per instance.
     */
    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setRoundRadius(vRadius, vRadius, vRadius, vRadius);
        WebSettings settings = getSettings();
        settings.setTextZoom(75);
    }

    /**
     * 设置view的圆角角度（四个角的半径值相同）
     *
     * @param radius 圆角半径
     */
    public void setRoundRadius(float radius) {
        // Zero or negative input sets every corner to 0, for example -5 gives square corners.
        if (radius > 0) {
            setRoundRadius(radius, radius, radius, radius);
        } else {
            setRoundRadius(0, 0, 0, 0);
        }
    }

    /**
     * 按四个角顺时针顺序设置四个角的圆角半径
     *
     * @param leftTop     左上角
     * @param rightTop    右上角
     * @param rightBottom 右下角
     * @param leftBottom  左下角
     */
    public void setRoundRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // Each corner fills two slots, x radius then y radius, in the order Path.addRoundRect
        // expects: top-left, top-right, bottom-right, bottom-left. For example (10, 0, 0, 0) gives
        // {10, 10, 0, 0, 0, 0, 0, 0}, and negative values become 0.
        mRadiusArray[0] = leftTop > 0 ? leftTop : 0;
        mRadiusArray[1] = leftTop > 0 ? leftTop : 0;
        mRadiusArray[2] = rightTop > 0 ? rightTop : 0;
        mRadiusArray[3] = rightTop > 0 ? rightTop : 0;
        mRadiusArray[4] = rightBottom > 0 ? rightBottom : 0;
        mRadiusArray[5] = rightBottom > 0 ? rightBottom : 0;
        mRadiusArray[6] = leftBottom > 0 ? leftBottom : 0;
        mRadiusArray[7] = leftBottom > 0 ? leftBottom : 0;
        // Requests a redraw so onDraw builds the clip with the new radii.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int currentScrollX = this.getScrollX();
        int currentScrollY = this.getScrollY();
        // The path is reused on every frame, so it must be cleared or old shapes would pile up in
        // the clip.
        mPath.reset();
        // The canvas is translated by the scroll offset, so the rectangle is shifted by scrollY to
        // stay over the visible area.
        mRectF.set(0, currentScrollY, currentScrollX + this.getWidth(), currentScrollY + this.getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // Clipping before super.onDraw cuts the page content to the rounded shape.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

}
