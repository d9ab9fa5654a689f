package com.lorretra.xysdk;

import android.app.Activity;

import callback.ResponseCallback;

class ThirdPartyLoginCallback extends ResponseCallback<String> {
    final Activity activity;
    final String loginType;

    ThirdPartyLoginCallback(Activity activity, String str) {
        this.activity = activity;
        this.loginType = str;
    }

    @Override
    public void onFailure(int status, String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                XYSDK.setLoginInvalid();
            }
        });
    }

    @Override
    public void onSuccess(String response) {
        activity.runOnUiThread(new LoginSuccessTask(this,response));
    }
}
