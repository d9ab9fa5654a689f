package fusion.lm.communal.bean;

import java.util.HashMap;

/**
 * The fusion user of this process, and extra parameters sent with role reports.
 */
public class JjyzUserInfo {
    /**
     * One eager instance for the process. userId is null until set and is accessed without
     * synchronization.
     */
    private static final JjyzUserInfo instance = new JjyzUserInfo();
    private String userId;
    private HashMap<String, String> thirdParams;

    public static JjyzUserInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HashMap<String, String> getThirdParams() {
        return thirdParams;
    }
}
