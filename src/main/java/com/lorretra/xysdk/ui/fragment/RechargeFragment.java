package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.StringResUtils;

/**
 * The XY server's recharge page (or a recharge promotion) in a web view.
 */
public class RechargeFragment extends BaseFragment2 {
    private String url;
    private WebView webView;

    public static RechargeFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String logTag() {
        return RechargeFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_popup");
    }

    @Override
    protected void getParameter(Bundle bundle) {
        url = bundle.getString("url");
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(ResourceUtils.getWidgetId(context, "tv_title"))).setText(StringResUtils.getString(context, "xy_title_xyb_recharge"));
        // The popup layout is shared with the coupon and level pages, which leave the web view
        // unused.
        webView = view.findViewById(ResourceUtils.getWidgetId(context, "web_view"));
        view.findViewById(ResourceUtils.getWidgetId(context, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHost.onFragmentHide(RechargeFragment.this);
            }
        });
    }

    @Override
    protected void initData() {
        // Shown only by this page.
        webView.setVisibility(View.VISIBLE);
        // initData runs after initView, so webView is bound here.
        webView.loadUrl(url);
    }
}
