/*
 * A ScrollView that passes each scroll change, along with its own height and full content height,
 * to one registered listener, and also reports reaching the bottom or the top. The listener is set
 * through setScrollViewListener. With no listener set, scrolling only runs the base behavior and
 * nothing is reported.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private ScrollViewListener scrollListener;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView scrollView,
                             int x, int y, int oldx, int oldy, int height, int scrollRange);

        /**
         * Called with 0 when the visible bottom reaches the end of the content and with 1 at the
         * top; both can fire on the same change when the content fits inside the view.
         */
        void scrollBottom(int type);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy, getHeight(), computeVerticalScrollRange());

            // Example: height 800, scroll range 2000 and y 1200 give 2000 >= 2000, so the bottom
            // is reported.
            if (getHeight() + y >= computeVerticalScrollRange()) {
                scrollListener.scrollBottom(0);
            }
            if (y <= 0) {
                scrollListener.scrollBottom(1);
            }

        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
