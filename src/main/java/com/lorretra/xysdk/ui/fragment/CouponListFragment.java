package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.config.BillConfig;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The coupon picker of the pay screen: "不使用优惠券" and each coupon of the account, the ones the
 * price does not reach (or still locked) shown but not selectable. A pick goes to the select
 * listener and closes the page.
 */
public class CouponListFragment extends BaseFragment2 {
    private int ticketId;
    private int productPrice;
    private FragmentListeners.FragmentHideListener selectListener;
    private LinearLayout couponsLayout;

    public CouponListFragment() {
    }

    public CouponListFragment(int ticketId, int productPrice) {
        setArguments(new Bundle());
        setTicketId(ticketId);
        setProductPrice(productPrice);
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
        getArguments().putInt("ticketId", ticketId);
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
        getArguments().putInt("productPrice", productPrice);
    }

    public void setSelectListener(FragmentListeners.FragmentHideListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected String logTag() {
        return CouponListFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_coupon_list");
    }

    @Override
    protected void getParameter(Bundle bundle) {
        ticketId = bundle.getInt("ticketId");
        productPrice = bundle.getInt("productPrice");
    }

    @Override
    protected void initView(View view) {
        couponsLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_coupons"));
        view.findViewById(ResourceUtils.getWidgetId(context, "btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentListener.onFragmentHide(CouponListFragment.this);
            }
        });
    }

    @Override
    protected void initData() {
        updateData();
    }

    @Override
    public void updateData() {
        if (couponsLayout == null) {
            return;
        }
        couponsLayout.removeAllViews();
        addRow("不使用优惠券" + (ticketId < 0 ? " ✓" : ""), null, true);
        List<CouponBaseBean> coupons = BillConfig.getCouponsList();
        if (coupons == null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        for (CouponBaseBean coupon : coupons) {
            boolean usable = productPrice >= coupon.getOveramount() && coupon.getLocktime() <= now;
            String text = describe(coupon) + "  有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(coupon.getEnddate() * 1000))
                    + (usable ? "" : "（未满足使用条件）") + (coupon.getId() == ticketId ? " ✓" : "");
            addRow(text, coupon, usable);
        }
    }

    private void addRow(String text, final CouponBaseBean coupon, boolean usable) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setPadding(24, 24, 24, 24);
        row.setEnabled(usable);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onCouponSelect(coupon);
                fragmentListener.onFragmentHide(CouponListFragment.this);
            }
        });
        couponsLayout.addView(row);
    }

    /** The coupon in words, e.g. 满1元减0.1元, 8.5折券, 5元可拆分代金券. */
    static String describe(CouponBaseBean coupon) {
        DecimalFormat yuan = new DecimalFormat("0.##");
        if (CouponBaseBean.CATEGORY_DISCOUNT.equals(coupon.getCategory())) {
            return yuan.format(coupon.getRate() / 10.0) + "折券";
        } else if (CouponBaseBean.CATEGORY_SPLIT_VOUCHER.equals(coupon.getCategory())) {
            return yuan.format(coupon.getMreduceamount() / 100.0) + "元可拆分代金券";
        }
        return "满" + yuan.format(coupon.getOveramount() / 100.0) + "元减" + yuan.format(coupon.getReduceamount() / 100.0) + "元";
    }
}
