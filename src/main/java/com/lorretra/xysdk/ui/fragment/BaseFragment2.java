package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A page of the SDK: it inflates layoutId(), reads its arguments, binds its views, fills them, and
 * loads its data once the view is ready. fragmentHost is the activity showing it (when that is a
 * FragmentHost); fragmentListener is the host it was handed to show its own pages on.
 */
public abstract class BaseFragment2 extends Fragment {
    protected Context context;
    protected boolean viewReady;
    protected boolean needLoadData = true;
    protected FragmentHost fragmentHost;
    protected FragmentHost fragmentListener;
    private int index;

    protected abstract String logTag();

    protected abstract int layoutId();

    protected void getParameter(Bundle bundle) {
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected void loadData() {
    }

    /** The page is on top again. */
    public void updateData() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFragmentChangeListener(FragmentHost listener) {
        fragmentListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // fragmentHost stays null when the activity is not a FragmentHost; pages that close
        // through it need such an activity.
        if (context instanceof FragmentHost) {
            fragmentHost = (FragmentHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages built without arguments, such as CouponListFragment through its constructor, skip
        // getParameter and keep their field values.
        if (getArguments() != null) {
            getParameter(getArguments());
        }
        initView(view);
        initData();
        // Set after the views are bound and filled but before loadData, so loadData sees a ready
        // page.
        viewReady = true;
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so nothing treats it as ready meanwhile.
        viewReady = false;
        super.onDestroyView();
    }
}
