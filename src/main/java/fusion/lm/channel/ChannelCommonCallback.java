package fusion.lm.channel;

/**
 * Result of a channel query such as the Huawei subscription state.
 */
public interface ChannelCommonCallback {
    /**
     * Both outcomes carry a code and a message from the query.
     */
    void onSuccess(int code, String msg);
    void onFailed(int code, String msg);
}
