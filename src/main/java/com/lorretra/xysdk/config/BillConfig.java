package com.lorretra.xysdk.config;

import com.lorretra.xysdk.bean.CouponBaseBean;

import java.util.List;

import org.json.JSONObject;

/**
 * The account's bill for the pay screens: XY coin balance (fen), coupons, the last rebate. The
 * balance is fetched again after each pay attempt; a null coupon list was never fetched.
 */
public class BillConfig {
    /**
     * xybBalance is never set apart from billAmount; both come from "balance" in
     * handleAccountInfoResult.
     */
    public static int billAmount;
    public static int xybBalance;
    public static int couponsBalance;
    public static int rebateAmount;
    public static String rebateType;
    public static String rebateExpiry;
    public static boolean accountSynced;
    public static boolean rebateSynced;
    public static boolean couponsSynced;
    public static boolean infoSynced;
    private static boolean reloadBill = true;
    private static List<CouponBaseBean> couponsList;

    public static void init() {
        // init leaves the rebate fields and the synced flags as they were.
        billAmount = 0;
        xybBalance = 0;
        couponsBalance = 0;
        reloadBill = true;
        couponsList = null;
    }

    public static void setReloadBill(boolean reload) {
        reloadBill = reload;
    }

    public static boolean needUpdateAccount() {
        return reloadBill;
    }

    public static List<CouponBaseBean> getCouponsList() {
        return couponsList;
    }

    public static void setCouponsList(List<CouponBaseBean> coupons) {
        couponsList = coupons;
    }

    public static void handleAccountInfoResult(JSONObject json) {
        // A missing or non-numeric "balance" or "couponbalance" reads as 0.
        billAmount = json.optInt("balance");
        xybBalance = billAmount;
        couponsBalance = json.optInt("couponbalance");
        // Only a parsed account reply clears the reload flag, so needUpdateAccount stays true
        // until one arrives.
        reloadBill = false;
    }

    public static void handleRebateResult(JSONObject json) {
        rebateAmount = json.optInt("amount");
        rebateType = json.optString("type");
        rebateExpiry = json.optString("expiry");
    }
}
