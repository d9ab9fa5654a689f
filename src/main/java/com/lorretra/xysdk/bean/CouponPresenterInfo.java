package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Coupons given to the user since the last login: each coupon and how many of it.
 */
public class CouponPresenterInfo {
    private List<Info> presenttickets;

    public static class Info {
        /**
         * Copies of this one coupon, so entries with count 3 and 1 mean 4 coupons given.
         */
        private int count;
        private CouponBaseBean ticket;

        public int getCount() {
            return count;
        }

        public CouponBaseBean getTicket() {
            return ticket;
        }
    }

    public List<Info> getPresenttickets() {
        return presenttickets;
    }
}
