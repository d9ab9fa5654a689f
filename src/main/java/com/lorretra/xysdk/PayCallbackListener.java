package com.lorretra.xysdk;

/**
 * Pay result: 202 done, 203 unfinished, 204 cancelled, 205 failed.
 */
public interface PayCallbackListener {
    void onPayFinished(int resultCode);
}
