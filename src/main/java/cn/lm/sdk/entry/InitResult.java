/*
 * Turns the init response text into an InitResult holding login, registration, link, update and
 * branding settings. parseJson reads the outer code. On 0 it decrypts the data payload with a key
 * built from its ts value and copies fields out of the decrypted JSON, including an UpdateInfo
 * taken from pay_cfg. On any other code it only tries to pull out a message. A missing required
 * field or a parse or decrypt failure discards the whole result and yields null; several fields
 * are public and read directly instead of through getters.
 */
package cn.lm.sdk.entry;

import android.text.TextUtils;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.bean.InitResult.InitNotice;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InitSDK返回结果
 */
public class InitResult {
    /**
     * parseJson never fills these four, so they hold values only when set through their setters.
     */
    private InitNotice initNotice;
    private LoginNotice loginNotice;
    private List<FloatMenu> floatMenus;
    private FloatAd floatAd;

    // 手机号登录配置
    private int phoneLoginCfg;

    private int data_push;

    private int quick_register;

    //注册自动登录配置
    private int regAutoPwdCfg;
    //注册ui配置
    private int regUiCfg;

    private String agreementUrl;
    
    private String policyUrl;

    private String helpUrl;

    private String forgetUrl;

    private String wxAppName;
    private String wxCode;
    /**
     * Read from n_hb, and 0 when that key is absent; there is no setter, so any other assignment
     * goes to the public field directly.
     */
    public int hongbao;
    private int phoneAuth;

    private String gameName;
    private int code;// 0 请求成功
    private String message;// 说明报错原因

    /**
     * Created only when pay_cfg is present and non-empty; otherwise it stays null, so readers must
     * null-check it.
     */
    public UpdateInfo updateInfo;

    /**
     * prompt, channelMessages and userSft are filled only inside the pay_cfg branch;
     * channelMessages keeps pay_cfg's list array as its JSON text.
     */
    public String prompt;
    //渠道返回信息
    public String channelMessages;

    /**
     * Set to "0" when isdisplay is absent from the decrypted data.
     */
    public String isdisplay;
    
	/**
	 * 0 when use_sft is absent from pay_cfg.
	 */
	public int userSft;

    //lightLogo
    public String light_logo;
    //darkLogo
    public String dark_logo;

    /**
     * Each of the five logo strings falls back to an empty string when its key is missing, but
     * stays null if parsing never reaches the data branch.
     */
    public String login_logo;

    public String left_logo;

    public String right_logo;

    public InitNotice getInitNotice() {
        return initNotice;
    }

    public void setInitNotice(InitNotice initNotice) {
        this.initNotice = initNotice;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public void setLoginNotice(LoginNotice loginNotice) {
        this.loginNotice = loginNotice;
    }

    public List<FloatMenu> getFloatMenus() {
        return floatMenus;
    }

    public void setFloatMenus(List<FloatMenu> floatMenus) {
        this.floatMenus = floatMenus;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public void setPhoneLoginCfg(int phoneLoginCfg) {
        this.phoneLoginCfg = phoneLoginCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public void setRegAutoPwdCfg(int regAutoPwdCfg) {
        this.regAutoPwdCfg = regAutoPwdCfg;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public void setRegUiCfg(int regUiCfg) {
        this.regUiCfg = regUiCfg;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    
    public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	public String getWxAppName() {
        return wxAppName;
    }

    public void setWxAppName(String wxAppName) {
        this.wxAppName = wxAppName;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FloatAd getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(FloatAd floatAd) {
        this.floatAd = floatAd;
    }

    public int getPhoneAuth() {
        return phoneAuth;
    }

    public void setPhoneAuth(int phone_auth) {
        this.phoneAuth = phone_auth;
    }

    public int getData_push() {
        return data_push;
    }

    public void setData_push(int data_push) {
        this.data_push = data_push;
    }

    public int getQuick_register() {
        return quick_register;
    }

    public void setQuick_register(int quick_register) {
        this.quick_register = quick_register;
    }

    public int getHongbao() {
        return hongbao;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Returns null for empty input or on any exception; otherwise the result always has code set.
     * Example: {"code":0} with no data yields a result with only code 0 and every other field at
     * its default, while {"code":1,"data":{"message":"x"}} yields code 1 and message x.
     */
    public static InitResult parseJson(String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }
        InitResult result = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

            result = new InitResult();
            // getInt throws when code is missing or not numeric, which reaches the JSONException
            // handler and returns null.
            result.code = jsonObject.getInt("code");

            if (result.code == 0) {
                // Without data, the success result is returned with nothing but code set.
                if (jsonObject.has("data")){

                    jsonObject = jsonObject.getJSONObject("data");
                    String d = jsonObject.getString("d");

                    // The decryption key is derived from ts: its MD5 hash, concatenated with
                    // itself, passed through StrUtil.getEvenStr; d must have been encrypted with a
                    // key derived the same way.
                    String ts = EncoderUtil.encodeByMD5(jsonObject.getString("ts"));
                    ts = StrUtil.getEvenStr(ts + ts);
                    String cipher = Encryption.decrypt(d, ts);

                    // Logs the full decrypted payload at debug level.
                    LmGameLogger.d("init decrypt result:" + cipher);

                    jsonObject = new JSONObject(cipher);
                    // From here, fields read with getInt or getString are required: a missing one
                    // throws and parseJson returns null, while opt reads fall back to defaults.
                    result.phoneLoginCfg = jsonObject.getInt("phone_login_cfg");
                    result.regAutoPwdCfg = jsonObject.getInt("reg_auto_passwd_cfg");
                    result.regUiCfg = jsonObject.getInt("reg_ui_cfg");

                    result.policyUrl = jsonObject.getString("zhengce_url");
                    result.agreementUrl = jsonObject.getString("xieyi_url");
                    result.helpUrl = jsonObject.getString("help_url");
                    result.forgetUrl = jsonObject.getString("forget_url");

                    result.wxAppName = jsonObject.getString("wx_app_name");
                    result.wxCode = jsonObject.getString("wx_code");
                    result.hongbao = jsonObject.optInt("n_hb", 0);

                    // optString gives an empty string when game_name is absent.
                    result.gameName = jsonObject.optString("game_name");

                    // getString returns an object value's JSON text, so an object passes the
                    // emptiness check; an empty string value skips the block, leaving updateInfo,
                    // prompt, channelMessages and userSft unset.
                    if (jsonObject.has("pay_cfg")) {
                        if (!TextUtils.isEmpty(jsonObject.getString("pay_cfg"))) {
                            result.updateInfo = new UpdateInfo();
                            // pay_mod and its state flag are required once pay_cfg is non-empty;
                            // version, update_url, content, version_name and file_name are read
                            // only when state is true.
                            result.updateInfo.needUpdate = jsonObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getBoolean("state");

                            LmGameLogger.d("pay_cfg:" + jsonObject.getJSONObject("pay_cfg").toString());

                            LmGameLogger.d("result.updateInfo.needUpdate:" + result.updateInfo.needUpdate);

                            if (result.updateInfo.needUpdate) {
                                result.updateInfo.code = jsonObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getInt("version");
                                result.updateInfo.updateUrl = jsonObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("update_url");
                                result.updateInfo.updateContent = jsonObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("content");
                                result.updateInfo.updateVersionName = jsonObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("version_name");
                                result.updateInfo.fileName = jsonObject.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("file_name");
                            }

                            // prompt and list are required in pay_cfg, while use_sft defaults to
                            // 0.
                            result.prompt = jsonObject.getJSONObject("pay_cfg").getString("prompt");
                            result.userSft = jsonObject.getJSONObject("pay_cfg").optInt("use_sft");
                            result.channelMessages = jsonObject.getJSONObject("pay_cfg").getJSONArray("list").toString();
                        }
                    }
                    // These required fields come after pay_cfg, so any throw above means they are
                    // never read and parseJson returns null.
                    result.phoneAuth = jsonObject.getInt("phone_auth");
                    result.data_push = jsonObject.getInt("data_push");
                    result.quick_register = jsonObject.getInt("quick_register");
                    result.isdisplay = jsonObject.optString("isdisplay", "0");
                    result.light_logo = jsonObject.optString("light_logo", "");
                    result.dark_logo = jsonObject.optString("dark_logo", "");
                    result.login_logo = jsonObject.optString("login_logo", "");
                    result.left_logo = jsonObject.optString("left_logo", "");
                    result.right_logo = jsonObject.optString("right_logo", "");

                }

            } else {
                try {
                    // A non-zero code only yields a message: data.message when data exists; if
                    // data is absent, message stays null.
                    jsonObject = new JSONObject(json);
                    if (jsonObject.has("data")) {
                        result.message = jsonObject.getJSONObject("data").getString("message");
                    }
                } catch (Exception e2) {
                    // Any failure reading data.message, such as data not being an object or
                    // message being missing, falls back to this fixed notice.
                    result.message = "游戏缺少配置信息，请联系游戏运营配置！~";
                }
            }
        } catch (JSONException e) {
            // A JSON error anywhere, including a missing required field, prints the stack trace
            // and returns null; other exceptions, such as from decryption, return null without
            // logging.
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getForgetUrl() {
        return forgetUrl;
    }

    public void setForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
    }
    
    public String getIsdisplay() {
		return isdisplay;
	}

	public void setIsdisplay(String isdisplay) {
		this.isdisplay = isdisplay;
	}

    public String getLight_logo() {
        return light_logo;
    }

    public void setLight_logo(String light_logo) {
        this.light_logo = light_logo;
    }

    public String getDark_logo() {
        return dark_logo;
    }

    public String getLeft_logo() {
        return left_logo;
    }

    public String getRight_logo() {
        return right_logo;
    }

    public void setDark_logo(String dark_logo) {
        this.dark_logo = dark_logo;
    }

    public String getLogin_logo() {
        return login_logo;
    }

    public void setLogin_logo(String login_logo) {
        this.login_logo = login_logo;
    }

    @Override
    public String toString() {
        // Lists only a subset of fields; policyUrl, gameName, phoneAuth, data_push,
        // quick_register, hongbao, isdisplay and the logos are left out.
        return "InitResult [initNotice=" + initNotice + ", loginNotice="
                + loginNotice + ", floatMenus=" + floatMenus + ", floatAd="
                + floatAd + ", phoneLoginCfg=" + phoneLoginCfg
                + ", regAutoPwdCfg=" + regAutoPwdCfg + ", regUiCfg=" + regUiCfg
                + ", agreementUrl=" + agreementUrl + ", helpUrl="+ helpUrl+ ", forgetUrl="+ forgetUrl
                + ", wxAppName=" + wxAppName + ", wxCode=" + wxCode + ", code="
                + code + ", message=" + message + ", updateInfo=" + updateInfo
                + ", prompt=" + prompt + ", channelMessages="
                + channelMessages + ", userSft=" + userSft + "]";
    }
}
