/*
 * Reports a subscription history query as success or failure, with a code and message.
 */
package fusion.lm.means.callback;

public interface SubscribeHistoryCallback {
    void onSuccess(int code, String msg);
    void onFailed(int code, String msg);
}
