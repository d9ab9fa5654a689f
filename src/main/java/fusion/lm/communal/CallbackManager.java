package fusion.lm.communal;

/**
 * Holds the callback set by SplashScreenActivity.setSdkCallback.
 */
public class CallbackManager {
    /**
     * A single static slot, null until set.
     */
    public static SdkCallBack sdkCallBack;
}
