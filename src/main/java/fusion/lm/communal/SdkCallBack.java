package fusion.lm.communal;

/**
 * Every result reaches the receiver as a code plus a message.
 */
public interface SdkCallBack {
    void callback(int code, String msg);
}
