package com.lorretra.xysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The SDK's dialogs and the pay pages it opens outside the app.
 */
public class DialogUtils {

    /** Init shows no QR code: the init reply of this server names none. */
    public static void checkAndShowQrCode() {
    }

    /** Asks the user to bind a phone to the account before it can be used. */
    public static void showBindPhoneDialog(Activity activity, String page, String from, String hint, boolean force) {
        // With force, back cannot close the dialog; the button only closes it.
        new AlertDialog.Builder(activity).setTitle("绑定手机")
                .setMessage(TextUtils.isEmpty(hint) ? "为了账号安全，请先绑定手机号" : hint)
                .setCancelable(!force)
                .setPositiveButton("确定", null).show();
    }

    /** The pay app's page for a charge: its credential of the charge's channel. */
    public static Intent getPingPPIntent(Context context, String charge) {
        // With no channel given, the credential key is the charge's own "channel".
        return credentialIntent(charge, null);
    }

    /** The H5 pay page of a WeChat H5 charge. */
    public static Intent getH5ChargeWebIntent(Context context, String charge, String chargeId) {
        // Always reads the wx_wap credential, whatever channel the charge names.
        return credentialIntent(charge, "wx_wap");
    }

    private static Intent credentialIntent(String charge, String channel) {
        String url = "";
        try {
            JSONObject json = new JSONObject(charge);
            // A missing key gives an empty string. A parse failure also leaves url empty, and the
            // intent is still returned.
            url = json.getJSONObject("credential").optString(channel == null ? json.optString("channel") : channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
