/*
 * Builds and sends encrypted form posts to the server and turns the replies into IResponse beans.
 * getHeadInfo gathers channel, game and device fields into one map, and the caller's data is
 * merged over it. encodeNafParams then serializes the map to JSON and encrypts it under a key
 * derived from a random token, which is sent along as "ts", and HttpRequest posts the result. For
 * typed calls, processResultInfo decrypts the reply's "d" payload with the reply's own "ts" before
 * postNafApi deserializes it into the requested class. All members are static and share no mutable
 * state.
 */
package fusion.lm.communal.urlRequest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valtato.monitor.lmsdk.Distribute;

import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.IResponse;
import fusion.lm.communal.bean.ServerResult;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.EmulatorCheck;
import fusion.lm.communal.utils.encode.Encryption;
import cn.lm.sdk.util.MD5Util;
import fusion.lm.communal.utils.various.DevicesUtils;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.util.HashMap;
import java.util.Map;

public class PolymerApiUtil {

    /**
     * Result code for which processResultInfo attempts to decrypt the payload; any other code is
     * passed through untouched.
     */
    public static final int SUCESS_CODE = 0;

    /**
     * @param commonInterface   渠道包处理类
     * @param data              需要传递的参数
     * @param url               接口的url地址
     */
    public static String postNafDataApi(CommonInterface commonInterface, String url, Map<String, String> data) {
        // Header fields go in first, so any key in data with the same name replaces them; the raw
        // response string is returned without decryption, and an empty string stands for any
        // exception.
        try {
            Map<String, String> param = getHeadInfo(commonInterface);
            if (data != null) {
                param.putAll(data);
            }
            return HttpRequest.post(url, encodeNafParams(param));
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
        }
        return "";
    }

    @Deprecated
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> data, ServerResult<T> responseType) {
        // The result of this first call is discarded; the next line asks for the class again to
        // pick the response type, and the parsed bean is both stored in responseType and returned.
        responseType.getResponseClassType();
        responseType.setValue(postNafApi(url, data, responseType.getResponseClassType()));
        return responseType.getValue();
    }

    /**
     * 接口格式化，需要穿在Bean
     * @param data              需要传递的参数
     */
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> data, Class<? extends IResponse> responseClassType) {
        // Returns null when data is null or empty, when no response class is given, or when
        // anything throws, including newInstance on a class without an accessible no-argument
        // constructor.
        try {
            if (data != null && !data.isEmpty()) {
                if(responseClassType == null) {
                    return  null;
                }
                BaseResultInfo result = processResultInfo(HttpRequest.post(url, encodeNafParams(data), BaseResultInfo.class));
                // A missing reply becomes an empty BaseResultInfo, so a code and message can still
                // be copied into a bean below.
                if (result == null)
                    result = new BaseResultInfo();
                LmGameLogger.v("lmgame_sdk", "解密序列化:" + result);
                // With no payload, the caller still gets a fresh bean carrying only the server
                // code and message.
                if (result.getData() == null || result.getData().getD() == null) {
                    IResponse response = responseClassType.newInstance();
                    response.setCode(result.getCode());
                    response.setMsg(result.getMsg());
                    return (T) response;
                }
                // Here d holds the plaintext JSON when processResultInfo decrypted it, otherwise
                // the payload as received.
                String json = (result.getData().getD() + "").trim();
                IResponse response = GsonUtil.GsonToBean(json, responseClassType);
                // If Gson yields null, an empty instance is used so that code, message and the
                // whole data object still reach the caller.
                if (response == null) {
                    response = responseClassType.newInstance();
                }
                response.setCode(result.getCode());
                response.setMsg(result.getMsg());
                response.setData(result.getData());
                return (T) response;
            }
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
        }
        return null;
    }

    public static <T extends IResponse> T postNafCommonApi(CommonInterface commonInterface,
                                                           String url, Map<String, String> data, Class<? extends IResponse> responseClassType) {
        // Same header merge as postNafDataApi, but the reply is parsed through postNafApi; because
        // the header map is never empty, the empty-data null return there cannot trigger.
        Map<String, String> param = getHeadInfo(commonInterface);
        if (data != null) {
            param.putAll(data);
        }
        return postNafApi(url, param, responseClassType);
    }

    public static <T extends IResponse> T postNafCommonApi(String channelName, String channelVersion,
                                                           String url, Map<String, String> data, Class<? extends IResponse> responseClassType) {
        // Variant for callers that have a channel name and version but no CommonInterface.
        Map<String, String> param = getHeadInfo(channelName, channelVersion);
        if (data != null) {
            param.putAll(data);
        }
        return postNafApi(url, param, responseClassType);
    }

    /**
     * Decrypts in place only when the code is SUCESS_CODE, data is present and both d and ts are
     * non-empty; every other case returns the object unchanged, so d may still be ciphertext or
     * empty afterwards.
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo result) {
        if (result == null) return null;
        if (result.getCode() != SUCESS_CODE) return result;
        if (result.getData() == null) return result;
        if (TextUtils.isEmpty(result.getData().getD()) || TextUtils.isEmpty(result.getData().getTs())) {
            return result;
        }
        String res = decodeResult(result.getData().getD(), result.getData().getTs());
        LmGameLogger.i("lmgame_sdk", "解密密文:" + res);
        result.getData().setD(res);
        return result;
    }

    public static Map<String, String> getHeadInfo(CommonInterface commonInterface) {
        return getHeadInfo(commonInterface.getChannelName(), commonInterface.getChannelVersion());
    }

    public static Map<String, String> getHeadInfo(String channelName, String channelVersion) {
        // Reads values from the shared SDK context and the PolymerParams singleton, so these need
        // to be set up before any request is built.
        Context context = FusionCommonSdk.getInstance().getContext();
        Map<String, String> param = new HashMap<String, String>();
        // channel and channel_id both carry the channel name, just as package_id and from_id below
        // both carry the package id.
        param.put("channel", channelName);
        param.put("channel_id", channelName);
        param.put("platform_version", channelVersion);
        param.put("game_id", PolymerParams.getInstance().getFusionGameId());//平台内部游戏号
        param.put("game_name", PolymerParams.getInstance().getFusionGameName());
        param.put("package_id", PolymerParams.getInstance().getFusionPackageId());//推广链接id
        param.put("from_id", PolymerParams.getInstance().getFusionPackageId());
        param.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
        param.put("tf_planid", PolymerParams.getInstance().getTf_planId()); //计划ID
        Log.e("tf_planid", PolymerParams.getInstance().getTf_planId());
        // The manifest meta value chooses which attribution id fills channel_parameters. The
        // checks run in order and each match overwrites the previous one, so if several markers
        // appear the last match wins; with no match the key is absent.
        String name = ManifestUtil.getMetaString(context, "lm_module_collect_name");
        if (name != null && !TextUtils.isEmpty(name)) {
            if (name.contains(".TTCollect")) {
                param.put("channel_parameters", Distribute.getInstance().getTTChannelId());
            }
            if (name.contains(".GDT")) {
                param.put("channel_parameters", Distribute.getInstance().getGDTChannelId());
            }
            if (name.contains(".KSCollect")) {
                param.put("channel_parameters", Distribute.getInstance().getKs_channelId());
            }
        }
        param.put("tf_pfname", PolymerParams.getInstance().getTf_pfname());
        param.put("version", PolymerParams.SDK_VERSION);
        param.put("version_int", "5");
        param.put("game_version", ManifestUtil.getVersionName(context));
        param.put("imei", PhoneInfo.getInstance(context).getImei());
        param.put("oaid", PhoneInfo.getInstance(context).getOAID());
        param.put("mac", PhoneInfo.getInstance(context).mac);
        param.put("deviceId", PhoneInfo.getInstance(context).deviceInfo);
        param.put("utma", PhoneInfo.getInstance(context).utma);
        param.put("screen", PhoneInfo.getInstance(context).resolution);
        param.put("model", PhoneInfo.model);
        param.put("brand", PhoneInfo.brand);
        String os = "1";//1安卓2苹果3鸿蒙
        param.put("os", os);
        param.put("os_api", PhoneInfo.getInstance(context).androidLevel + "");
        param.put("os_version", PhoneInfo.getInstance(context).androidVersion);
        param.put("simulator", PhoneInfo.getInstance(context).isEmulator);
        param.put("isroot", PhoneInfo.getInstance(context).isRoot);
        param.put("serial", PhoneInfo.getInstance(context).serial);//硬件序列号
        param.put("serial_number", PhoneInfo.getInstance(context).serialNumber);
        param.put("imsi", PhoneInfo.getInstance(context).IMSI);
        param.put("android_id", PhoneInfo.getInstance(context).android_Id);
        param.put("net", PhoneInfo.getInstance(context).getNetWorkType());
        param.put("operators", PhoneInfo.getInstance(context).operatCodeStr);
        param.put("location", PhoneInfo.getInstance(context).getLocation());

        //UUID
        param.put("local_uuid", PhoneInfo.getInstance(context).uuidstr);

        param.put("package_name", ManifestUtil.getPackageName(context));
        param.put("is_qemu", EmulatorCheck.pingQemu() + "");
        param.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
        param.put("has_x86", EmulatorCheck.checkX86() ? "1" : "0");
        param.put("has_lightsensor", DevicesUtils.hasLightSensorManager(context) ? "1" : "0");
        param.put("has_bin", EmulatorCheck.checkStaticBin() ? "1" : "0");
        param.put("abis", PhoneInfo.getInstance(context).abi);
        LmGameLogger.i("lmgame_sdk", "imei === :" + PhoneInfo.getInstance(context).IMEI);
        LmGameLogger.i("lmgame_sdk", "oaid === :" + PhoneInfo.getInstance(context).OAID);
        LmGameLogger.i("lmgame_sdk", "utma === :" + PhoneInfo.getInstance(context).utma);
        // On API level 29 and above, unique_label reports OAID when one is known; below that level
        // it reports IMEI. In both cases a null or empty value falls back to UUID.
        if (Build.VERSION.SDK_INT >= 29) {
            if (PhoneInfo.getInstance(context).OAID == null || PhoneInfo.getInstance(context).OAID.equals("")) {
                param.put("unique_label", "UUID");
            } else {
                param.put("unique_label", "OAID");
            }
        } else {
            if (PhoneInfo.getInstance(context).IMEI == null || PhoneInfo.getInstance(context).IMEI.equals("")) {
                param.put("unique_label", "UUID");
            } else {
                param.put("unique_label", "IMEI");
            }
        }

        // These three defaults sit under the caller's data, which is merged afterwards and
        // replaces them when it carries the same keys.
        param.put("phone", "");//手机号
        param.put("is_bind_phone", "0");//是否绑定手机号（'0'未绑定,'1'绑定）
        param.put("is_realname", "0");//是否实名

        return param;
    }

    public static Map<String, String> encodeNafParams(Map<String, String> data) {
        String params = GsonUtil.GsonToString(data);
        LmGameLogger.v("lmgame_sdk", "加密前的参数:" + params);

        // Each call draws a new token, so each request is encrypted under a different key.
        String signature = getRandomMd5string();

        String signature1 = MD5Util.md5(signature);
        String signatureMessage = "" + System.currentTimeMillis();
        // Key derivation: getEncKey keeps the first 16 characters of the doubled MD5 and appends
        // the current millisecond timestamp, which has 13 digits. The last 13 characters are then
        // cut off, so the key is just those 16 characters and the timestamp never affects it.
        String m_key = signature1 + signature1;
        String key = getEncKey(m_key, signatureMessage);
        int len = key.length();
        key = key.substring(0, len - 13);
        String p = Encryption.encrypt(params, key);
        HashMap<String, String> map = new HashMap<>();
        // Only the ciphertext p and the token ts are sent; the key can be rebuilt from ts by the
        // same derivation that decodeResult uses.
        map.put("p", p);
        map.put("ts", signature);
        return map;
    }

    private static String getRandomMd5string() {
        String str = "" + System.currentTimeMillis();
        String l = MD5Util.md5(str);
        // Mixes the hashCode of the timestamp's MD5, the timestamp and ten random digits before
        // hashing again; for example, hash -123, time 1234567890123 and digits 0123456789 give
        // "-12312345678901230123456789".
        str = l.hashCode() + str + ranNumber();
        str = MD5Util.md5(str);
        return str;
    }

    private static String ranNumber() {
        String ran = "";
        // Ten iterations of Math.random()*10 truncated to an int give ten decimal digits from 0 to
        // 9, so the result is always 10 characters.
        for (int i = 0; i < 10; i++) {
            ran += (int) (Math.random() * 10);
        }
        return ran;
    }

    private static String decodeResult(String p, String ts) {
        // An empty p or ts yields an empty string instead of an attempt to decrypt.
        if (TextUtils.isEmpty(p) || TextUtils.isEmpty(ts))
            return "";
        // Same derivation as encodeNafParams: MD5 of ts doubled, first 16 characters kept,
        // timestamp appended and then removed again.
        String signature = MD5Util.md5(ts);
        String signatureMessage = "" + System.currentTimeMillis();
        String m_key = signature + signature;
        String key = getEncKey(m_key, signatureMessage);
        int len = key.length();
        key = key.substring(0, len - 13);
        return Encryption.decrypt(p, key);
    }

    public static String getEncKey(String key, String signatureMessage) {
        // Copies at most the first 16 characters of key, or fewer if key is shorter, and appends
        // signatureMessage; a null key throws inside the try and yields an empty string.
        try {
            String m_key = new String();
            int len = key.length();
            for (int i = 0; i <= len - 1; i++) {
                if (m_key.length() < 16) {
                    m_key = m_key + key.charAt(i);
                } else {
                    break;
                }
            }
            return m_key + signatureMessage;
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
            return "";
        }
    }
}
