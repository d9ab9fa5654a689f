package cn.lm.sdk.apiAndCallback;

/**
 * The SDK's general callback, callback(code, msg); the same type as the fusion layer's.
 */
public interface SdkCallBack extends fusion.lm.communal.SdkCallBack {
}
