package cn.lm.sdk.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * USER.DAT的账号列表，toJson的格式为UserJsonParserUtil所读：{"list":[{userName,userPassword,phone,times}]}
 */
public class UserInfoList {
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public String toJson() {
        JSONArray array = new JSONArray();
        try {
            // A JSONException returns "", not a partial list.
            for (UserInfo info : userInfos) {
                JSONObject object = new JSONObject();
                // org.json drops a key whose value is null, so a null userName or userPassword
                // leaves that key out.
                object.put("userName", info.getUserName());
                object.put("userPassword", info.getUserPassword());
                // A null phone is written as "", so the phone key is always present.
                object.put("phone", info.getPhone() == null ? "" : info.getPhone());
                object.put("times", info.getLoginTimes());
                array.put(object);
            }
            return new JSONObject().put("list", array).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
