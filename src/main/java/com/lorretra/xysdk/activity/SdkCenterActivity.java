package com.lorretra.xysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.BillConfig;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.StringResUtils;

import callback.ResponseCallback;

/**
 * The XY user centre: the account, its XY coin balance and coupons, recharge, and logout of the
 * account (the game hears of it as a logout).
 */
public class SdkCenterActivity extends Activity {
    private TextView balanceView;
    private TextView couponsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayId(this, "xysdk_activity_center"));
        ((TextView) findViewById(id("xysdk_center_account"))).setText("账号：" + SdkConfig.username);
        balanceView = findViewById(id("xysdk_center_balance"));
        couponsView = findViewById(id("xysdk_center_coupons"));
        findViewById(id("xysdk_center_recharge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYSDK.showRecharge(getApplicationContext());
            }
        });
        findViewById(id("xysdk_center_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes SDK_LOGOUT_ACCOUNT as who asked, so listeners see the user's own logout,
                // not the game's CP_LOGOUT_ACCOUNT.
                XYSDK.logoutAccount(SdkCenterActivity.this, XYSDK.SDK_LOGOUT_ACCOUNT);
                finish();
            }
        });
        findViewById(id("xysdk_center_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so coming back from recharge shows the new balance.
        ApiClient2.getAccountInfo(new ResponseCallback<AccountResultBean>() {
            @Override
            public void onSuccess(AccountResultBean result) {
                // Reads BillConfig, which getAccountInfo updates before onSuccess. billAmount is
                // in fen, so 1250 becomes 12.5 before formatting.
                show(balanceView, "逍遥币余额：" + StringResUtils.getUnsignedAmount(BillConfig.billAmount / 100.0));
            }
        });
        // Only page 0 is asked for, so the count is of that page's tickets.
        ApiClient2.getCoupons(0, SdkConfig.couponQueryType, new ResponseCallback<CouponOwnedInfo>() {
            @Override
            public void onSuccess(CouponOwnedInfo result) {
                // Null tickets count as 0.
                show(couponsView, "优惠券：" + (result.getTickets() == null ? 0 : result.getTickets().size()) + "张");
            }
        });
    }

    /**
     * setText must run on the UI thread; runOnUiThread runs it now if already there, else posts
     * it.
     */
    private void show(final TextView view, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    /**
     * Ids are looked up by name, so the names must match the layout's.
     */
    private int id(String name) {
        return ResourceUtils.getWidgetId(this, name);
    }
}
