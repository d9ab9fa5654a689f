package cn.lm.sdk.util;

/**
 * 字符串工具
 */
public class StrUtil {
    /**
     * 取偶数位置（0, 2, 4...）上的字符，用于由md5生成加密密钥
     */
    public static String getEvenStr(String str) {
        StringBuilder even = new StringBuilder();
        // Indexes 0, 2, 4...: "abcdef" → "ace"; a 32-character MD5 gives 16 characters.
        for (int i = 0; i < str.length(); i += 2) {
            even.append(str.charAt(i));
        }
        return even.toString();
    }
}
