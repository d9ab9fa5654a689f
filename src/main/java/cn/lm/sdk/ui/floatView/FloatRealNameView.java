/*
 * Builds a floating-ball panel for real-name verification and anti-addiction by inflating the
 * "jgsdk_float_real_name" layout into itself and widening it in landscape. Taps send
 * "FloatBallCloseWindow" through CallbackManager2.sdkCallBack or clear the panel's children with
 * showView.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;

import fusion.lm.communal.CallbackManager2;

/**
 * 悬浮小球实名认证、防沉迷菜单
 */

public class FloatRealNameView extends RelativeLayout {

    private Activity mActivity;
    private RelativeLayout backBtn;
    private Button mRootBtn;
    private RelativeLayout mCloseDialog;

    private View mMenuView;

    // 屏幕宽度
    private int mScreenWidth = 0;
    // 菜单的宽度
    private int mMenuWidth = 0;


    public FloatRealNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatRealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatRealNameView(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an Activity. Only this
        // constructor sets mActivity and runs init; the two XML constructors leave the view empty.
        mActivity = (Activity) context;
        init();
    }


    public void init() {


        mMenuView = LayoutInflater.from(mActivity).inflate(
                ResourceUtil.getLayoutId(mActivity, "jgsdk_float_real_name"), this);


        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
        // The division happens before the multiplication, so a width of 1080 gives 1080/5=216,
        // times 3 = 648. A width of 1084 also gives 648.
        mMenuWidth = mScreenWidth / 5 * 3;

        // 横屏时菜单宽度为屏幕宽度的3/5
        if (!ScreenOrientationUtil.isVertialScreen(mActivity)) {
            // Only in landscape is the inner layout resized. In portrait it keeps the size set in
            // the layout file.
            LinearLayout nativeLayout = (LinearLayout) mMenuView
                    .findViewById(ResourceUtil.getId(mActivity, "jg_slide_native_view"));
            ViewGroup.LayoutParams layoutParams = nativeLayout.getLayoutParams();
            layoutParams.width = mMenuWidth;
            layoutParams.height = LayoutParams.FILL_PARENT;
            nativeLayout.setLayoutParams(layoutParams);

        }

        //跳转返回会悬浮球菜单
        backBtn = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_back_rl"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackManager2.sdkCallBack.callback(821074981,"FloatBallCloseWindow");
            }
        });

        mRootBtn = (Button)mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_ok_btn"));
        mRootBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showView();
            }
        });

        // This uses the same id as backBtn, so this listener replaces the one set above. A tap
        // sends the close callback and then removes all child views.
        mCloseDialog = (RelativeLayout)mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_real_name_back_rl"));
        mCloseDialog.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CallbackManager2.sdkCallBack.callback(821074981,"FloatBallCloseWindow");
                showView();
            }
        });
    }

    /**
     * Removing every child empties the panel without detaching it from its parent.
     */
    private void showView(){
        this.removeAllViews();
    }

}
