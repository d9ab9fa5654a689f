package cn.lm.sdk.http;

/**
 * 请求失败的回调，在主线程执行；异常信息不为空
 */
public interface ResponseErrorListener {
    /**
     * When the original exception had no message, it arrives wrapped and is kept as the cause.
     */
    void onErrorResponse(Exception error);
}
