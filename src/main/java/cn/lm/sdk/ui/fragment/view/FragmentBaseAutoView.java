/*
 * Builds the container view for the auto-login screen by inflating a named layout into itself
 * during construction. It exposes the id of the view that hosts fragments, plus wrap-content
 * layout parameters that center it inside a RelativeLayout parent.
 */
package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;

/**
 * 自动登录的baseview
 */
public class FragmentBaseAutoView extends AbstractView{
    private static final String TAG = "======FragmentBaseView======";

    private boolean mIsPortrait;
    private Context mContext;
    private boolean mIsAutoLogin;

    public FragmentBaseAutoView(Context context, boolean isPortrait, boolean isAutoLogin) {
        super(context);
        this.mIsPortrait = isPortrait;
        // mContext must be set before init() runs, because init and getFragmentContainerId resolve
        // resource ids through it.
        this.mContext = context;
        this.mIsAutoLogin = isAutoLogin;
        init();
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getId(mContext,"pb_fl_container");
    }

    @Override
    public RelativeLayout.LayoutParams layoutParams() {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view keeps its wrapped size and is centered in its parent.
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        return parms;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(ResourceUtil.getLayoutId(mContext,"jgsdk_activity_account_auto_login"),this);
    }
}
