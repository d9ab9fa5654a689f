package cn.lm.sdk.entry;

/**
 * 充值插件的更新信息（init返回的pay_cfg.pay_mod）
 */
public class UpdateInfo {
    public boolean needUpdate;
    public int code;
    public String updateUrl;
    public String updateContent;
    public String updateVersionName;
    public String fileName;
}
