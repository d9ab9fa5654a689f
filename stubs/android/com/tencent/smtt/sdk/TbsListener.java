package com.tencent.smtt.sdk;

/**
 * STAND-IN of the Tencent X5 (TBS) SDK's core download listener, not the real SDK.
 */
public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
