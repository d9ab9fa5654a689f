/*
 * Reports whether a questionnaire should be shown, as success or failure with a code and message.
 */
package fusion.lm.means.callback;

public interface ShowQuestionCallback {
    void onSuccess(int code, String msg);
    void onFailed(int code, String msg);
}
