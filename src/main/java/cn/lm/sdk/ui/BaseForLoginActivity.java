/*
 * Base activity for login screens. onCreate hides the title, goes full screen, and installs a
 * transparent full-size RelativeLayout as the real content. It then runs the subclass steps
 * getExtraParams, loadViewLayout, findViewById, setListener and processLogic in that order. Views
 * passed to setContentView(View) replace the container's children, are centered, and get a no-op
 * click listener if they have none.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.lm.sdk.ui.fragment.BackHandlerHelper;
import cn.lm.sdk.util.ResourceUtil;

public abstract class BaseForLoginActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "---BaseForLoginActivity---";
    private RelativeLayout mContentView;
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before any content is set, so it runs before the
        // container is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContentView = new RelativeLayout(this);
        mContentView.setBackgroundColor(0);//在布局被添加之前，先给整个contentView设置一个透明背景色
        // Calls super so the container becomes the window content, bypassing the View overloads
        // below, which add into the container.
        super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        mContext = this;
        // mContext is set before initView so the subclass steps and the name-based lookups below
        // can use it.
        initView();
    }


    private void initView() {
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }


    @Override
    public void setContentView(View layoutResID) {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(layoutResID, layout);
    }

    @Override
    public void setContentView(View layoutResID, ViewGroup.LayoutParams params) {
        // Only one child is kept: each call clears the container before adding the new view.
        mContentView.removeAllViews();
        mContentView.addView(layoutResID, params);
        setStubClickListenerForView(layoutResID);
    }

    private void setStubClickListenerForView(View view) {
        if (!view.hasOnClickListeners()) {
            //当视图没有设置任何点击响应时，给他一个点击响应，防止点击穿透
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    /**
     * 获得真正的用于添加view的容器
     */
    public View getParentView() {
        return mContentView;
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 加载布局
     */
    protected abstract void loadViewLayout();

    /**
     * 获取参数
     */
    protected abstract void getExtraParams();

    /**
     * 查找控件
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 处理逻辑
     */
    protected abstract void processLogic();

    @Override
    public void setContentView(int layoutResID) {
        // Unlike the View overloads, the int and String versions replace the window content,
        // transparent container included.
        super.setContentView(layoutResID);
    }

    public void setContentView(String layout) {
        super.setContentView(ResourceUtil.getLayoutId(mContext, layout));
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String viewid) {
        // Resolves the id by name through ResourceUtil with mContext, so it needs onCreate to have
        // run.
        return super.findViewById(ResourceUtil.getId(mContext, viewid));
    }

    @Override
    public void onBackPressed() {
        //检查该Activity管理的fragment中有无需要处理返回事件的fragment
        if (!BackHandlerHelper.handleBackPress(this)) {
            // 如果Activity以及管理的Fragment中都不处理该事件，则调用 Activity.onBackPress()
            super.onBackPressed();
        }
    }
}
