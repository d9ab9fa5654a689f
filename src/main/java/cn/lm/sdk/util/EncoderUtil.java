package cn.lm.sdk.util;

/**
 * MD5编码（小写十六进制），与服务端的签名和密钥计算一致
 */
public class EncoderUtil {
    /**
     * Must match the server's MD5 exactly, or signatures and keys stop agreeing.
     */
    public static String encodeByMD5(String text) {
        return MD5Util.md5(text);
    }
}
