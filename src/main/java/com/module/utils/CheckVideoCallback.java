package com.module.utils;

/**
 * Result callback for checking a cached video.
 */
public interface CheckVideoCallback {
    void onSuccess(int type,String adId,String sp);
    void onFailed(int type,String adId,String sp);
}
