package cn.lm.sdk.apiAndCallback;

/**
 * Callback type of ApiClient's login overloads, which call none of it.
 */
public interface ApiCallBack {
}
