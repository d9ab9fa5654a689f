package fusion.lm.communal.bean;

import fusion.lm.means.proxy.FusionUserExtraData;

/**
 * The role data last handed to the questionnaire, VIP and like calls.
 */
public class UserExtraData {
    /**
     * Static, so the last caller to set it wins. It is null until set.
     */
    private static FusionUserExtraData params;

    public static FusionUserExtraData getParams() {
        return params;
    }

    public static void setParams(FusionUserExtraData data) {
        params = data;
    }
}
