package com.module.utils;

/**
 * Result callback for showing a video.
 */
public interface ShowVideoCallback {
    void onSuccess(int type,String adId,String sp);
    void onFailed(int type,String adId,String sp);
}
