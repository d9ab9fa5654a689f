/*
 * Turns the decrypted text from UserFileUtil into a UserInfoList: a JSON object whose "list" array
 * holds entries with userName, userPassword, an optional phone and an optional times count.
 */
package cn.lm.sdk.util;

import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJsonParserUtil {
	/**
	 * Returns null for null or empty text, or when the text or its "list" field cannot be parsed.
	 * A missing phone becomes an empty string, and a missing times keeps the default count. An
	 * entry without userName or userPassword returns the object before its list is set.
	 */
	public static UserInfoList parserJsonForUserInfoList(String json) {
		UserInfoList infoLists = null;
		try {
			if (json.length() > 0) {
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("list");

				infoLists = new UserInfoList();
				ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
				UserInfo userInfo = null;
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.getJSONObject(i);
					String userName = jobj.getString("userName");
					String userPassword = jobj.getString("userPassword");
					String phone = jobj.optString("phone");

					userInfo = new UserInfo(userName, userPassword);
					userInfo.setPhone(phone);
					if (jobj.has("times")) {
						userInfo.setLoginTimes(jobj.getLong("times"));
					}

					userInfos.add(userInfo);
				}
				infoLists.setUserInfos(userInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoLists;
	}
}
