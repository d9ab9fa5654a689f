package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.StatisticsHelper;

/**
 * A dialog page of the SDK: arguments are read when it is created, then it inflates layoutId()
 * into rootView, binds and fills it, and sizes its window from initWindowWidth/Height.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;

    protected abstract void getParameter(Bundle bundle);

    protected abstract void initData();

    /** The statistics module of the page. */
    protected abstract String initModule();

    protected abstract View initView();

    protected abstract int initWindowHeight();

    protected abstract int initWindowWidth();

    protected abstract int layoutId();

    /** A dimension resource in pixels. */
    protected int getPx(String dimen) {
        return getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), dimen));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no arguments were set, so getParameter must accept a null
        // bundle.
        getParameter(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content, so this runs
        // before anything is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // rootView is set before initView() so initView can find its widgets in it; the view shown
        // is the one initView returns.
        rootView = inflater.inflate(layoutId(), container, false);
        View view = initView();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        StatisticsHelper.detailStatistics(getContext(), initModule(), "dialog");
        // Sized on every start, after the dialog is shown.
        getDialog().getWindow().setLayout(initWindowWidth(), initWindowHeight());
    }
}
