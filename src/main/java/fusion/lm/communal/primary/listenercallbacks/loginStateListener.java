package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * Login outcome callbacks; a success carries extendInfo and an IverifyListener.
 */
public interface loginStateListener {
    void onLoginSuc(Map<String, String> extendInfo, IverifyListener listener);
    void onLoginFailed(String reason);
    void onLogout(boolean reLogin);
}
