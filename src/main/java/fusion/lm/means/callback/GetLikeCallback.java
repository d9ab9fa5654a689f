/*
 * Reports a like-fetch result with a code, a message and an extra JSON string.
 */
package fusion.lm.means.callback;

public interface GetLikeCallback {
    void onSuccess(int code, String msg, String extJson);
    void onFailed(int code, String msg, String extJson);
}
