/*
 * Checks the app's packaging against the server. collectInfo gathers the MD5 digests of the
 * signing certificates and the names of the activities, services, providers and receivers, each
 * list sorted, into one JSON object. check sends that JSON, plus an MD5 of it with the signature
 * array taken out, to the "init/restrict_package" endpoint. If the reply carries a
 * restrict_package object, its status and message go to the Listener. All of this runs on a
 * ThreadManager worker thread, and any failure ends the work without notice.
 */
package fusion.lm.communal.primary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import fusion.lm.communal.bean.InitResult;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import cn.lm.sdk.util.MD5Util;
import fusion.lm.communal.utils.various.ThreadManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPackageController {

    /**
     * May be null. check still sends the request but then reports nothing.
     */
    Listener listener;

    public SubPackageController(Listener listener) {
        this.listener = listener;
    }


    /**
     * Returns at once, and the work happens on the worker thread. The listener is therefore also
     * called on that thread, not the caller's thread.
     */
    public void check(final Context context, final String channelName, final String channelVersion) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject params = collectInfo(context);
                if (params == null) {
                    return;
                }
                Map<String, String> data = new HashMap<>();
                // The full JSON is serialised into "data" before "signature" is removed, so the
                // server gets the signatures while md does not cover them. Swapping these steps
                // would drop the signatures from the upload.
                data.put("data", params.toString());
                // the digest covers everything except the signatures
                params.remove("signature");
                String md5string = MD5Util.md5(params.toString());
                // A null result from MD5Util is sent as an empty md value.
                data.put("md", md5string == null ? "" : md5string);

                String url = PolymerUrls.getInstance().getUrl(3, "init", "restrict_package");
                InitResult result = (InitResult) PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, data, InitResult.class);
                // A missing result, missing data or missing d each end the check without calling
                // the listener.
                if (result == null) {
                    return;
                }
                if (result.getData() == null) {
                    return;
                }
                if (result.getData().getD() == null) {
                    return;
                }
                try {
                    // The d field is a JSON string whose "restrict_package" value is itself parsed
                    // as JSON. For example, d =
                    // {"restrict_package":"{\"res_status\":1,\"message\":\"x\"}"} leads to
                    // onRestrict(1, "x"). A missing status becomes 0 and a missing message becomes
                    // "".
                    String string = new JSONObject(result.getData().getD()).optString("restrict_package", "");

                    if (!TextUtils.isEmpty(string)) {
                        JSONObject stringObj = new JSONObject(string);

                        int res_status = stringObj.optInt("res_status", 0);
                        String msg = stringObj.optString("message", "");
                        if (listener != null) {
                            listener.onRestrict(res_status, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns null only when the package lookup fails. A component type that PackageManager
     * reports as null gives an empty array. Sorting each list makes the JSON, and so the digest,
     * independent of the order in the manifest.
     */
    private JSONObject collectInfo(Context context) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pkg = null;
        try {
            pkg = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS
                    | PackageManager.GET_META_DATA
                    | PackageManager.GET_SIGNATURES
                    | PackageManager.GET_PROVIDERS
                    | PackageManager.GET_SERVICES
                    | PackageManager.GET_RECEIVERS
                    | PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pkg == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        JSONArray signature = new JSONArray();
        if (pkg.signatures != null) {
            int size = pkg.signatures.length;
            String[] its = new String[size];
            // Each slot is filled by its own index, so walking backwards leaves the same array as
            // walking forwards. Only the sort after it decides the order.
            for (int i = pkg.signatures.length - 1; i >= 0; i--) {
                its[i] = getSignatureString(pkg.signatures[i], "MD5");
            }
            Arrays.sort(its);
            for (int i = 0; i < size; i++) {
                signature.put(its[i]);
            }
        }
        JSONArray activities = new JSONArray();

        if (pkg.activities != null) {
            int size = pkg.activities.length;
            String[] its = new String[size];
            for (int i = pkg.activities.length - 1; i >= 0; i--) {
                its[i] = pkg.activities[i].name;
            }
            Arrays.sort(its);
            for (int i = 0; i < size; i++) {
                activities.put(its[i]);
            }
        }
        JSONArray services = new JSONArray();
        if (pkg.services != null) {
            int size = pkg.services.length;
            String[] its = new String[size];
            for (int i = pkg.services.length - 1; i >= 0; i--) {
                its[i] = pkg.services[i].name;
            }
            Arrays.sort(its);
            for (int i = 0; i < size; i++) {
                services.put(its[i]);
            }
        }
        JSONArray providers = new JSONArray();

        if (pkg.providers != null) {
            int size = pkg.providers.length;
            String[] its = new String[size];
            for (int i = pkg.providers.length - 1; i >= 0; i--) {
                its[i] = pkg.providers[i].name;
            }
            Arrays.sort(its);
            for (int i = 0; i < size; i++) {
                providers.put(its[i]);
            }
        }
        JSONArray receivers = new JSONArray();

        if (pkg.receivers != null) {
            int size = pkg.receivers.length;
            String[] its = new String[size];
            for (int i = pkg.receivers.length - 1; i >= 0; i--) {
                its[i] = pkg.receivers[i].name;
            }
            Arrays.sort(its);
            for (int i = 0; i < size; i++) {
                receivers.put(its[i]);
            }
        }

        // Android's org.json keeps keys in insertion order when it serialises. Changing the order
        // of these puts therefore changes the text that check hashes for md.
        try {
            data.put("activities", activities);
            data.put("providers", providers);
            data.put("receivers", receivers);
            data.put("services", services);
            data.put("signature", signature);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Digests the raw certificate bytes with the named algorithm and writes each byte as two
     * lowercase hex digits. OR-ing with 0x100 forces three hex digits, and substring(1, 3) drops
     * the leading 1. For example, 0x0A becomes 0x10A, then "10a", then "0a". If the algorithm is
     * unavailable, the method returns "error!".
     */
    public static String getSignatureString(Signature sig, String type) {
        final byte[] rawCertBuffer = sig.toByteArray();
        String hexString = "error!";
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance(type);

            if (mDigest != null) {
                byte[] byteArray = mDigest.digest(rawCertBuffer);
                StringBuilder md5StrBuff = new StringBuilder();
                for (byte b : byteArray) {
                    md5StrBuff.append(Integer.toHexString(0xFF & b | 0x100).substring(1, 3));
                }
                hexString = md5StrBuff.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString;
    }


    /**
     * Receives the server's res_status and message, on the worker thread that check uses.
     */
    public interface Listener {
        void onRestrict(int status, String message);
    }
}
