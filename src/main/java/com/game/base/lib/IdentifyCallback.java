package com.game.base.lib;

/**
 * 实名信息查询结果
 */
public interface IdentifyCallback {
    void onGetRealNameResult(boolean adult, int time);
}
