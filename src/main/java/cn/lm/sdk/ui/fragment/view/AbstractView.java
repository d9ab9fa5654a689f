package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 登录界面的外框：子类加载含Fragment容器的布局
 */
public abstract class AbstractView extends RelativeLayout {

    public AbstractView(Context context) {
        super(context);
    }

    /**
     * The container must exist in the layout the subclass loads, or fragments have nowhere to go.
     */
    public abstract int getFragmentContainerId();

    /**
     * Placement of this frame in its parent.
     */
    public abstract RelativeLayout.LayoutParams layoutParams();
}
