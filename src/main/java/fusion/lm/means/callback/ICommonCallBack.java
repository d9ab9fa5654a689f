package fusion.lm.means.callback;

/**
 * Both outcomes carry the same code and message pair, so the method called marks the outcome.
 */
public interface ICommonCallBack {
    void onSuccess(int code, String msg);
    void onFailed(int code, String msg);
}
