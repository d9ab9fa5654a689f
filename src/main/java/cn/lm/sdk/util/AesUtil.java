package cn.lm.sdk.util;

/**
 * 本地账号文件(USER.DAT)的加解密，使用固定密钥
 */
public class AesUtil {
    private static final String KEY = "lm_sdk_user_file";

    /**
     * The same fixed KEY works both ways, so a file reads back only while KEY stays unchanged.
     */
    public String getEncString(String text) {
        return Encryption.encrypt(text, KEY);
    }

    public String getDesString(String text) {
        return Encryption.decrypt(text, KEY);
    }
}
