/*
 * Shows the result screen after a payment or a recharge, picking a layout by screen orientation
 * and filling it from shared payment and billing state. onCreate reads the source mode from the
 * launching intent, binds the views through init, draws once, then sends coupon, rebate and
 * account requests with the handler as their callback target. Each JSON reply is parsed into a
 * field of this screen or into BillConfig and then posts message 1, so the labels are redrawn from
 * the newest values each time. The close views and the back key finish the screen, and onDestroy
 * reports the outcome through the payment callback in payment mode.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.BillConfig;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.AccountData;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.IconResources;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付后，根据来源 RechargeActivity 或 PayActivity 显示结果
 * */

// 支付成功之后的结算界面
public class PaySuccessActivity extends Activity {
    private TextView userName, productName, productMoney;
    private TextView rebateMoney, expiryDate, userPurse;
    private TextView rechargeProductName, rechargeRebate;
    private TextView paySuccessText, couponsCount;
    private TextView xybRuleText;

    private LinearLayout splitLine3, splitLine2, splitLine0, rechargeLayout;
    private LinearLayout userPurseLayout, userNameLayout;
    private LinearLayout rechargeProductLayout, productNameLayout;
    private LinearLayout userRegisterOut;
    private LinearLayout paySuccessClose, couponsNotify;

    /**
     * -1 means no coupon count has arrived yet; the coupon notice is shown only for a count above
     * zero, so 0 and -1 both keep it hidden.
     */
    private int ticketCount = -1;
    /**
     * This screen's own copy of the rebate, with -1 meaning none seen. It is kept because case 1
     * clears the shared BillConfig values right after copying them, and later redraws must still
     * show the rebate.
     */
    private double shownRebateAmount = -1;
    private String shownRebateType, shownRebateExpiry;
    private DecimalFormat decimalFormat;
    /**
     * Taken from the SuccessMode extra; "RechargeActivity" selects the recharge labels, and any
     * other value, null included, selects the payment labels.
     */
    private String successMode;

    private int orientation;

    /**
     * Looks views up by resource name through ResourceUtils, so it must run after setContentView,
     * and both orientation layouts need every id listed here.
     */
    public void init() {

        // Always two decimals with at least one integer digit, so 10.0 is shown as "10.00".
        decimalFormat = new DecimalFormat("######0.00");
        // TextView,初始化操作
        paySuccessText = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_pay_success"));
        rebateMoney = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_rebate_money"));
        userPurse = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_userpurse"));
        expiryDate = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_expiry_date"));

        userName = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_user_name"));
        productName = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_product_name"));
        productMoney = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_product_money"));

        rechargeRebate = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_recharge_rebate"));
        xybRuleText = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_xyb_rule"));
        rechargeProductName = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_recharge_product_name"));

        splitLine3 = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_split_line3"));
        splitLine2 = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_split_line2"));
        splitLine0 = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_split_line0"));

        rechargeLayout = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_recharge_layout"));
        userPurseLayout = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_userpurse_layout"));

        userRegisterOut = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out"));

        userNameLayout = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_user_name_layout"));
        productNameLayout = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_product_name_layout"));
        rechargeProductLayout = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_recharge_product_layout"));
        paySuccessClose = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_paysuccess_close"));
        couponsNotify = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_coupons_notify"));
        couponsCount = (TextView) findViewById(ResourceUtils.getIdByName(getApplicationContext(), "id", "xysdk_coupons_count"));

        // Both close targets only finish the activity; the payment callback is sent from
        // onDestroy, not here.
        userRegisterOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        paySuccessClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }


    /**
     * Runs on the looper of the thread that built the activity, so case 1 can touch the views. The
     * reply cases share one pattern: parse msg.obj as a JSON string, store the result, then post
     * message 1 to redraw.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject jObject = null;
            StringBuilder value = null;
            switch (msg.what) {
                // 获取优惠券结果，
                case 2028:
                    // Only the count field is read, and optInt gives 0 when it is absent. A parse
                    // failure leaves ticketCount as it was, and the redraw below is still posted.
                    try {
                        value = new StringBuilder((String) msg.obj);
                        jObject = new JSONObject(value.toString());
                        ticketCount = jObject.optInt("count");
                    } catch (JSONException e) {

                    }
                    handler.sendEmptyMessage(1);
                    break;
                // 处理支付返利 / 充值返利结果
                case 2011:
                    // handleRebateResult fills the shared BillConfig rebate fields, which case 1
                    // copies into this screen. On a parse failure those fields stay as they were.
                    try {
                        value = new StringBuilder((String) msg.obj);
                        jObject = new JSONObject(value.toString());
                        BillConfig.handleRebateResult(jObject);
                    } catch (JSONException e) {

                    }
                    handler.sendEmptyMessage(1);
                    break;
                // Triggers a redraw only; no payload is read.
                case 3012:
                    handler.sendEmptyMessage(1);
                    break;
                // Full redraw from current state. It runs once at start and again after each
                // reply, so every step here must be safe to repeat.
                case 1:
                    double tmpAmount;
                    // Recharge mode shows the recharged amount as coins. With a lastPaymentInfo
                    // amount of 1000, tmpAmount is 10.0, the product and purse read "10.00个逍遥币",
                    // and the price reads "￥10.0".
                    if (successMode != null && "RechargeActivity".equals(successMode)) {
                        String rechargeText = "充值成功";
                        paySuccessText.setText(rechargeText);
                        userNameLayout.setVisibility(View.GONE);
                        userPurseLayout.setVisibility(View.VISIBLE);
                        productNameLayout.setVisibility(View.GONE);
                        rechargeProductLayout.setVisibility(View.VISIBLE);
                        tmpAmount = SdkConfig.lastPaymentInfo.getAmount() / 100.0;

                        rechargeProductName.setText(decimalFormat.format(tmpAmount) + "个逍遥币");
                        splitLine3.setVisibility(View.VISIBLE);
                        splitLine0.setVisibility(View.GONE);
                        productMoney.setText("￥" + tmpAmount);
                        userPurse.setText(decimalFormat.format(tmpAmount) + "个逍遥币");

                    } else {
                        // Payment mode uses paymentInfo. The price depends on the account:
                        // verified accounts get either a percentage by level code or a fixed
                        // deduction by status code, and others pay the full amount divided by 100.
                        userName.setText(SdkConfig.paymentInfo.getRoleName());
                        productName.setText(SdkConfig.paymentInfo.getProductName());
                        if (AccountData.accountVerified) {
                            // Level code as a percentage: amount 1000 with code 80 gives 1000 *
                            // 0.8 / 100 = 8.0.
                            if (AccountData.accountLevelCode != 0) {
                                double temp = AccountData.accountLevelCode;
                                productMoney.setText("￥ " + SdkConfig.paymentInfo.getAmount() * (temp / 100) / 100);

                            } else {
                                // Status code subtracted before scaling: amount 1000 with code 200
                                // gives (1000 - 200) / 100.0 = 8.0.
                                productMoney.setText("￥ " + (SdkConfig.paymentInfo.getAmount() - AccountData.accountStatusCode) / 100.0);

                            }
                        } else {
                            productMoney.setText("￥" + SdkConfig.paymentInfo.getAmount() / 100.0);

                        }
                    }

                    // A fresh rebate is copied only when it is positive, so a shared value already
                    // cleared to -1 never wipes a rebate this screen has shown.
                    if (BillConfig.rebateAmount > 0) {
                        shownRebateAmount = BillConfig.rebateAmount;
                        shownRebateType = BillConfig.rebateType;
                        shownRebateExpiry = BillConfig.rebateExpiry;
                    }
                    if (shownRebateAmount > 0) {
                        rechargeLayout.setVisibility(View.VISIBLE);
                        splitLine2.setVisibility(View.VISIBLE);
                        // A rebate of 500 is shown as "5.00个逍遥币".
                        rebateMoney.setText(decimalFormat.format(shownRebateAmount / 100.0) + "个逍遥币");
                        if (shownRebateExpiry != "") {
                            expiryDate.setVisibility(View.VISIBLE);
                            expiryDate.setText("(有效期至" + shownRebateExpiry + ")");
                        } else
                            expiryDate.setVisibility(View.GONE);
                        // "pay_rebate" shows the rule text; any other type is treated as a
                        // recharge rebate, and the purse then shows recharge plus rebate, e.g.
                        // 1000 + 500 gives "15.00个逍遥币".
                        if ("pay_rebate".equals(shownRebateType)) {
                            rechargeRebate.setText("支付返利");
                            xybRuleText.setVisibility(View.VISIBLE);
                        } else {
                            rechargeRebate.setText("充值返利");
                            tmpAmount = SdkConfig.lastPaymentInfo.getAmount() + shownRebateAmount;
                            userPurse.setText(decimalFormat.format(tmpAmount / 100.0) + "个逍遥币");
                        }
                        // The shared rebate is cleared once it has been copied; this screen keeps
                        // its own copy, so later redraws still show the rebate.
                        BillConfig.rebateAmount = -1;
                        BillConfig.rebateType = null;
                        BillConfig.rebateExpiry = null;
                    } else {
                        // With no rebate the purse shows the plain amount for the mode, and 0.00
                        // when the mode matches neither name.
                        rechargeLayout.setVisibility(View.GONE);
                        splitLine2.setVisibility(View.GONE);
                        tmpAmount = 0;
                        if ("RechargeActivity".equals(successMode)) {
                            tmpAmount = SdkConfig.lastPaymentInfo.getAmount() / 100.0;
                        } else if ("PayActivity".equals(successMode)) {
                            tmpAmount = SdkConfig.paymentInfo.getAmount() / 100.0;
                        }
                        userPurse.setText(decimalFormat.format(tmpAmount) + "个逍遥币");
                    }

                    // couponsCount is set only here, and the notice is never hidden again once
                    // shown.
                    if (ticketCount > 0) {
                        couponsNotify.setVisibility(View.VISIBLE);
                        couponsCount.setText("" + ticketCount);
                    }

                    break;
                // Account reply: refreshes the shared balances and shows a toast with how much
                // each balance changed, along with the current coupon count.
                case 2004:
                    jObject = null;
                    try {
                        value = new StringBuilder((String) msg.obj);
                        jObject = new JSONObject(value.toString());

                        // Balances are saved before the update so the toast gets the difference;
                        // xyb 300 before and 800 after gives 500.
                        int lastXybBalance = BillConfig.xybBalance;
                        int lastCouponsBalance = BillConfig.couponsBalance;
                        BillConfig.handleAccountInfoResult(jObject);

                        IconResources.XYToast(PaySuccessActivity.this, "支付成功", BillConfig.xybBalance - lastXybBalance, BillConfig.couponsBalance - lastCouponsBalance, ticketCount);

                    } catch (JSONException e) {


                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //获取启动来源的activity
        Intent intent = getIntent();
        successMode = intent.getStringExtra("SuccessMode");

        // Portrait uses the portrait layout; landscape and undefined both use the landscape one.
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceUtils.getIdByName(getApplicationContext(), "layout", "xysdk_pay_success_dialog_portrait"));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_UNDEFINED) {
            setContentView(ResourceUtils.getIdByName(getApplicationContext(), "layout", "xysdk_pay_success_dialog_landscape"));
        }

        init();


        // First draw with whatever is already known; replies redraw later.
        handler.sendEmptyMessage(1); // 在这里设置各个标签的值

        // Payment by a non-XYPAY method fetches coupons from the server. XYPAY takes the count
        // from the intent, default 0, and redraws. A non-XYPAY recharge fetches nothing, so
        // ticketCount stays -1 and no notice appears.
        if ((!"XYPAY".equals(intent.getStringExtra("paytype"))) && (!"RechargeActivity".equals(successMode))) {
            ApiClient2.getCouponsForPay(handler);
        } else if ("XYPAY".equals(intent.getStringExtra("paytype"))) {
            ticketCount = intent.getIntExtra("ticketCount", 0);
            handler.sendEmptyMessage(1);
        }

        // Rebate and account requests are sent in every mode, and each reply posts back to the
        // same handler.
        ApiClient2.getRebateResult(handler);
        ApiClient2.getAccountInfo(handler);

        // Sets the four shared sync flags right after the requests are sent, without waiting for
        // their replies.
        BillConfig.accountSynced = true;
        BillConfig.rebateSynced = true;
        BillConfig.couponsSynced = true;
        BillConfig.infoSynced = true;

    }

    @Override
    protected void onDestroy() {
        // Only payment mode reports code 202; recharge mode and a missing mode send no callback.
        if ((successMode != null) && (!"RechargeActivity".equals(successMode)))
            SdkConfig.payCallback.onPayFinished(202);
        super.onDestroy();
    }

    // 返回键关闭界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 acts on the first press only, so holding back does not call finish
        // again; all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
