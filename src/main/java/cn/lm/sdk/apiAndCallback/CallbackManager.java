/*
 * A single process-wide SdkCallBack slot; it stays null until some code assigns it.
 */
package cn.lm.sdk.apiAndCallback;

public class CallbackManager {
    public static SdkCallBack sdkCallBack;

}
