package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.config.ApiClient2;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.utils.StringResUtils;
import com.lorretra.xysdk.utils.TipsUtils;

import callback.ResponseCallback;

/**
 * Real name before pay (type 1): the user's name and ID number go to the XY server; once it
 * accepts them the pay screen opens. Going back cancels the payment (204).
 */
public class IDActivity extends Activity {
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayId(this, "xysdk_activity_id"));
        // 0 when absent; only type 1 opens the pay screen on success and reports 204 on back.
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(id("xysdk_id_tips"))).setText("购买「" + getIntent().getStringExtra("subject") + "」￥"
                + StringResUtils.getUnsignedAmount(getIntent().getIntExtra("price", 0) / 100.0) + "前，请先完成实名认证");
        final EditText nameView = findViewById(id("xysdk_id_name"));
        final EditText numberView = findViewById(id("xysdk_id_number"));
        findViewById(id("xysdk_id_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberView.getText().toString().trim();
                // Eighteen characters: 17 digits, then a digit or X in either case.
                if (nameView.getText().toString().trim().isEmpty() || !number.matches("\\d{17}[\\dXx]")) {
                    TipsUtils.showCenterTips(IDActivity.this, "请输入姓名和正确的身份证号");
                    return;
                }
                ApiClient2.realName(nameView.getText().toString().trim(), number, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The UI work is moved onto the main thread, whatever thread the callback
                        // runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verified();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipsUtils.showCenterTips(IDActivity.this, message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void verified() {
        // Marked before the pay screen opens, so that screen sees the user as verified.
        SdkConfig.gameUserInfo.setAuthenticated(true);
        if (type == 1) {
            startActivity(new Intent(this, SdkUserCenterActivity.class).putExtra("type", 1));
        }
        // Finished in every case, so going back from the pay screen does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (type == 1) {
            // Only type 1 is a payment to cancel.
            SdkConfig.payCallback.onPayFinished(204);
        }
        finish();
    }

    private int id(String name) {
        return ResourceUtils.getWidgetId(this, name);
    }
}
