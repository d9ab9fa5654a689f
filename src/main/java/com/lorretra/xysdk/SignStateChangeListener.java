package com.lorretra.xysdk;

/**
 * The game's listener for sign-in state changes, kept by initSDK.
 */
public interface SignStateChangeListener {
}
