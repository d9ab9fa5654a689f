package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.widget.Toast;

import com.lorretra.xysdk.utils.StringResUtils;

/**
 * The SDK's reward icons (set at init) and the toast that tells the rewards of a payment.
 */
public class IconResources {
    /**
     * Resource ids, 0 until init assigns them.
     */
    public static int experienceIcon;
    public static int pointsIcon;
    public static int couponIcon;

    /** The title and what the payment added: XY coins and coupon balance (fen), coupons. */
    public static void XYToast(Context context, String title, int xyb, int couponBalance, int coupons) {
        StringBuilder text = new StringBuilder(title);
        // Amounts are in fen: 1500 becomes 15.0 after dividing by 100. A reward of zero or less
        // adds no line, so with no rewards the toast shows only the title.
        if (xyb > 0) {
            text.append("\n逍遥币 +").append(StringResUtils.getUnsignedAmount(xyb / 100.0));
        }
        if (couponBalance > 0) {
            text.append("\n代金券余额 +").append(StringResUtils.getUnsignedAmount(couponBalance / 100.0));
        }
        if (coupons > 0) {
            text.append("\n优惠券 +").append(coupons).append("张");
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
