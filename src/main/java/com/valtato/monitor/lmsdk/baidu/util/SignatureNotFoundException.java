package com.valtato.monitor.lmsdk.baidu.util;

/**
 * APK 中没有签名数据块
 */
public class SignatureNotFoundException extends Exception {

    /**
     * A checked exception, thrown both for a missing block and for a malformed one.
     */
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
