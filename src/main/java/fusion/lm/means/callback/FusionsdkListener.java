package fusion.lm.means.callback;

/**
 * The game's callback for every SDK result.
 */
public interface FusionsdkListener {
    void initSuc(String data);
    void initFailed(String data);
    void onLoginSuc(String data);
    void onLoginFailed(String data);
    /**
     * Logout reports only whether it succeeded, with no data string.
     */
    void onLogout(boolean isSuc);
    void onPaySuc(String data);
    void onPayFail(String data);
    void onExit();
    void onResult(int code, String desc);
}
