/*
 * Builds a string map of role and server fields from the extra data, adds the user id and then
 * every entry of the shared third-party parameter map, and posts it to a role endpoint chosen by
 * the type. getBaseParam fills the fixed fields, and getMapToString turns the spare map into a
 * single JSON string stored under "spare". A type other than 2, 3 or 4 builds the map but posts
 * nothing.
 */
package fusion.lm.communal.primary;

import android.text.TextUtils;

import fusion.lm.communal.bean.JjyzUserInfo;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DataDispatcher {

    /**
     * The type picks the endpoint action: 2 is "add", 3 is "login" and 4 is "level". In each case
     * the third-party entries are copied after the base fields and "user_id", so a third-party key
     * with the same name, such as "role_id" or "user_id", replaces the value set earlier.
     */
    public static void sendData2(final CommonInterface common, final FusionUserExtraData fusionUserExtraData, final String userId, final int type) {
        Map<String, String> data = getBaseParam(fusionUserExtraData);
        data.put("user_id", userId);
        HashMap<String, String> thirdParams = JjyzUserInfo.getInstance().getThirdParams();

        switch (type) {
            case 2:
                // A null or empty third-party map adds nothing, and the base fields are posted
                // alone.
                if (thirdParams != null && thirdParams.size() > 0) {
                    Iterator<String> iterator = thirdParams.keySet().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        data.put(next, thirdParams.get(next));
                    }
                }
                PolymerApiUtil.postNafDataApi(common, PolymerUrls.getInstance().getUrl(3, "role", "add"), data);
                break;
            case 3:
                if (thirdParams != null && thirdParams.size() > 0) {
                    Iterator<String> iterator = thirdParams.keySet().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        data.put(next, thirdParams.get(next));
                    }
                }
                PolymerApiUtil.postNafDataApi(common, PolymerUrls.getInstance().getUrl(3, "role", "login"), data);
                break;
            case 4:
                if (thirdParams != null && thirdParams.size() > 0) {
                    Iterator<String> iterator = thirdParams.keySet().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        data.put(next, thirdParams.get(next));
                    }
                }
                PolymerApiUtil.postNafDataApi(common, PolymerUrls.getInstance().getUrl(3, "role", "level"), data);
                break;
        }


    }

    /**
     * Role id, role name, server name and guild name are stored as their getters return them. The
     * other values are turned into text by string concatenation. The spare map is serialised
     * first, because getMapToString may add a key to it.
     */
    private static Map<String, String> getBaseParam(FusionUserExtraData fusionUserExtraData) {
        String exception = getMapToString(fusionUserExtraData.getSpare());

        Map<String, String> data = new HashMap<>();
        data.put("role_id", fusionUserExtraData.getRoleId());
        data.put("role_name", fusionUserExtraData.getRoleName());
        data.put("role_level", "" + fusionUserExtraData.getRoleLevel());
        data.put("server_id", "" + fusionUserExtraData.getServerId());
        data.put("server_name", fusionUserExtraData.getServerName());
        data.put("vip_level", "" + fusionUserExtraData.getVip());
        data.put("balance", "" + fusionUserExtraData.getRemainCoinNum());
        data.put("guild_name", fusionUserExtraData.getPartyName());
        data.put("guild_id", "" + fusionUserExtraData.getPartyId());
        data.put("fighting", "" + fusionUserExtraData.getPower());
        data.put("spare", exception);

        return data;

    }

    /**
     * Returns an empty result when spare is null. Otherwise a non-empty "reincamation" value is
     * also written under "transform_level" in the map passed in, so the caller's map is changed
     * too. For example, {"reincamation":"3"} becomes {"reincamation":"3","transform_level":"3"}
     * before JSONObject serialises it.
     */
    private static String getMapToString(HashMap<String, String> spare) {
        String result = "";
        if (spare != null) {
            if(!TextUtils.isEmpty(spare.get("reincamation"))){
                spare.put("transform_level",spare.get("reincamation"));
            }
            result = new JSONObject(spare).toString();
        }
        return result;
    }
}
