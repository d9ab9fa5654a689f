package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.bean.CouponBaseBean;

/**
 * What a page tells the page below it when it hides.
 */
public interface FragmentListeners {

    /**
     * CouponListFragment calls this before it hides itself.
     */
    interface FragmentHideListener {
        /** The coupon chosen, or null for none. */
        void onCouponSelect(CouponBaseBean coupon);
    }
}
