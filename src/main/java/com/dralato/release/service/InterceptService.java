/*
 * Sends an intercept check for a logged-in user as soon as the service is constructed and reports
 * the outcome through the supplied ICallback. The constructor fills an InterceptApi request from
 * its arguments and from the device code in the SDK-wide PhoneInformation, then posts it with
 * NetTask. The anonymous JsonResponse handler maps the outcome. A code of 0 calls loginSuccess
 * with the stored user model, a code of 1 shows the server message as a toast, and a request error
 * calls onError with code 2. The thread the constructor ran on decides whether the callback runs
 * directly or on a new thread.
 */
package com.dralato.release.service;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.api.InterceptApi;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.util.PhoneInformation;

import org.json.JSONObject;

public class InterceptService {

    private UserInfoModel mUserInfoModel;
    private ICallback mICallback;
    private Activity mActivity;

    private static final String TAG = "--------InterceptService-------";

    /**
     * Set once in the constructor from the calling thread and read only by the response handlers.
     */
    private final boolean isRunOnMainThread;

    public InterceptService(Activity activity, String appId, String userChannel, String userId, UserInfoModel userInfoModel, ICallback iCallback, String oaId, String androidId) {

        mUserInfoModel = userInfoModel;
        mICallback = iCallback;
        mActivity = activity;

        //对接口参数再做声明
        PhoneInformation phoneInformation = YYReleaseSDK.phoneInformation;

        InterceptApi interceptApi = new InterceptApi();
        interceptApi.appId = appId;
        interceptApi.platformId = userChannel;
        interceptApi.uid = userId;
        interceptApi.deviceId = phoneInformation.getDeviceCode();
        interceptApi.androidId = androidId;
        interceptApi.oaid = oaId;

        // The guest id is always sent as an empty string.
        interceptApi.guestid = "";

        interceptApi.setResponse(response);
        // Recorded before postExecute, so the flag is final and already set by the time any
        // response is handled.
        isRunOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        new NetTask().postExecute(interceptApi);
    }

    /**
     * Instance field initializers run before the constructor body, so this handler is already
     * non-null when the constructor passes it to setResponse.
     */
    private JsonResponse response = new JsonResponse() {
        @Override
        public void requestError(String json) {
            super.requestError(json);
            if (mICallback == null) {
                Toast.makeText(mActivity, "Callback不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                // The callback is called directly when the service was built on the main thread or
                // NetTask.CALL_BACK_CONFIG is 1. Otherwise it runs on a freshly started background
                // thread.
                if (isRunOnMainThread || NetTask.CALL_BACK_CONFIG == 1) {
                    mICallback.onError(2, "InterceptService Failed");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mICallback.onError(2, "InterceptService Failed");
                        }
                    }).start();
                }
            }
        }

        @Override
        public void requestSuccess(JSONObject data) {
            Log.e(TAG, data.toString());
            if (mICallback == null) {
                Toast.makeText(mActivity, "Callback不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }

            // optInt yields 0 when the key is missing, so a response without a code is treated as
            // success. Code 1 only shows a toast and never calls the callback. Any other code is
            // just logged.
            int code = data.optInt("code");//1:提示框  0：成功
            if (code == 1) {
                String msg = data.optString("msg");
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
            } else if (code == 0) {
                if (isRunOnMainThread || NetTask.CALL_BACK_CONFIG == 1) {
                    mICallback.loginSuccess(mUserInfoModel);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mICallback.loginSuccess(mUserInfoModel);
                        }
                    }).start();
                }
            } else {
                Log.e(TAG, "返回其他状态码");
            }
        }
    };
}
