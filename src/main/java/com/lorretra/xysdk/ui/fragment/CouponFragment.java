package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

/**
 * Tells the user the coupons they were given.
 */
public class CouponFragment extends BaseFragment2 {
    private List<CouponBaseBean> coupons;

    public static CouponFragment newInstance(List<CouponBaseBean> coupons) {
        Bundle bundle = new Bundle();
        // The list travels as JSON under "coupons", the key getParameter reads it back from.
        bundle.putString("coupons", new Gson().toJson(coupons));
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String logTag() {
        return CouponFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_popup");
    }

    @Override
    protected void getParameter(Bundle bundle) {
        coupons = new Gson().fromJson(bundle.getString("coupons"), new TypeToken<List<CouponBaseBean>>() { }.getType());
    }

    @Override
    protected void initView(View view) {
        StringBuilder text = new StringBuilder();
        // Each coupon ends with a newline: two coupons give "满1元减0.1元\n8.5折券\n".
        for (CouponBaseBean coupon : coupons) {
            text.append(CouponListFragment.describe(coupon)).append('\n');
        }
        ((TextView) view.findViewById(ResourceUtils.getWidgetId(context, "tv_title"))).setText("恭喜获得" + coupons.size() + "张优惠券");
        ((TextView) view.findViewById(ResourceUtils.getWidgetId(context, "tv_content"))).setText(text);
        view.findViewById(ResourceUtils.getWidgetId(context, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the activity host, not through fragmentListener.
                fragmentHost.onFragmentHide(CouponFragment.this);
            }
        });
    }

    @Override
    protected void initData() {
    }
}
