package cn.lm.sdk.http;

/**
 * 请求成功的回调，在主线程执行
 */
public interface ResponseListener<T> {
    /**
     * Only a 200 reply gets here, and response is the whole body.
     */
    void onResponse(T response);
}
