package com.lorretra.xysdk.bean;

/**
 * A coupon: a discount (rate 85 = 8.5折, saving at most reduceamount), a voucher (reduceamount off
 * from overamount up) or a split voucher (mreduceamount in parts). Amounts in fen, times in epoch
 * seconds.
 */
public class CouponBaseBean {
    /**
     * These are the server's category strings; compare with equals, not ==.
     */
    public static final String CATEGORY_DISCOUNT = "discount";
    public static final String CATEGORY_VOUCHER = "coupon";
    public static final String CATEGORY_SPLIT_VOUCHER = "split_coupon";

    private int id;
    private String category;
    /**
     * rate 85 is 8.5折: a 10000 fen order pays 8500 and saves 1500, but never more than
     * reduceamount.
     */
    private int rate;
    /**
     * For a voucher, overamount 5000 and reduceamount 500 take 500 fen off orders of 5000 fen or
     * more.
     */
    private int overamount;
    private int reduceamount;
    private int mreduceamount;
    /**
     * Epoch seconds; multiply by 1000 for Java's millisecond times.
     */
    private long locktime;
    private long enddate;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public int getRate() {
        return rate;
    }

    public int getOveramount() {
        return overamount;
    }

    public int getReduceamount() {
        return reduceamount;
    }

    public int getMreduceamount() {
        return mreduceamount;
    }

    public long getLocktime() {
        return locktime;
    }

    public long getEnddate() {
        return enddate;
    }
}
