package com.lorretra.xysdk;

import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginSuccessTask implements Runnable {
    final ThirdPartyLoginCallback owner;
    final String response;

    LoginSuccessTask(ThirdPartyLoginCallback thirdPartyLoginCallback, String str) {
        this.owner = thirdPartyLoginCallback;
        this.response = str;
    }

    @Override
    public void run() {
        try {
            SdkConfig.syncBaseInfo(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //检测绑定
        if (SdkConfig.isShowBindPhoneDialog()) {
            DialogUtils.showBindPhoneDialog(owner.activity, "Account", "login", owner.loginType, true);
            XYSDK.setLoginInvalid();
        } else {
            XYSDK.setLoginValid();
            SdkConfig.onLoginCallback(200);
        }
    }
}
