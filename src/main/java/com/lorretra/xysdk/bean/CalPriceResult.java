package com.lorretra.xysdk.bean;

/**
 * The server's price of an order (fen): amount before and payAmount after the coupon (ticket) and
 * the game's rebate; requestTime is the request's own.
 */
public class CalPriceResult {
    private long requestTime;
    private int amount;
    /**
     * Left after both deductions: amount 10000, a ticket deduct of 1500 and a rebate deduct of 850
     * give 7650.
     */
    private int payAmount;
    private Deduction ticket;
    private Deduction rebate;

    public static class Deduction {
        /**
         * Text here, while CouponBaseBean's rate is an int; deduct is in fen.
         */
        private String rate;
        private int deduct;

        public String getRate() {
            return rate;
        }

        public int getDeduct() {
            return deduct;
        }
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getAmount() {
        return amount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public Deduction getTicket() {
        return ticket;
    }

    public Deduction getRebate() {
        return rebate;
    }
}
