/*
 * Drives a payment screen: it lists the payment-method items, picks a coupon, asks the server for
 * the final price and starts the chosen payment. initView builds payActionItems, initData wires
 * the buttons and preselects a method, and loadData fetches the account balance, the internal
 * rebate and the coupons. Each of these paths ends in selectOptimalCoupons, updateCouponsContainer
 * and updateCostContainer, which all read the shared selectedCoupon, internalRebate and the
 * checked item. The pay button hands a PaymentTask the resultHandler, whose message codes choose
 * between tips, QR dialogs, external activities and order polling. Success shows a
 * PayResultFragment, and payResultCode is reported to SdkConfig.payCallback when the view is
 * destroyed.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CalPriceResult;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.BillConfig;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.PaymentPoller;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.StatisticsHelper;
import com.lorretra.xysdk.tools.SystemProps;
import com.lorretra.xysdk.ui.fragment.FragmentHost.ResponseCallback;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.utils.DialogUtils;
import com.lorretra.xysdk.utils.StringResUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.view.PayActionItemView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for method items (onActionChecked), for the coupon list (onCouponSelect)
 * and for payment results (onSuccess, onFailure). All of these funnel into the same refresh
 * methods.
 */
public class PayFragment extends BaseFragment2
        implements FragmentListeners.FragmentHideListener, FragmentHost.PayResultListener, PayActionItemView.ActionCheckedListener {

    private TextView backButton;
    private TextView titleText;
    private TextView accountText;
    private TextView productNameText;
    private TextView amountText;
    private TextView couponInfoText;
    private TextView payValueText;
    private TextView rechargeButton;
    private TextView payButton;
    private TextView reduceText;

    /**
     * Attached to the coupon row only while coupons are usable and present; updateCouponsContainer
     * detaches it first on every call.
     */
    private View.OnClickListener couponClickListener;

    private PayResultFragment payResultFragment;
    /**
     * Outcome code passed to SdkConfig.payCallback in onDestroyView. It stays 204 if nothing is
     * attempted. resultHandler sets 203 when a QR dialog or external payment page is launched and
     * 205 when an error tip is shown; 202 is set once the result fragment is shown, which also
     * makes updateData close this screen.
     */
    private int payResultCode = 204;

    /**
     * Payment-method items in the order their positions were assigned, so a list index equals the
     * position each item reports to onActionChecked. onActionChecked unchecks every item except
     * the tapped one.
     */
    private List<PayActionItemView> payActionItems = new LinkedList<>();
    /**
     * Coupon sent with the price request and with the payment; null means no coupon. It is set by
     * selectOptimalCoupons or by the coupon list through onCouponSelect.
     */
    private CouponBaseBean selectedCoupon;

    /**
     * Timestamp of the newest getCalPrice request. Replies carrying a different time are dropped,
     * so an older, slower reply cannot overwrite the price of the current selection.
     */
    private long lastRequestTime = 0;

    private LoadingView loadingView;

    private TextView originalPriceText;

    private TextView internalNameText;
    private TextView internalReduceText;
    private TextView couponReduceText;
    private TextView xybTipsText;
    private TextView arrowButton;

    private LinearLayout xybLayout;
    private LinearLayout reduceLayout;
    private LinearLayout originalPriceLayout;
    private LinearLayout internalReduceLayout;
    private LinearLayout couponReduceLayout;
    private TextView remainingInfoText;
    /**
     * Internal rebate as a percentage of the price, filled by requestInternalRebate; 0 means none.
     * Always read through getInternalRebate, which forces 0 for custom-app and recharge orders.
     */
    private double internalRebate = 0;
    /**
     * Created the first time the coupon list opens and reused afterwards, with its ticket id and
     * price refreshed on each opening.
     */
    private CouponListFragment couponListFragment;

    static {
        new HashMap<>();
    }

    /**
     * Factory with an empty argument bundle; getParameter reads nothing from it.
     */
    public static PayFragment newInstance() {
        Bundle bundle = new Bundle();
        PayFragment fragment = new PayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String logTag() {
        return PayFragment.class.getName();
    }

    @Override
    protected int layoutId() {
        // Layout and widget ids are looked up by name through ResourceUtils rather than taken from
        // generated R fields, so the names used here must match the ids in the layout.
        return ResourceUtils.getLayId(context, "xy_fragment_pay_new");
    }

    @Override
    protected void getParameter(Bundle bundle) {
    }

    @Override
    protected void initView(View view) {
        xybTipsText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_xyb_tips"));
        arrowButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_arrow"));

        originalPriceLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_original_price"));
        TextView couponTitle = view.findViewById(ResourceUtils.getWidgetId(context, "tv_coupon_title"));

        originalPriceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_origninal_price"));
        xybLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_xyb"));
        accountText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_account"));
        backButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_back"));
        titleText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_title"));
        amountText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_amount"));
        productNameText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_product_name"));
        couponInfoText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_coupon_info"));
        reduceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_reduce"));
        payValueText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_pay_value"));
        remainingInfoText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_remaining_info"));
        rechargeButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_recharge"));
        payButton = view.findViewById(ResourceUtils.getWidgetId(context, "btn_pay"));
        loadingView = view.findViewById(ResourceUtils.getWidgetId(context, "loading_view"));

        reduceLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_reduce"));
        internalReduceLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_internal_reduce"));
        couponReduceLayout = view.findViewById(ResourceUtils.getWidgetId(context, "ll_coupon_reduce"));

        internalNameText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_internal_name"));
        internalReduceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_internal_reduce"));
        couponReduceText = view.findViewById(ResourceUtils.getWidgetId(context, "tv_coupon_reduce"));

        // The platform-coin item (mode 0) is hidden and removed from the grid when recharging is
        // disallowed, when the order carries a custom app id or when the order is itself a
        // recharge. Positions then run 0 to 2 instead of 0 to 3, and isSelectXyPay can never be
        // true.
        if (!SdkConfig.rechargeAllowed || !TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId())
                || isRecharge(SdkConfig.paymentInfo)) {
            view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_xyb")).setVisibility(View.GONE);
            ((GridLayout) (view.findViewById(ResourceUtils.getWidgetId(context, "grid_layout")))).removeView(view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_xyb")));
            xybLayout.setVisibility(View.GONE);
            int order = 0;

            // Positions are handed out with order++ in the same sequence in which items are
            // appended, which keeps position and list index equal for onActionChecked.
            PayActionItemView xyb = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_wechat"));
            xyb.setPosition(order++);
            xyb.setPayMode(4);
            xyb.setListener(this);
            payActionItems.add(xyb);
            PayActionItemView ali = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_ali"));
            ali.setPosition(order++);
            ali.setListener(this);
            ali.setPayMode(2);
            payActionItems.add(ali);

            PayActionItemView wx = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_wx_h5"));
            wx.setPosition(order++);
            wx.setListener(this);

            wx.setPayMode(3);

            payActionItems.add(wx);
        } else {
            // Full set: platform coin at position 0, then modes 4, 2 and 3 at positions 1 to 3.
            int order = 0;

            PayActionItemView xyb = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_xyb"));
            xyb.setPosition(order++);
            xyb.setPayMode(0);
            xyb.setListener(this);
            payActionItems.add(xyb);

            PayActionItemView wechat = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_wechat"));
            wechat.setPosition(order++);
            wechat.setPayMode(4);
            wechat.setListener(this);
            payActionItems.add(wechat);

            PayActionItemView ali = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_ali"));
            ali.setPosition(order++);
            ali.setListener(this);
            ali.setPayMode(2);
            payActionItems.add(ali);

            PayActionItemView wx = view.findViewById(ResourceUtils.getWidgetId(context, "pay_action_wx_h5"));
            wx.setPosition(order++);
            wx.setListener(this);

            wx.setPayMode(3);

            payActionItems.add(wx);
        }
    }

    /**
     * True only for the two customInfo markers compared below; an empty customInfo returns false
     * before any comparison. Recharge orders get no platform-coin option, no coupons and no
     * internal rebate.
     */
    private boolean isRecharge(PaymentInfo paymentInfo) {
        if (TextUtils.isEmpty(paymentInfo.getCustomInfo())) {
            return false;
        }
        if (paymentInfo.getCustomInfo().equals("recharge_rebate")) {
            return true;
        } else if (paymentInfo.getCustomInfo().equals("month_recharge_privilege")) {
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        // Masks the number as its first three characters, four asterisks and everything from index
        // 7, so 12345678901 becomes 123****8901. This needs at least seven characters.
        if (!SdkConfig.phoneNumber.trim().isEmpty()) {
            accountText.setText(SdkConfig.phoneNumber.substring(0, 3) + "****" + SdkConfig.phoneNumber.substring(7));
        }
        couponClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowCouponList();
            }
        };
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        titleText.setText(StringResUtils.getString(getContext(), "xy_title_" + "xy_pay"));
        amountText.setText(getAmount());
        // When the product name equals the fixed literal, the product body is shown instead;
        // onShowPayResultFragment repeats the same rule.
        productNameText.setText(SdkConfig.paymentInfo.getProductName().equals("逍遥币充值") ? SdkConfig.paymentInfo.getProductBody() : SdkConfig.paymentInfo.getProductName());
        // The amount is in cents: 12345 becomes 123.45 after division and truncation to two
        // places, and getStandString then adds the currency sign and two decimals.
        originalPriceText.setText(getStandString(PayFragment.convertRate2DecimalDown((double) SdkConfig.paymentInfo.getAmount() / 100.0)));

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowRecharge();
            }
        });
        // Stays disabled until a method is checked; onActionChecked and checkRemainingSum decide
        // when it is enabled.
        payButton.setEnabled(false);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the payment starts, the button is disabled for 2000 ms to block repeated
                // payment requests from quick taps. The delayed task does not re-enable it if the
                // button has no context.
                onShowEnsureDialog();
                payButton.setEnabled(false);

                payButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (payButton != null && payButton.getContext() != null) {
                            payButton.setEnabled(true);
                        }

                    }
                }, 2000);
            }
        });
        // Preselects a default method by platform: per the comments, WeChat H5 (mode 3) on phones
        // and WeChat (mode 4) elsewhere.
        for (int i = 0; i < payActionItems.size(); i++) {

            if (SystemProps.platformIsPhone() && 3 == payActionItems.get(i).getPayMode()) {
                //手机默认选中微信H5
                payActionItems.get(i).setChecked(true);
            } else if (!SystemProps.platformIsPhone() && 4 == payActionItems.get(i).getPayMode()) {
                //非手机默认选中微信
                payActionItems.get(i).setChecked(true);
            }
        }

    }



    /**
     * Sends the payment for the first checked item. BillConfig.setReloadBill(true) is set first,
     * and the loading view stays up until resultHandler dismisses it, which it does for every
     * message.
     */
    private void onShowEnsureDialog() {
        BillConfig.setReloadBill(true);
        loadingView.showLoading();
        PayActionItemView currAction = null;
        for (int i = 0; i < payActionItems.size(); i++) {
            if (payActionItems.get(i).isChecked()) {
                currAction = payActionItems.get(i);
                break;
            }
        }


        // The coupon id is sent only for non-zero modes; "0" means no coupon. updateCostContainer
        // uses the same rule.
        String ticketId = "0";
        if (selectedCoupon != null && currAction.getPayMode() != 0) {
            ticketId = String.valueOf(selectedCoupon.getId());
        }

        StatisticsHelper.clickStatistics(getContext(), "pay", "14", "");

        // PaymentTask reports back through resultHandler messages, whose what codes are dispatched
        // in handleMessage.
        PaymentTask task = new PaymentTask(resultHandler);
        task.doPay(currAction.getPayMode(), SdkConfig.paymentInfo, ticketId);
    }

    private void onShowRecharge() {
        XYSDK.showRecharge(getActivity().getApplicationContext());
    }

    /**
     * Builds the result fragment once and reuses it. The paid value is read from payValueText with
     * the currency sign stripped, so it reflects whatever updateCostContainer last rendered.
     * Without a fragment host the activity is finished instead. payResultCode becomes 202 in both
     * branches, and updateData later uses it to close this screen.
     */
    private void onShowPayResultFragment() {
        if (fragmentHost != null) {
            if (payResultFragment == null) {
                PayActionItemView payActionItemView = null;
                for (int i = 0; i < payActionItems.size(); i++) {
                    if (payActionItems.get(i).isChecked()) {
                        payActionItemView = payActionItems.get(i);
                        break;
                    }
                }
                String payValue = payValueText.getText().toString();
                String roleKey = StringResUtils.getString(context, "xy_role_name");
                String productKey = StringResUtils.getString(context, "xy_product_name");
                String role = SdkConfig.paymentInfo.getRoleName();
                String body = SdkConfig.paymentInfo.getProductName().equals("逍遥币充值") ? SdkConfig.paymentInfo.getProductBody() : SdkConfig.paymentInfo.getProductName();
                payResultFragment = PayResultFragment.newInstance(1, payValue.replace("\uffe5", ""), roleKey, productKey, role, body);
                payResultFragment.setIndex(getIndex() + 1);
                payResultFragment.setFragmentChangeListener(fragmentHost);
            }
            fragmentHost.onFragmentShow(payResultFragment);
        } else {
            getActivity().finish();
        }
        payResultCode = 202;
    }

    private void onShowCouponList() {
        if (fragmentHost != null) {
            // The current coupon id, or -1 when there is none, tells the list which entry to mark.
            int currentCouponIndex = selectedCoupon == null ? -1 : selectedCoupon.getId();

            double internalRebate = getInternalRebate();
            int productPrice= SdkConfig.paymentInfo.getAmount();

            // The price passed to the list is scaled by the rebate percentage and truncated by the
            // int cast. For example, 9999 cents at 90 gives 8999. This matches the formula in
            // selectOptimalCoupons, so both apply coupon thresholds to the same amount.
            if(internalRebate > 0){
                productPrice = (int)((double)productPrice * (getInternalRebate()/100));
            }

            if (couponListFragment == null) {
                couponListFragment = new CouponListFragment(currentCouponIndex, productPrice);
                couponListFragment.setIndex(getIndex() + 1);
                couponListFragment.setProductPrice(productPrice);
                couponListFragment.setFragmentChangeListener(fragmentHost);
                couponListFragment.setSelectListener(this);
            } else {
                couponListFragment.setTicketId(currentCouponIndex);
                couponListFragment.setProductPrice(productPrice);
                couponListFragment.updateData();
            }
            fragmentHost.onFragmentShow(couponListFragment);
        }
    }

    /**
     * 获取账户余额
     */
    private void requestAccount() {
        // Skipped when BillConfig reports the balance as current. On success only the balance text
        // is refreshed, through getAmount from BillConfig.billAmount; a failure leaves the display
        // as it was.
        if (BillConfig.needUpdateAccount()) {
            ApiClient2.getAccountInfo(new ResponseCallback<AccountResultBean>() {
                @Override
                public void onSuccess(AccountResultBean result) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            amountText.setText(getAmount());
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Guards syncCouponsData against a second request while one is in flight; both callbacks clear
     * it.
     */
    boolean couponSyncing = false;

    @Override
    protected void loadData() {

        // Runs the three fetches once per needLoadData cycle, and only after the view exists,
        // because their callbacks write to views.
        if (viewReady && needLoadData) {
            requestAccount();
            requestInternalRebate();
            requestCouponsData();
            needLoadData = false;
        }
    }


    /**
     * Stores the rebate on the callback thread, then on the UI thread re-runs coupon choice and
     * the price request only if the effective rebate is positive. A positive rebate lowers the
     * base price that coupon thresholds are compared against. updateData then rechecks whether the
     * balance is sufficient at the new rate.
     */
    public void requestInternalRebate() {
        ApiClient2.getInternalRebate(new ResponseCallback<Double>() {
            @Override
            public void onSuccess(Double data) {
                super.onSuccess(data);
                internalRebate = data;
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 有内部返利时重新选择优惠券并刷新界面
                        if (getInternalRebate() > 0) {
                            selectOptimalCoupons();
                            updateCouponsContainer();
                            updateCostContainer();
                            updateData();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    private void requestCouponsData() {
        // A null cached list means coupons were never fetched, so a sync is started behind the
        // loading view; otherwise the cached list is used at once.
        if (BillConfig.getCouponsList() == null) {
            loadingView.showLoading();
            syncCouponsData();
        } else {
            selectOptimalCoupons();
            updateCouponsContainer();
            updateCostContainer();
        }
    }

    /**
     * 同步优惠券数据
     */
    private void syncCouponsData() {
        // Success and failure both refresh the coupon choice and the price in the same way;
        // updateCostContainer returns early while BillConfig's coupon list is null.
        if (couponSyncing) {
            return;
        }
        couponSyncing = true;
        final int type = SdkConfig.couponQueryType;
        ApiClient2.getCoupons(0, type, new ResponseCallback<CouponOwnedInfo>() {
            @Override
            public void onSuccess(CouponOwnedInfo result) {
                couponSyncing = false;
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        selectOptimalCoupons();
                        updateCouponsContainer();
                        updateCostContainer();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                couponSyncing = false;
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        selectOptimalCoupons();
                        updateCouponsContainer();
                        updateCostContainer();
                    }
                });

            }
        });

    }

    /**
     * 选择最优优惠券
     */
    private void selectOptimalCoupons() {
        // Chooses the coupon with the largest deduction in cents, measured against the
        // rebate-scaled price. No coupon is used when ftBit4Allowed is false, for custom-app
        // orders or for recharges.
        if (!SdkConfig.ftBit4Allowed || !TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId())
                || isRecharge(SdkConfig.paymentInfo)) {
            selectedCoupon = null;
            return;
        }
        List<CouponBaseBean> coupons = getValidCoupon();
        if (coupons != null && !coupons.isEmpty()) {

            double internalRebate = getInternalRebate();
            int productPrice= SdkConfig.paymentInfo.getAmount();
            if(internalRebate > 0){
                productPrice = (int)((double)productPrice * (getInternalRebate()/100));
            }

            int index = -1;
            double maxDeduction = 0;
            for (int i = 0; i < coupons.size(); i++) {
                CouponBaseBean coupon = coupons.get(i);
                // Coupons whose locktime, in epoch seconds, is still in the future are skipped.
                if (coupon.getLocktime() > System.currentTimeMillis() / 1000) {
                    continue;
                }
                // Discount coupons deduct (100 - rate)% of the price, capped by reduceamount when
                // it is positive. With price 9000, rate 85 and cap 1000, the raw 1350 is capped to
                // 1000; a voucher reducing 1200 with threshold 8000 would then win. Because the
                // comparison is strict, ties keep the earlier coupon.
                if (CouponBaseBean.CATEGORY_DISCOUNT.equals(coupon.getCategory())) {
                    if (productPrice < coupon.getOveramount()) {
                        continue;
                    }
                    double price = (100 - coupon.getRate()) * productPrice / 100.0;
                    if (coupon.getReduceamount() > 0) {
                        price = Math.min(coupon.getReduceamount(), price);
                    }
                    if (price > maxDeduction) {
                        maxDeduction = price;
                        index = i;
                    }
                } else if (CouponBaseBean.CATEGORY_VOUCHER.equals(coupon.getCategory())) {
                    // Plain and split vouchers are compared by their fixed reduceamount once the
                    // price reaches overamount.
                    if (productPrice >= coupon.getOveramount() && coupon.getReduceamount() > maxDeduction) {
                        maxDeduction = coupon.getReduceamount();
                        index = i;
                    }
                } else if (CouponBaseBean.CATEGORY_SPLIT_VOUCHER.equals(coupon.getCategory())) {
                    if (productPrice >= coupon.getOveramount() && coupon.getReduceamount() > maxDeduction) {
                        maxDeduction = coupon.getReduceamount();
                        index = i;
                    }
                }
            }
            // index stays -1 when no coupon qualifies or every deduction is 0, because
            // maxDeduction starts at 0; no coupon is selected then.
            if (index < 0) {
                selectedCoupon = null;
            } else {
                selectedCoupon = coupons.get(index);
            }

        } else {
            selectedCoupon = null;
        }
    }

    private List<CouponBaseBean> getValidCoupon() {
        // Can be null when coupons were never loaded, so every caller checks for null.
        List<CouponBaseBean> validCoupons = BillConfig.getCouponsList();
        removeFreezeCoupon(validCoupons);
        return validCoupons;
    }


    /**
     * 冻结优惠券的过滤，目前不做处理
     */
    private void removeFreezeCoupon(List<CouponBaseBean> coupons) {
    }

    /**
     * 更新优惠券布局
     */
    private void updateCouponsContainer() {
        // Returns if the fragment is not attached, because asynchronous callbacks that call this
        // may arrive after it was removed.
        if (!isAdded()) {
            return;
        }
        int textColor = ResourceUtils.getColorID(context, "xysdk_title_color");
        int subtextColor = ResourceUtils.getColorID(context, "xy_gray");
        // Starts from a hidden, non-clickable coupon row and makes it visible and clickable only
        // once coupons are usable and present. The unavailable and no-coupon texts are written
        // into the still-hidden info view.
        couponReduceLayout.setOnClickListener(null);
        arrowButton.setVisibility(View.GONE);
        couponInfoText.setVisibility(View.GONE);
        couponReduceLayout.setVisibility(View.GONE);
        // 判断是否内部币支付，内部币支付时隐藏优惠券
        if (isSelectXyPay() || !SdkConfig.ftBit4Allowed || !TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId())
                || isRecharge(SdkConfig.paymentInfo)) {
            couponInfoText.setText(StringResUtils.getString(context, "xy_tips_currently_unavailable"));
            return;
        }

        List<CouponBaseBean> coupons = getValidCoupon();
        if (coupons == null || coupons.isEmpty()) {
            couponInfoText.setText(StringResUtils.getString(context, "xy_tips_no_coupons"));
            return;
        }

        couponReduceLayout.setOnClickListener(couponClickListener);
        arrowButton.setVisibility(View.VISIBLE);
        couponInfoText.setVisibility(View.VISIBLE);
        couponReduceLayout.setVisibility(View.VISIBLE);

        CouponBaseBean bestCoupon = selectedCoupon;

        if (bestCoupon == null) {
            couponInfoText.setText(StringResUtils.getString(context, "xy_tips_no_use_coupon"));
        } else {
            // The discount rate is shown in tenths from its first two digits: rate 85 gives 8.5,
            // and a one-digit rate such as 5 gives 0.5.
            if (CouponBaseBean.CATEGORY_DISCOUNT.equals(bestCoupon.getCategory())) {
                String rate = String.valueOf(selectedCoupon.getRate());
                if (rate.length() == 1) {// 有个折扣为5的
                    couponInfoText.setText("已使用0." + rate + "折券");
                } else {
                    couponInfoText.setText("已使用" + rate.substring(0, 1) + "." + rate.substring(1, 2) + "折券");
                }
            } else if (CouponBaseBean.CATEGORY_VOUCHER.equals(bestCoupon.getCategory())) {
                // A voucher with no threshold shows its mreduceamount, so 1000 shows as 10.
                // Otherwise the threshold and the reduction are both shown, with 5000 and 1000
                // giving 50 and 10, formatted with at most two decimals.
                if (bestCoupon.getOveramount() == 0) {
                    double reduce = bestCoupon.getMreduceamount();
                    String amount = new DecimalFormat("0.##").format(reduce / 100.0D);
                    couponInfoText.setText("已使用" + amount + "元无门槛代金券");
                } else {
                    double reduce = bestCoupon.getReduceamount();// 减
                    double over = bestCoupon.getOveramount();// 满

                    DecimalFormat df = new DecimalFormat("0.##");
                    String d_reduce = df.format(reduce / 100.0D);
                    String d_over = df.format(over / 100.0D);
                    couponInfoText.setText("已使用满" + d_over + "减" + d_reduce);
                }
            } else if (CouponBaseBean.CATEGORY_SPLIT_VOUCHER.equals(bestCoupon.getCategory())) {
                double reduce = bestCoupon.getMreduceamount();
                String amount = new DecimalFormat("0.##").format(reduce / 100.0D);
                couponInfoText.setText("已使用" + amount + "元可拆分代金券");
            }

        }
    }

    /**
     * 判断平台币支付是否选中
     */
    private boolean isSelectXyPay() {
        // Only the first checked item is examined; the result is true only when that item has mode
        // 0.
        for (int i = 0; i < payActionItems.size(); i++) {
            if (payActionItems.get(i).isChecked()) {
                if (payActionItems.get(i).getPayMode() == 0) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Non-positive input gives 0. Otherwise the value goes through
     * StringResUtils.getUnsignedAmount as a string and is rounded half-up to two places.
     */
    public static double convertRate2Decimal(double rate) {
        if (rate == 0 || rate < 0) {
            return 0;
        }
        return new BigDecimal(StringResUtils.getUnsignedAmount(rate)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Truncates at two places, so 12.349 becomes 12.34. Non-positive input returns 0 before the
     * abs call.
     */
    public static double convertRate2DecimalDown(double rate) {
        if (rate == 0 || rate < 0) {
            return 0;
        }

        return BigDecimal.valueOf(Math.abs(rate)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * Unlike the other two methods, this accepts negative input and makes it positive first;
     * callers prepend the minus sign themselves.
     */
    public static double convertRate2DecimalBeMinus(double rate) {
        return new BigDecimal(StringResUtils.getUnsignedAmount(Math.abs(rate))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Formats the value with the fullwidth currency sign and exactly two decimals;
     * onShowPayResultFragment strips that sign again.
     */
    private String getStandString(double dSrc) {
        double dBigDecimal = new BigDecimal(convertRate2DecimalBeMinus(dSrc)).doubleValue();

        String sRet = "\uffe5" + String.format("%.2f", dBigDecimal);

        return sRet;
    }

    /**
     * 更新金额布局
     */
    private void updateCostContainer() {

        if (!isAdded()) {
            return;
        }
        // Skipped while the coupon list is null or the balance still needs updating.
        if (getValidCoupon() == null || BillConfig.needUpdateAccount()) {//没有优惠券列表或者没有帐户余额时不做显示
            return;
        }
        reduceLayout.setVisibility(View.GONE);
        originalPriceLayout.setVisibility(View.VISIBLE);
        PayActionItemView currAction = null;
        for (int i = 0; i < payActionItems.size(); i++) {
            if (payActionItems.get(i).isChecked()) {
                currAction = payActionItems.get(i);
                break;
            }
        }


        // Same ticket rule as onShowEnsureDialog: mode 0 and no coupon both send "0".
        String ticketId = "0";
        if (selectedCoupon != null && currAction.getPayMode() != 0) {
            ticketId = String.valueOf(selectedCoupon.getId());

        }

        loadingView.showLoading();
        // The timestamp is stored before the call, and the result carries it back for the
        // comparison in the callback.
        lastRequestTime = System.currentTimeMillis();
        ApiClient2.getCalPrice(SdkConfig.paymentInfo, ticketId, lastRequestTime, new ResponseCallback<CalPriceResult>() {
            @Override
            public void onSuccess(final CalPriceResult result) {
                super.onSuccess(result);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        // A reply to an older request is dropped once a newer request has been
                        // sent; the loading view is dismissed first either way.
                        if (result.getRequestTime() != lastRequestTime) {
                            return;
                        }

                        // 判断是否有优惠券数据、无数据不做显示
                        if (selectedCoupon != null && result.getTicket() == null && !isSelectXyPay()) {
                            return;
                        }

                        // Amounts are in cents: amount 10000 and payAmount 8500 give a saving of
                        // 1500, shown as -￥15.00 beside a payable ￥85.00.
                        double saveAmount = (double) (result.getAmount() - result.getPayAmount());
                        payValueText.setText(getStandString(PayFragment.convertRate2DecimalDown((double) result.getPayAmount() / 100.0D)));
                        reduceText.setText("-" + getStandString(PayFragment.convertRate2DecimalBeMinus((double) saveAmount / 100)));

                        // 优惠券优惠金额
                        if (result.getTicket() != null) {
                            couponReduceText.setTextColor(Color.parseColor("#FFFF4F00"));
                            couponReduceText.setTypeface(null, Typeface.BOLD);
                            couponReduceText.setText("-" + getStandString(PayFragment.convertRate2Decimal(result.getTicket().getDeduct() / 100D)));
                        } else {
                            couponReduceText.setText(selectedCoupon == null ? "未使用" : "");
                            couponReduceText.setTextColor(getResources().getColor(ResourceUtils.getColorID(context, "xysdk_gray_a")));
                            couponReduceText.setTypeface(null, Typeface.NORMAL);
                        }

                        // 返利优惠
                        if (result.getRebate() != null) {
                            internalNameText.setText(result.getRebate().getRate());
                            internalReduceText.setText("-" + getStandString(PayFragment.convertRate2DecimalBeMinus((double) result.getRebate().getDeduct() / 100)));
                            internalReduceLayout.setVisibility(View.VISIBLE);
                        } else {
                            internalReduceLayout.setVisibility(View.GONE);
                        }

                        // 有优惠
                        if (result.getTicket() != null && result.getRebate() != null) {
                            reduceLayout.setVisibility(View.VISIBLE);
                        } else {
                            reduceLayout.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                // getActivity can be null after the fragment is removed, so the UI-thread step is
                // skipped in that case.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Forces 0 for orders with a custom app id or a recharge marker, which turns off rebate
     * scaling in coupon choice, in the coupon list and in the balance check.
     */
    public double getInternalRebate() {
        if (!TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId())
                || isRecharge(SdkConfig.paymentInfo)) {
            return 0D;
        }
        return internalRebate;
    }

    /**
     * Converts the balance from cents into currency units; a zero or negative balance is shown as
     * 0.
     */
    private String getAmount() {
        double amount = 0.0D;
        if (BillConfig.billAmount > 0) {
            amount = (double) BillConfig.billAmount / 100.0D;
        }

        return StringResUtils
                .getUnsignedAmount(amount);
    }

    /**
     * For mode 0, compares the balance in cents with the order amount scaled by the rebate, so
     * 10000 at 90 needs 9000. A smaller balance shows the shortfall notice and recharge button and
     * disables pay; a sufficient one leaves the button as onActionChecked set it. Other modes hide
     * these views and enable pay when any item is checked.
     */
    private void checkRemainingSum() {
        remainingInfoText.setVisibility(View.GONE);
        rechargeButton.setVisibility(View.GONE);
        if (isSelectXyPay()) {
            xybTipsText.setVisibility(View.VISIBLE);
            double amountNeeded = SdkConfig.paymentInfo.getAmount();

            if (getInternalRebate() != 0) {
                amountNeeded = amountNeeded * (getInternalRebate() / 100);
            }

            if (BillConfig.billAmount < amountNeeded) {
                remainingInfoText.setVisibility(View.VISIBLE);
                rechargeButton.setVisibility(View.VISIBLE);
                payButton.setEnabled(false);
            }
        } else {
            xybTipsText.setVisibility(View.GONE);
            for (int i = 0; i < payActionItems.size(); i++) {
                if (payActionItems.get(i).isChecked()) {
                    payButton.setEnabled(true);
                    return;
                }
            }
        }
    }

    @Override
    public void onActionChecked(int index) {
        payButton.setEnabled(false);
        for (int i = 0; i < payActionItems.size(); i++) {
            if (i == index) {
                payButton.setEnabled(true);
            } else {
                payActionItems.get(i).setChecked(false);
            }
        }
        updateCouponsContainer();
        updateCostContainer();
        checkRemainingSum();
    }

    /**
     * 处理支付请求的结果
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.dismiss();
            switch (msg.what) {
                // Each error case marks the result as 205 and shows a tip; the screen stays open
                // for another try.
                case -18:
                    payResultCode = 205;
                    TipsUtils.showCenterTipsById(context, "xy_tips_unauthenticated_never_pay");
                    break;
                case 3030:
                    payResultCode = 205;
                    TipsUtils.showCenterTipsById(context, "xy_tips_coupons_disable_try_later");
                    break;
                case 3002:
                    payResultCode = 205;
                    TipsUtils.showCenterTipsById(context, "xy_tips_pay_error_please_contact_service");
                    break;
                case 2003:
                    onSuccess();
                    break;
                case 2029:
                    payResultCode = 205;
                    // The message object, when present, carries the failure text; an empty one
                    // falls back to the generic network-error tip.
                    String failedMsg = (String) msg.obj;
                    TipsUtils.showCenterTips(context, TextUtils.isEmpty(failedMsg) ? StringResUtils.getString(context, "xy_tips_network_error") : failedMsg);
                    break;
                case 3003:
                    payResultCode = 205;
                    TipsUtils.showCenterTipsById(context, "xy_tips_pay_error_please_try_again");
                    break;
                case 3001:
                    payResultCode = 205;
                    TipsUtils.showCenterTipsById(context, "xy_tips_network_error");
                    break;
                // The object is a JSON string. When its "from" field is non-empty, a toast shows
                // it and the break skips launching the payment activity. If parsing or the field
                // lookup throws, the activity built from the same string is started with request
                // code 1.
                case 2002:
                    payResultCode = 203;
                    Intent pingpp = DialogUtils.getPingPPIntent(getContext(), (String) msg.obj);
                    try {
                        JSONObject pingpp_parseData = new JSONObject((String) msg.obj);
                        final String pingPPFrom = "from:" + pingpp_parseData.getString("from");
                        if (!TextUtils.isEmpty(pingpp_parseData.getString("from"))) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast toast = Toast.makeText(getContext(), pingPPFrom, Toast.LENGTH_LONG);
                                    toast.show();

                                }
                            });
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(pingpp, 1);
                    break;

                // QR code payments open a dialog with this fragment as its listener, so the
                // dialog's success and failure callbacks land in this class.
                case 2000:
                    payResultCode = 203;
                    String weixinCode = (String) msg.obj;
                    PayQrCodeDialog.newInstance(getActivity(), msg.what, weixinCode, SdkConfig.lastUsername).setListener(PayFragment.this);
                    break;
                case 2001:
                    payResultCode = 203;
                    String aliCode = (String) msg.obj;
                    PayQrCodeDialog.newInstance(getActivity(), msg.what, aliCode, SdkConfig.lastUsername).setListener(PayFragment.this);
                    break;
                // Polls the order number from the JSON object, using the custom app id when one is
                // set and the game's app id otherwise. Without an order number the handler returns
                // without polling. A poll success runs onSuccess, and payResultCode is not changed
                // in this case.
                case 2030:
                    PaymentInfo paymentInfo = SdkConfig.paymentInfo;
                    String appId;
                    if (paymentInfo == null || TextUtils.isEmpty(paymentInfo.getCustomAppId())) {
                        appId = SdkConfig.gameParamInfo.getAppid();
                    } else {
                        appId = SdkConfig.paymentInfo.getCustomAppId();
                    }

                    String orderno = "";
                    try {
                        JSONObject jsonRet = new JSONObject(String.valueOf(msg.obj));
                        orderno = jsonRet.getString("orderno");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(orderno)) {
                        return;
                    }

                    PaymentPoller poller = new PaymentPoller(orderno, appId, true);

                    poller.setListener(new PaymentPoller.PollListener() {
                        @Override
                        public void onSuccess() {
                            PayFragment.this.onSuccess();
                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                    poller.start();

                    break;
                // The object string goes to the H5 charge web activity, which is started with the
                // same request code 1 as the case above, so onActivityResult handles both.
                case 1989:
                    payResultCode = 203;

                    Intent wxIntent = DialogUtils.getH5ChargeWebIntent(context, (String) msg.obj, SdkConfig.lastUsername);
                    startActivityForResult(wxIntent, 1);

                    break;

                // Closes the screen the same way the back button does.
                case 3:

                    backButton.performClick();

                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers both activities started from resultHandler. The "pay_result" extra
        // selects the outcome: an empty value is ignored, and any unknown value is handled like
        // "fail".
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                String msg;
                switch (result) {
                    case "success": {
                        onSuccess();
                    }
                    break;
                    case "invalid":
                        msg = "未安装支付插件";
                        TipsUtils.showCenterTips(context, msg);
                        // Every failure branch also clears the selected coupon through onFailure.
                        onFailure();
                        break;
                    case "fail":
                    default:
                        msg = "支付失败，请重新尝试";
                        TipsUtils.showCenterTips(context, msg);
                        onFailure();
                        break;
                    case "cancel":
                        msg = "取消支付";
                        TipsUtils.showCenterTips(context, msg);
                        onFailure();
                        break;
                }
            }
        }
    }

    @Override
    public void onCouponSelect(CouponBaseBean coupon) {
        selectedCoupon = coupon;
        updateCouponsContainer();
        updateCostContainer();
        AccountData.couponId = coupon == null ? "0" : String.valueOf(coupon.getId());
    }

    @Override
    public void onDestroyView() {
        // Reports the final payResultCode before the view goes away; the code is 204 if no payment
        // was tried.
        onPayCallback();
        super.onDestroyView();
    }

    private void onPayCallback() {
        if (SdkConfig.payCallback != null) {
            SdkConfig.payCallback.onPayFinished(payResultCode);
        }
    }

    @Override
    public void updateData() {
        amountText.setText(getAmount());
        checkRemainingSum();

        if (payResultCode == 202) {
            if (fragmentHost == null) {
                getActivity().finish();
            } else {
                fragmentHost.onFragmentHide(this);
            }
        }
    }

    @Override
    public void onFailure() {
        onCouponSelect(null);
    }

    @Override
    public void onSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onShowPayResultFragment();
            }
        });
    }

}
