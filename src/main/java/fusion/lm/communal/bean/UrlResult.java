package fusion.lm.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of api_url/get_setting: the base urls PolymerUrls.init reads.
 */
public class UrlResult extends BaseResultInfo {
    private String zf;
    private String user;
    private String hb;
    private String n_hb;
    private String rha;
    private String pfa;
    private String pfp;
    private String pfl;
    private String notice_x;
    private String notice_y;

    /**
     * The urls that are set, as JSON; "{}" when there are none.
     */
    public String buildJson() {
        JSONObject json = new JSONObject();
        String[] keys = {"zf", "user", "hb", "n_hb", "rha", "pfa", "pfp", "pfl", "notice_x", "notice_y"};
        String[] values = {zf, user, hb, n_hb, rha, pfa, pfp, pfl, notice_x, notice_y};
        try {
            // keys and values are parallel arrays, so keep their order matched when adding a url.
            for (int i = 0; i < keys.length; i++) {
                // Null and empty urls are left out, so a missing key means the url is unset.
                if (values[i] != null && values[i].length() > 0) {
                    json.put(keys[i], values[i]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
