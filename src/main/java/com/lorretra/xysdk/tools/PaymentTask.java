/*
 * Sends payment orders to the server and reports each outcome to the caller as a Handler message
 * whose what code names the case. doPay sends a numeric mode down one of four paths. The XY path
 * posts a signed map to xyPayUrl. The mobile, QR and WeChat H5 paths build a PaymentRequest and
 * post it as JSON to payTestUrl. The mobile path runs as this AsyncTask: doInBackground, then
 * onPostExecute on the main thread. The others each start a plain thread. A response with a
 * matching sign goes through unparsed as 2030. Otherwise rc 3 and rc -18 become their own
 * messages, and success stores the response id in SdkConfig.lastUsername.
 */
package com.lorretra.xysdk.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
    /**
     * Receives every result message; each path calls it without a null check, so it must be set.
     */
    private Handler callerMsgHandler;

    /**
     * Channel names sent as paytype; in doQrPay the channel also names the key read from the
     * credential object.
     */
    public static final String CHANNEL_XYPAY = "xypay";
    public static final String CHANNEL_UPACP = "upacp";
    public static final String CHANNEL_BFB = "bfb";
    public static final String CHANNEL_QPAY = "qpay";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_ALIPAY_QR = "alipay_qr";
    public static final String CHANNEL_WECHAT = "wx_wap";
    public static final String CHANNEL_WECHAT_QR = "wx_pub_qr";

    public PaymentTask(Handler msgHandler) {
        callerMsgHandler = msgHandler;
    }

    /**
     * Returns true only when the response parses as JSON with a non-empty sign and orderno, and
     * sign equals SdkUtils.get32MD5Str of the remaining JSON text followed by the app secret. A
     * null response, a parse failure or a missing key all give false, so callers fall through to
     * their own parsing. The match depends on JSONObject.toString producing the same text that was
     * signed.
     */
    private boolean checkCustomPayChannel(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String paySign = jsonObject.getString("sign");
            if (TextUtils.isEmpty(paySign) || TextUtils.isEmpty(jsonObject.getString("orderno")))
                return false;
            // The sign is removed first so the digest covers only the other fields.
            jsonObject.remove("sign");
            String check = SdkUtils.get32MD5Str(jsonObject.toString() + SdkConfig.gameParamInfo.getAppsecret());
            return check.equals(paySign);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(PaymentRequest... params) {
        // Only the first request is used; doMobilePay always passes exactly one.
        PaymentRequest paymentRequest = params[0];
        String response = null;
        Gson gson = new Gson();
        String json = gson.toJson(paymentRequest);
        try {
            response = HttpUtils.postJson(SdkConfig.payTestUrl, json);
        } catch (Exception e) {
            e.printStackTrace();
            // The caller gets 3001 here. Because the task is cancelled, AsyncTask then calls
            // onCancelled instead of onPostExecute, so no second message is sent.
            callerMsgHandler.sendEmptyMessage(3001);
            this.cancel(true);
            response = null;
        }
        return response;
    }

    public void doMobilePay(String payChannel, PaymentInfo paymentInfo) {
        String selfAppId = SdkConfig.gameParamInfo.getAppid();
        // "0" as the ticket id means no coupon.
        doMobilePay(payChannel, paymentInfo, selfAppId, "0");
    }

    public void doMobilePay(String payChannel, PaymentInfo paymentInfo, String strAppId, String strTicketId) {
        PaymentRequest request = PaymentRequest.initPaymentRequest(payChannel, paymentInfo, strAppId, strTicketId);
        // An AsyncTask can be executed only once, so each mobile payment needs a new PaymentTask.
        this.execute(request);
    }

    /**
     * 支付方式
     */
    public void doPay(int payMode, PaymentInfo paymentInfo) {
        doPay(payMode, paymentInfo, "0");
    }

    public void doPay(int payMode, PaymentInfo paymentInfo, String strTicketId) {
        String selfAppId;
        // A non-empty custom app id on the payment overrides the configured one.
        if (!TextUtils.isEmpty(paymentInfo.getCustomAppId())) {
            selfAppId = paymentInfo.getCustomAppId();
        } else {
            selfAppId = SdkConfig.gameParamInfo.getAppid();
        }

        doPay(payMode, paymentInfo, selfAppId, strTicketId);
    }

    public void doPay(int payMode, PaymentInfo paymentInfo, String strAppId, String strTicketId) {
        // Mode 0 goes to the XY path, which ignores the app id and ticket id. Modes 1 and 5 take
        // the AsyncTask path with CHANNEL_ALIPAY and CHANNEL_UPACP. Modes 2 and 4 go to the QR
        // path. Mode 3 goes to the H5 path. Any other value does nothing and sends no message.
        switch (payMode) {
            case 0:
                doXYPay(paymentInfo);
                break;
            case 1:
                doMobilePay(CHANNEL_ALIPAY, paymentInfo, strAppId, strTicketId);
                break;
            case 5:
                doMobilePay(CHANNEL_UPACP, paymentInfo, strAppId, strTicketId);
                break;
            case 2:
                doQrPay(CHANNEL_ALIPAY_QR, paymentInfo, strAppId, strTicketId);
                break;
            case 3:
                doWxH5Pay(CHANNEL_WECHAT, paymentInfo, strAppId, strTicketId);
                break;
            case 4:
                doQrPay(CHANNEL_WECHAT_QR, paymentInfo, strAppId, strTicketId);
                break;
        }
    }

    public void doQrPay(String payChannel, PaymentInfo paymentInfo) {
        String selfAppId = SdkConfig.gameParamInfo.getAppid();
        doQrPay(payChannel, paymentInfo, selfAppId, "0");
    }

    /**
     * Runs on a new thread. A response with a valid sign is sent as 2030 with the raw text. rc 3
     * is sent as 2029 with msg. rc -18 is sent as -18. Otherwise the response id goes to
     * lastUsername, and the credential entry named after the channel is sent as 2000 for
     * CHANNEL_ALIPAY_QR or 2001 for CHANNEL_WECHAT_QR.
     */
    public void doQrPay(final String payChannel, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentRequest request = PaymentRequest.initPaymentRequest(payChannel, paymentInfo, strAppId, strTicketId);
                String response = null;
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(request);
                    response = HttpUtils.postJson(SdkConfig.payTestUrl, json);

                    if (checkCustomPayChannel(response)) {
                        Message customPayMessage = callerMsgHandler.obtainMessage();
                        customPayMessage.obj = response;
                        customPayMessage.what = 2030;
                        callerMsgHandler.sendMessage(customPayMessage);

                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    Message message = callerMsgHandler.obtainMessage();

                    // optInt gives 0 when rc is absent, so a response without rc is handled as
                    // success.
                    int rc = jsonObject.optInt("rc");
                    if (rc == 3) {
                        String msg = jsonObject.optString("msg");
                        message.what = 2029;
                        message.obj = msg;
                        callerMsgHandler.sendMessage(message);
                        return;
                    } else if (rc == -18) {
                        message.what = -18;
                        callerMsgHandler.sendMessage(message);
                        return;
                    }

                    JSONObject jsonCredential = jsonObject.optJSONObject("credential");
                    // getString throws when id is missing, and that lands in the catch as 3001. A
                    // missing credential object ends the same way at the next line.
                    SdkConfig.lastUsername = jsonObject.getString("id");

                    String credential = jsonCredential.optString(payChannel);

                    // doPay only passes the two QR channels; any other channel leaves what at
                    // obtainMessage's default of 0.
                    if (CHANNEL_ALIPAY_QR.equals(payChannel)) {
                        message.what = 2000;
                    } else if (CHANNEL_WECHAT_QR.equals(payChannel)) {
                        message.what = 2001;
                    }
                    message.obj = credential;
                    callerMsgHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();

                    // A response equal to this exact text, including its leading space, is not
                    // JSON, so parsing throws. This case is mapped to 3030, and every other
                    // failure to 3001.
                    if (response != null && response.equals(" discount ticket error")) {
                        callerMsgHandler.sendEmptyMessage(3030);
                    } else {

                        callerMsgHandler.sendEmptyMessage(3001);
                    }
                }
            }
        }).start();

    }

    public void doWxH5Pay(String payChannel, PaymentInfo paymentInfo) {
        String selfAppId = SdkConfig.gameParamInfo.getAppid();
        doWxH5Pay(payChannel, paymentInfo, selfAppId, "0");
    }

    /**
     * Same flow as doQrPay, except that success sends the whole response as 1989 instead of one
     * credential.
     */
    public void doWxH5Pay(final String payChannel, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentRequest request = PaymentRequest.initPaymentRequest(payChannel, paymentInfo, strAppId, strTicketId);
                String response = null;
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(request);
                    response = HttpUtils.postJson(SdkConfig.payTestUrl, json);

                    if (checkCustomPayChannel(response)) {
                        Message customPayMessage = callerMsgHandler.obtainMessage();
                        customPayMessage.obj = response;
                        customPayMessage.what = 2030;
                        callerMsgHandler.sendMessage(customPayMessage);

                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    Message message = callerMsgHandler.obtainMessage();

                    int rc = jsonObject.optInt("rc");
                    if (rc == 3) {
                        String msg = jsonObject.optString("msg");
                        message.what = 2029;
                        message.obj = msg;
                        callerMsgHandler.sendMessage(message);
                        return;
                    } else if (rc == -18) {
                        message.what = -18;
                        callerMsgHandler.sendMessage(message);
                        return;
                    }

                    SdkConfig.lastUsername = jsonObject.getString("id");

                    message.what = 1989;
                    message.obj = response;
                    callerMsgHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();

                    if (response != null && response.equals(" discount ticket error")) {
                        callerMsgHandler.sendEmptyMessage(3030);
                    } else {
                        callerMsgHandler.sendEmptyMessage(3001);
                    }
                }
            }
        }).start();
    }

    /**
     * Clears lastUsername before the request, since this path never sets it. A null or empty
     * response sends 3001. rc 5 sends 3002. Any other non-zero rc, or a parse failure, sends 3003.
     * rc 0 sends the raw response as 2003.
     */
    public void doXYPay(final PaymentInfo paymentInfo) {
        SdkConfig.lastUsername = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Obtained before the request but used only on success; the other outcomes send
                // empty messages.
                Message message = callerMsgHandler.obtainMessage();
                try {
                    String json = PaymentRequest.initXYPaymentRequest(paymentInfo);
                    String response = HttpUtils.postJson(SdkConfig.xyPayUrl, json);
                    if (response == null || response.equals("")) {
                        callerMsgHandler.sendEmptyMessage(3001);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt, unlike optInt on the other paths, throws when rc is missing, which
                    // is reported as 3003.
                    int rc = jsonObject.getInt("rc");
                    if (rc == 5) {
                        callerMsgHandler.sendEmptyMessage(3002);
                        return;
                    }
                    if (rc != 0) {
                        callerMsgHandler.sendEmptyMessage(3003);
                        return;
                    }
                    message.obj = response;
                    message.what = 2003;
                    callerMsgHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callerMsgHandler.sendEmptyMessage(3003);
                }
            }
        }).start();
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread with doInBackground's result. Handling matches doQrPay, except
        // that success sends the whole response as 2002.
        if (checkCustomPayChannel(result)) {
            Message customPayMessage = callerMsgHandler.obtainMessage();
            customPayMessage.obj = result;
            customPayMessage.what = 2030;
            callerMsgHandler.sendMessage(customPayMessage);

            return;
        }
        try {
            Message message = callerMsgHandler.obtainMessage();

            JSONObject jsonObject = new JSONObject(result);

            int rc = jsonObject.optInt("rc");
            if (rc == 3) {
                String msg = jsonObject.optString("msg");
                message.what = 2029;
                message.obj = msg;
                callerMsgHandler.sendMessage(message);
                return;
            } else if (rc == -18) {
                message.what = -18;
                callerMsgHandler.sendMessage(message);
                return;
            }
            SdkConfig.lastUsername = jsonObject.getString("id");
            message.what = 2002;
            message.obj = result;
            callerMsgHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            if (result != null && result.equals(" discount ticket error")) {
                callerMsgHandler.sendEmptyMessage(3030);
            } else {
                callerMsgHandler.sendEmptyMessage(3001);
            }
        }
    }

}
