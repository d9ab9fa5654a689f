/*
 * Builds the container view for the regular login screen by inflating a named layout into itself
 * during construction. It exposes the id of the fragment host view and centered wrap-content
 * layout parameters for a RelativeLayout parent; the structure matches FragmentBaseAutoView.
 */
package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;

public class FragmentBaseView extends AbstractView{
    private static final String TAG = "======FragmentBaseView======";

    private boolean mIsPortrait;
    private Context mContext;
    private boolean mIsAutoLogin;

    public FragmentBaseView(Context context, boolean isPortrait, boolean isAutoLogin) {
        super(context);
        this.mIsPortrait = isPortrait;
        // Assigned before init() because init reads mContext to look up the layout id.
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
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        return parms;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(ResourceUtil.getLayoutId(mContext,"jgsdk_activity_account_login"),this);
    }

}
