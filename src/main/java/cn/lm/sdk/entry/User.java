package cn.lm.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册接口返回的用户信息（解密后的json）
 */
public class User {
    private String uid;
    private String old_uid;
    private String name;
    private String password;
    private String phone;
    private String email;
    private String sign;
    private String timestamp;
    private String gmUrl;
    private int realNameStatus;
    private int loginRealNameCfg;
    private int age;
    private int isVisitor;
    private int chargeLimit;
    private int chargeLimitViewCfg;
    private JSONObject riskTipsCfg;

    /**
     * Never returns null. Invalid JSON gives a User whose fields stay null or 0.
     */
    public static User parseJson(String json) {
        User user = new User();
        try {
            JSONObject object = new JSONObject(json);
            // uid comes from the key user_id. optString returns "" for a missing key, so text
            // fields end up empty rather than null.
            user.uid = object.optString("user_id");
            user.old_uid = object.optString("old_uid");
            user.name = object.optString("name");
            user.password = object.optString("password");
            user.phone = object.optString("phone");
            user.email = object.optString("email");
            user.sign = object.optString("sign");
            user.timestamp = object.optString("timestamp");
            user.gmUrl = object.optString("gm_url");
            // optInt returns 0 for a missing or non-numeric value.
            user.realNameStatus = object.optInt("real_name_status");
            user.loginRealNameCfg = object.optInt("login_real_name_cfg");
            user.age = object.optInt("age");
            user.isVisitor = object.optInt("is_visitor");
            user.chargeLimit = object.optInt("charge_limit");
            user.chargeLimitViewCfg = object.optInt("charge_limit_view_cfg");
            // Null when the key is absent or its value is not an object.
            user.riskTipsCfg = object.optJSONObject("risk_tips_cfg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public String getUid() {
        return uid;
    }

    public String getOld_uid() {
        return old_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public int getAge() {
        return age;
    }

    public int getIsVisitor() {
        return isVisitor;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public JSONObject getRiskTipsCfg() {
        return riskTipsCfg;
    }
}
