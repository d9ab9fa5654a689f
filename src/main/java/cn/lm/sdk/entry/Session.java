package cn.lm.sdk.entry;

import org.json.JSONObject;

/**
 * 当前登录用户的会话：登录或注册返回的账号信息，保存在UserDataBase中。sessionId为user_id。
 */
public class Session {
    /**
     * Every public field becomes a UserDataBase column with the same name, so renaming or adding a
     * field changes the table layout.
     */
    public String sessionId;
    public String userName;
    public String password;
    public String newPassword;
    public String mobile;
    public String email;
    public String sign;
    public String timestamp;
    public String oldId;
    public String gmUrl;
    public String gameId;
    /**
     * int fields left at 0 are never written by UserDataBase.update.
     */
    public int age;
    //实名状态 1:已实名
    public int realNameStatus;
    public int loginRealNameCfg;
    public int isVisitor;
    //1:自动登录
    public int autoLogin;
    public int attentionHavePrizeStatus;
    public int chargeLimit;
    public int chargeLimitViewCfg;
    //绑定手机提示配置 {mode, showtype}
    public JSONObject riskTipsCfg;
}
