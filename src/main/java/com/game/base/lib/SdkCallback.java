package com.game.base.lib;

/**
 * 异步请求的结果：code 与 JSON
 */
public interface SdkCallback {
    void callback(int code, String json);
}
