package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

import fusion.lm.communal.bean.ServerLoginResult;

/**
 * Called once the server has verified a login; the returned map is merged into the login result.
 */
public interface IverifyListener {
    /**
     * Receives the parsed login reply, including its code and new_sign.
     */
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}
