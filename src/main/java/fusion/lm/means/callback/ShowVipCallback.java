/*
 * Reports a VIP display result with a code, a message and an extra JSON string.
 */
package fusion.lm.means.callback;

public interface ShowVipCallback {

    void onSuccess(int code, String msg, String extJson);
    void onFailed(int code, String msg, String extJson);
}
