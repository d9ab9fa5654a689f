/*
 * Reports a questionnaire result as success or failure, each with a code and message.
 */
package fusion.lm.means.callback;

public interface FusionQuestionnaire {
    void onSuccess(int code, String msg);
    void onFailed(int code, String msg);
}
