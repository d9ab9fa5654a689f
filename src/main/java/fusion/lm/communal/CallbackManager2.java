package fusion.lm.communal;

/**
 * Holds the callback set by PolymerChannelSdk.setSdkCallback; the float views report through it.
 */
public class CallbackManager2 {
    /**
     * Separate from CallbackManager's slot and null until set.
     */
    public static SdkCallBack sdkCallBack;
}
