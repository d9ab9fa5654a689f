package com.lorretra.xysdk.view.common;

import com.lorretra.xysdk.bean.PayItem;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * The pay methods the server offers, read at init; the default ones when it names none.
 */
public class PayItemHolder {
    /**
     * Null until initPayitemList runs.
     */
    public static PayItem[] payItems;

    /**
     * Drawable ids are resolved through SdkConfig.currentActivity, so call this once that activity
     * is set.
     */
    public static void initPayitemList() {
        payItems = new PayItem[]{
                new PayItem(ResourceUtils.getDrawableId(SdkConfig.currentActivity, "xysdk_wechat_qr"), "微信扫码支付", 0),
                new PayItem(ResourceUtils.getDrawableId(SdkConfig.currentActivity, "xysdk_pay_icon"), "支付宝扫码支付", 0),
                new PayItem(ResourceUtils.getDrawableId(SdkConfig.currentActivity, "xysdk_wechatpay"), "微信支付", 0)
        };
    }
}
