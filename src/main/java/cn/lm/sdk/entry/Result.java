/*
 * Holds the platform's reply to a payment request: a result code and message plus
 * provider-specific fields for the WX, Yl, CFT and ZFB shapes. Each private pareJson helper fills
 * the given Result from one JSON shape and returns that same object. Protected values are
 * decrypted with a key derived from a random value carried in the JSON. The public pareJson
 * returns null for every input.
 */
package cn.lm.sdk.entry;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    /** 平台的返回码，默认为 -1  */
    public int resultCode;
    /** 与服务器约定状态中对应的意义  */
    public String message;

    public String wxSign, sign, token_id, key, bargainor_id, tn;
    public String content;
    public String version_code;

    public String rand;

    public String wxId;
    public String wxPartnerId;
    public String wxPackageValue;
    public String wxPrepayId;
    public String wxNonceStr;
    public String wxTimeStamp;

    /**
     * Starts at -1 with an empty message, so a result no parser touched still carries the default
     * code and a non-null message.
     */
    public Result() {
        resultCode = -1;
        message = "";
    }

    /**
     * Decrypts d with a key made by applying getEvenStr to the MD5 of r, without the doubling used
     * in InitResult, then copies the seven WX fields. A JSONException is printed, and the partly
     * filled result is still returned.
     */
    private static Result pareJsonWX(JSONObject json, Result result) {

        try {
            String rand = json.getString("r");
            String key = StrUtil.getEvenStr(EncoderUtil.encodeByMD5(rand));
            String reslut = json.getString("d");
            String cipher = Encryption.decrypt(reslut, key);
            json = new JSONObject(cipher);
            result.wxId = json.getString("appid");
            result.wxPartnerId = json.getString("partnerid");
            result.wxPackageValue = json.getString("package");
            result.wxPrepayId = json.getString("prepayid");
            result.wxNonceStr = json.getString("noncestr");
            result.wxTimeStamp = json.getString("timestamp");
            result.wxSign = json.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies only tn; if it is missing, the exception is printed and tn stays null.
     */
    private static Result pareJsonYl(JSONObject json, Result result) {
        try {
            result.tn = json.getString("tn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads token_id, bargainor_id, version_code and rand as plain values, then decrypts key with
     * a key derived from rand as in the WX case and trims surrounding whitespace. Fields read
     * before a JSONException stay set.
     */
    private static Result pareJsonCFT(JSONObject json, Result result) {

        try {
            result.token_id = json.getString("token_id");
            result.bargainor_id = json.getString("bargainor_id");
            result.version_code = json.getString("version_code");

            result.rand =  json.getString("rand");
            String key = StrUtil.getEvenStr(EncoderUtil.encodeByMD5(result.rand));

            String cipher = json.getString("key");
            result.key = Encryption.decrypt(cipher, key).trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when sign is absent. Otherwise it decrypts rsa_alipay_public into key using the
     * same derivation from rand and trims it.
     */
    private static Result pareJsonZFB(JSONObject json, Result result) {
        if (!json.has("sign")) return null;

        try {
            result.sign = json.getString("sign");
            result.content = json.getString("content");

            result.rand = json.getString("rand");
            String key = StrUtil.getEvenStr(EncoderUtil.encodeByMD5(result.rand));

            String cipher = json.getString("rsa_alipay_public");//公钥
            result.key = Encryption.decrypt(cipher, key).trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for every data and payId, so callers receive no Result from this method.
     */
    public static Result pareJson(String data, int payId) {
        return null;
    }
}
