/*
 * Computes MD5 digests of a string's bytes in the platform default charset and renders the 16
 * digest bytes as 32 hex characters. encode uses uppercase digits and md5 uses lowercase.
 */
package cn.lm.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Returns "" on any exception, including a null input.
     */
    public static String encode(String string) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, so the mask keeps only the
                // high nibble. For byte 0xAB (-85), 0xFFFFFFAB >>> 4 = 0x0FFFFFFA, and & 0xf gives
                // 0xA; the next line gives 0xB from the low nibble.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 计算MD5摘要，返回小写十六进制字符串
     */
    public static String md5(String plainText) {
        //定义一个字节数组
        byte[] secretBytes = null;
        // A null plainText throws NullPointerException, which is not caught here; only a missing
        // algorithm returns "".
        try {
            // 生成一个MD5计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对字符串计算摘要
            md.update(plainText.getBytes());
            // 获得摘要数据
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // 将摘要数据转换为16进制数字
        StringBuilder md5code = new StringBuilder();
        // 如果生成数字未满32位，需要前面补0
        for (int i = 0; i < secretBytes.length; i++) {
            String tmp = Integer.toHexString(0xFF & secretBytes[i]); // 将每个字节与0xFF进行与运算，再转化为16进制
            // Example: byte 0x0A gives "a" from toHexString and is padded to "0a"; byte 0xF0 gives
            // "f0" unchanged.
            if (tmp.length() == 1) {// 每个字节对应2个16进制位
                md5code.append("0");
            }
            md5code.append(tmp);
        }
        return md5code.toString();
    }
}
