/*
 * Shows the outcome of a payment or top-up: a title, a result line, the amount and two label/value
 * rows. newInstance packs these values into arguments, and getParameter copies them into fields.
 * initView binds the widgets, then initData wires the buttons and calls updateData, which writes
 * the stored values into the views. Both buttons end in the same hide request to fragmentListener.
 * loadData issues three requests through ApiClient2, each with its own callback.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.StringResUtils;

/**
 * 支付结果
 *
 */

public class PayResultFragment extends BaseFragment2 {

    private TextView backButton;
    private TextView titleView;
    private TextView resultView;
    private TextView costView;
    private TextView label1View;
    private TextView text1View;
    private TextView label2View;
    private TextView text2View;
    private TextView closeButton;

    /**
     * Starts at -1 so that, until arguments are read, neither known result type matches in
     * updateData.
     */
    private int resultType = -1;

    private String cost;
    private String label1;
    private String label2;
    private String text1;
    private String text2;

    /**
     * Only builds the fragment and its arguments; showing it is left to the caller, unlike the QR
     * dialog, which shows itself.
     */
    public static PayResultFragment newInstance(int type, String cost, String label1, String label2, String text1, String text2) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("cost", cost);
        bundle.putString("label1", label1);
        bundle.putString("label2", label2);
        bundle.putString("text1", text1);
        bundle.putString("text2", text2);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getParameter(Bundle bundle) {
        resultType = bundle.getInt("type");
        cost = bundle.getString("cost");
        label1 = bundle.getString("label1");
        label2 = bundle.getString("label2");
        text1 = bundle.getString("text1");
        text2 = bundle.getString("text2");
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding is delegated to fragmentListener; if none is set, the button does
                // nothing.
                if (fragmentListener != null) fragmentListener.onFragmentHide(PayResultFragment.this);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reuses the back button's handler through performClick, so both
                // buttons always behave the same.
                backButton.performClick();
            }
        });
        // The texts are filled only after both click listeners are set, using views that initView
        // has already bound.
        updateData();
    }

    @Override
    protected void initView(View layView) {
        backButton = layView.findViewById(ResourceUtils.getWidgetId(context, "btn_back"));
        titleView = layView.findViewById(ResourceUtils.getWidgetId(context, "tv_title"));
        resultView = layView.findViewById(ResourceUtils.getWidgetId(context, "tv_pay_result"));
        costView = layView.findViewById(ResourceUtils.getWidgetId(context, "tv_cost"));
        label1View = layView.findViewById(ResourceUtils.getWidgetId(context, "tv_label_1"));
        text1View = layView.findViewById(ResourceUtils.getWidgetId(context, "tv_text_1"));
        label2View = layView.findViewById(ResourceUtils.getWidgetId(context, "tv_label_2"));
        text2View = layView.findViewById(ResourceUtils.getWidgetId(context, "tv_text_2"));
        closeButton = layView.findViewById(ResourceUtils.getWidgetId(context, "btn_close_page"));
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(context, "xy_fragment_pay_result");
    }

    @Override
    protected void loadData() {
        // The three requests are independent of each other and of the values shown on this page.
        ApiClient2.getAccountInfo(new FragmentCallbacks.ResultCallback<AccountResultBean>() {
            @Override
            public void onSuccess(AccountResultBean response) {

            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
        ApiClient2.getLevelInfo(new FragmentCallbacks.ResultCallback<LevelResultBean>() {
            @Override
            public void onSuccess(LevelResultBean response) {

            }
            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
        ApiClient2.getCoupons(0, SdkConfig.validStateLabel, new FragmentCallbacks.ResultCallback<CouponOwnedInfo>() {
            @Override
            public void onSuccess(CouponOwnedInfo response) {

            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    @Override
    protected String logTag() {
        // The fully qualified class name serves as the log tag.
        return PayResultFragment.class.getName();
    }

    @Override
    public void updateData() {
        // Type 0 selects the top-up title and success message, and type 1 selects the payment
        // ones; any other value leaves both texts unchanged.
        if (resultType == 0) {
            titleView.setText(StringResUtils.getString(getContext(), "xy_title_xyb_recharge"));
            resultView.setText(StringResUtils.getString(getContext(), "xy_tips_recharge_success"));
        } else if (1 == resultType) {
            titleView.setText(StringResUtils.getString(getContext(), "xy_title_xy_pay"));
            resultView.setText(StringResUtils.getString(getContext(), "xy_tips_pay_success"));
        }
        // The amount is shown after the currency symbol and a space, so a cost of "6.00" appears
        // as the symbol followed by " 6.00"; a null cost would be shown as the word null, because
        // of string concatenation.
        costView.setText(StringResUtils.getString(context, "xy_prefix_rmb_symbol") + " " + cost);
        // The label and value strings are set as passed in, so a null argument leaves the view
        // with empty text.
        label1View.setText(label1);
        label2View.setText(label2);
        text1View.setText(text1);
        text2View.setText(text2);
    }
}
