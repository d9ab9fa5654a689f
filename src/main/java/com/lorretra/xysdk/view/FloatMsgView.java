package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * The XY float ball over the game's screen; a tap opens the user centre, the "big window", which
 * is an activity of its own and closes itself.
 */
public class FloatMsgView {
    public static boolean smallWindowShowing;
    private static View smallWindow;

    public static void initFloatWindowManager() {
        // Drops any ball left from an earlier session.
        removeSmallWindow(null);
    }

    public static void createSmallWindow(final Activity activity) {
        TextView ball = new TextView(activity);
        ball.setId(ResourceUtils.getWidgetId(activity, "xysdk_float_ball"));
        ball.setText("逍遥");
        ball.setTextColor(Color.WHITE);
        ball.setBackgroundColor(0xCC2F7CF6);
        ball.setPadding(24, 24, 24, 24);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYSDK.showUserView(activity);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // The ball sits in the activity's decor view, over the game's content, and goes with that
        // window.
        smallWindow = ball;
        smallWindowShowing = true;
    }

    public static void removeSmallWindow(Context context) {
        // The ball may already be detached, or never created.
        if (smallWindow != null && smallWindow.getParent() != null) {
            ((ViewGroup) smallWindow.getParent()).removeView(smallWindow);
        }
        smallWindow = null;
        smallWindowShowing = false;
    }

    public static void removeBigWindow(Context context) {
    }
}
