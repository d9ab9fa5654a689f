package com.lorretra.xysdk;

/**
 * Init result: 200 done, 201 failed.
 */
public interface InitCallbackListener {
    void onSDKInitFinished(int resultCode, String msg);
}
