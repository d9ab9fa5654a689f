package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * The user's coupons.
 */
public class CouponOwnedInfo {
    /**
     * SdkCenterActivity counts null as no coupons.
     */
    private List<CouponBaseBean> tickets;

    public List<CouponBaseBean> getTickets() {
        return tickets;
    }
}
