/*
 * Builds the request URLs for the SDK's init, account, payment and log endpoints, sends log and
 * update requests, keeps the logged-in session and loads images into views. Each request method
 * fills a JSONObject with its own fields and merges in the shared device and game fields from
 * getCommonsdkParms. It then passes the JSON text to getDataUrl or getParceUrl, which encrypt it
 * with a key derived from the current time in seconds and append ct, ac, p and ts to a base URL.
 * init must run first because it stores the static fromId and gameId that the shared fields read.
 * Log and update requests go through getHttpRequest, whose non-empty responses reach the
 * main-thread handler tagged with a type number that picks the follow-up.
 */
package cn.lm.sdk.apiAndCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.User;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import fusion.lm.communal.utils.EmulatorCheck;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.LogUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.DevicesUtils;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PhoneInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk请求地址的构建（参数加密）以及日志发送、图片加载等工具方法
 */
public class ApiClient {

	/**
	 * Single shared instance; the Context given on the first getInstance call is the one kept for
	 * every later call.
	 */
	private static ApiClient appClient;
	//当前game的id
	protected static String gameId;
	//fromId
	protected static String fromId;
	//game name
	protected static String gameName;
	
	protected Context mContext;
	/**
	 * Set by redDotUpdate and read by the handler's case 4, so a later redDotUpdate call replaces
	 * the callback an earlier one is still waiting on.
	 */
	public RedDotUpdateCallback mCallback;
	/**
	 * In-memory image cache keyed by URL, filled by the getNetBitmap loaders on worker threads and
	 * read again in their handlers; this class only adds entries.
	 */
	Map<String,Bitmap> mapBitmaps = new HashMap<String, Bitmap>();
	
	protected ApiClient(Context context) {

		this.mContext = context;
	}

	/**
	 * Lazily creates the instance on first use; later contexts are ignored, so the first caller's
	 * Context lives as long as the instance.
	 */
	public static ApiClient getInstance(Context context) {

		if(appClient == null) {
			appClient = new ApiClient(context);
		}
		
		return appClient;
	}

	/**
	 * Adds the shared device, game and SDK fields to the caller's object in place. JSONObject.put
	 * replaces an existing key, so any field of the same name the caller put earlier is
	 * overwritten here, while fields put afterwards (as in parce) win over these.
	 */
	public void getCommonsdkParms(JSONObject object) {
		try {
			// Before init has set fromId and gameId they are null, and Android's JSONObject.put
			// with a null value removes the key, so package_id and game_id are then simply absent.
			object.put("package_id", fromId);
			object.put("game_id", gameId);
			// These identifiers come from getRealParm, which computes each at most once and then
			// serves it from secure preferences.
			object.put("imei", getRealParm("imei"));
			object.put("mac", getRealParm("mac"));
			object.put("device", getRealParm("device"));
			object.put("screen", getRealParm("screen"));
			object.put("model", getRealParm("model"));
			object.put("platform", "2");
			object.put("system", PhoneInfoUtil.getPhoneSystem());
			object.put("system_language", Locale.getDefault().getLanguage());
			object.put("net", PhoneInfoUtil.getNet(mContext));
			object.put("operator", PhoneInfoUtil.getOper(mContext));
			object.put("location", PhoneInfoUtil.getLocation(mContext));
			object.put("game_version", PhoneInfoUtil.getPhoneSystem());
			
			object.put("simulator", PhoneInfo.getInstance(mContext).isEmulator);
			object.put("isroot", PhoneInfo.getInstance(mContext).isRoot);
			object.put("is_qemu", ""+ EmulatorCheck.pingQemu());
			object.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
			object.put("has_x86", EmulatorCheck.checkX86()?"1":"0");
			object.put("has_lightsensor", DevicesUtils.hasLightSensorManager(mContext)?"1":"0");
			// has_bin is "1" when EmulatorCheck.checkStaticBin returns true and "0" otherwise; the
			// double negation keeps that mapping.
			object.put("has_bin", (!EmulatorCheck.checkStaticBin())?"0":"1");			
			object.put("abis", PhoneInfo.getInstance(mContext).abi);
			// utma prefers the value stored under "utma" in preferences and falls back to the
			// device code when it is empty.
			String utma = SpUtils.getString(mContext, "utma");
			object.put("utma", TextUtils.isEmpty(utma) ? getRealParm("device") : utma);
			object.put("version", Constants.SDK_VERSION);
			object.put("channel", "daqian");
		} catch (JSONException e) {
			// A JSONException here stops the remaining puts, but fields added before the failure
			// stay in the caller's object.
			e.printStackTrace();
		}
	}
	
	/**
	 * Smaller field set used for web pages: pf_game_id carries the static platform gameId while
	 * game_id carries the fusion game id from PolymerParams.
	 */
	public void getWebviewCommonsdkParms(JSONObject object) {
		try {
			object.put("channel", "daqian");
			object.put("channel_id", "0");
			object.put("game_name", gameName);
			object.put("package_id", fromId);
			object.put("pf_game_id", gameId);
			object.put("game_id", PolymerParams.getInstance().getFusionGameId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves a device value in three tiers: the utma file (for "device" only), then secure
	 * preferences, then a fresh query that is written back. An unrecognised name leaves parm as
	 * the empty lookup result, and that is what gets stored and returned.
	 */
	private String getRealParm(String parmName) {
		if(parmName.equals("device")) {
			String utma = FileUtil.getUtmaInfo(mContext);
			if (!TextUtils.isEmpty(utma)) {
				return utma;
			}
		}
		// A non-empty cached value short-circuits the hardware query, so later calls return what
		// was stored the first time.
		String parm = SpUtils.getSecureStringValue(mContext, parmName);
		if(!TextUtils.isEmpty(parm)) {
			return parm;
		}
		if(parmName.equals("imei")) {
			parm = PhoneInfoUtil.getImeiCode(mContext);
		}else if(parmName.equals("mac")) {
			parm = PhoneInfoUtil.getMacAddress(mContext);
		}else if(parmName.equals("device")) {
			parm = PhoneInfoUtil.getDeviceCode(mContext);
			// The freshly computed device code is also written to the utma file, so the first tier
			// finds it on the next call.
			FileUtil.saveUtmaInfo(mContext, parm);
		}else if(parmName.equals("screen")) {
			parm = PhoneInfoUtil.getDisplay(mContext);
		}else if(parmName.equals("model")) {
			parm = PhoneInfoUtil.getPhoneType();
			// Models longer than 20 characters are cut to their first 19: a 25-character model
			// string comes back with length 19, while one of exactly 20 is kept whole.
			if(parm != null && parm.length() > 20) {
				parm = parm.substring(0, 19);
			}
		}
		// Caches whatever was resolved, including null or empty results, under the same name.
		SpUtils.setSecureStringValue(mContext, parmName, parm);
		return parm;
	}

	
	/**
	 * Stores both ids in the static fields first, because getCommonsdkParms reads them while
	 * building this request and every later one.
	 */
	public String init(String fromId, String gameId) {
		this.fromId = fromId;
		this.gameId = gameId;
		JSONObject object = new JSONObject();
		getCommonsdkParms(object);
		LmGameLogger.d("init params: " + object.toString());
		// ct is "init" and ac is empty, so the resulting URL carries no ac parameter.
		String url = getDataUrl(object.toString(), "init", "", false);
		LmGameLogger.d("init url: " + url);
		return url;
	}

	/**充值
	 * @param parms
	 * @return
	 */
	public String parce(Map<String, String> parms){
		// Caller entries are put after the shared fields, so a caller key such as "game_id"
		// replaces the shared value.
		JSONObject object = new JSONObject();
		getCommonsdkParms(object);
		Set<String> set = parms.keySet();
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
            String objKey = iterator.next();
            String objValue = parms.get(objKey);
            try {
				object.put(objKey, objValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } 
        LmGameLogger.d("pay params: " + object.toString());
        // Payment always uses ct "wap" and ac "apptoh5", routed through getUrlParce and its
        // PolymerUrls base.
        String url = getParceUrl(object.toString(), "wap", "apptoh5", false);
        LmGameLogger.d("pay url: " + url);
		return url;
	}
	
	/**充值
	 * @param parms
	 * @return
	 */
	public String newParce(Map<String, String> parms, String ct, String ac){
		// Same merge as parce, but the caller chooses ct and ac.
		JSONObject object = new JSONObject();
		getCommonsdkParms(object);
		Set<String> set = parms.keySet();
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
            String objKey = iterator.next();
            String objValue = parms.get(objKey);
            try {
				object.put(objKey, objValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } 
        LmGameLogger.d("pay params: " + object.toString());
        String url = getParceUrl(object.toString(), ct, ac, false);
        LmGameLogger.d("pay url: " + url);
		return url;
	}
	
	public String getParceUrl(String login_parms, String ct, String ac, boolean isLog) {
		// Whole seconds, not milliseconds: a clock of 12345678 ms gives "12345". The same string
		// feeds the key and is sent as ts, so both must come from this one reading.
		String milliTime = ("" + System.currentTimeMillis() / 1000);
		String str1 = EncoderUtil.encodeByMD5(milliTime);
		// The key is the MD5 digest of the seconds string, doubled and passed through
		// StrUtil.getEvenStr; parseJsonData rebuilds a key the same way from a response's ts.
		String key = StrUtil.getEvenStr(str1 + str1);
		String encrypt = Encryption.encrypt(login_parms, key);
		
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("ct", ct);
		// An empty or null ac is left out of the map, so no "ac=" appears in the URL, unlike ct,
		// which is always present.
		if(!TextUtils.isEmpty(ac)) {
			parms.put("ac", ac);
		}
		parms.put("p", encrypt);
		parms.put("ts", milliTime);

		return getUrlParce(parms, isLog);
	}
	
	/**
	 * Joins the map onto the PolymerUrls base (index 5), or onto the log URL when isLog is true.
	 * Pairs follow HashMap iteration order, which is unspecified, and values are appended exactly
	 * as given, with no percent-encoding.
	 */
	public String getUrlParce(HashMap<String, String> parms, boolean isLog) {
		String url = null;
		if(isLog) {
			url = Constants.LOG_SEND_URL;
		}else {
			url = PolymerUrls.getInstance().getBaseUrl(5).toString();
		}

		if (null != parms) {
			StringBuffer strParm = null;
			Set<String> set = parms.keySet();
			for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
				String objKey = iterator.next();
				String objValue = parms.get(objKey);
				// A null or empty value still produces its key, as "key=".
				if (TextUtils.isEmpty(objValue)) {
					objValue = "";
				}
				// The first pair opens the query with "?" and every following pair is joined with
				// "&", e.g. "?ct=wap&p=...&ts=...".
				if (null == strParm) {
					strParm = new StringBuffer();
					strParm.append("?");
				} else {
					strParm.append("&");
				}
				strParm.append(objKey);
				strParm.append("=");
				strParm.append(objValue);
			}
			url = url + strParm.toString();
		}
		return url;
	}
	
	/**获取版本号和版本名
	 * @param map
	 * @return
	 */
	private void getChargeVersion(HashMap<String, String> map) {
		// Writes versionCode and versionName for the charge plugin package. They are "1" and "1.0"
		// when it is not installed or its name cannot be read, otherwise element 0 is taken as the
		// name and element 1 as the code.
		boolean isMDInstalled = Utils.isPackageInstalled(mContext, "cn.md.charge.widget");//判断充值插件是否安装
		if(!isMDInstalled) { //未安装
			map.put("versionCode", "1");
			map.put("versionName", "1.0");
		}else {
			String[] name_code = Utils.getNameCode(mContext, "cn.md.charge.widget");
			if(null == name_code || TextUtils.isEmpty(name_code[0])) {
				map.put("versionCode", "1");
				map.put("versionName", "1.0");
			}else {
				map.put("versionName", name_code[0]);
				map.put("versionCode", name_code[1]);
			}
		}
	}

	public void redDotUpdate(Context context, RedDotUpdateCallback mCallback) {
		// Keeps the callback for the main-thread handler, then requests the update JSON with type
		// 4 so the response is handled by case 4.
		this.mCallback = mCallback;
		String url = "https://cdn.example/sdk/update.json";
		getHttpRequest(4, url);
	}

	/** 注册
	 * @param username 用户名
	 * @param pwd 密码
	 * @param is_auto 是否自动生成密码 0:否，1:是
	 * @return
	 */
	public String register(String username, String pwd, int is_auto) {
		// Account-and-password registration (mode 0) without real-name fields.
		return register(0, username, pwd, "", "", "", "", false, "", "", is_auto);
	}

	/**注册 (手机号 + 验证码 + 短信唯一标识符 + 过期时间)
	 * @param phone
	 * @param code
	 * @param codeSign
	 * @param codeTimeout
	 * @return
	 */
	public String register(String phone, String code, String codeSign, String codeTimeout){
		// Phone registration (mode 1); username and password are passed empty and is_auto is fixed
		// at 0.
		return register(1, "", "", phone, code, codeSign, codeTimeout, false, "", "", 0);
	}
	
	/** 实名制注册账号
	 * @param username：用户名
	 * @param pwd：密码
	 * @param realName：真实姓名
	 * @param idNumber：身份证
	 * @return
	 */
	public String registerRealName(String username, String pwd, String realName, String idNumber) {
		// Mode 0 with the real-name flag set, so real_name and id_number are added to the payload.
		return register(0, username, pwd, "", "", "", "", true, realName, idNumber, 0);
	}
	
	/**实名制注册账号 (手机号 + 验证码 + 短信唯一标识符 + 过期时间)
	 * @param phone
	 * @param code
	 * @param codeSign
	 * @param codeTimeout
	 * @param realName
	 * @param idNumber
	 * @return
	 */
	public String registerRealName(String phone, String code, String codeSign, String codeTimeout, String realName, String idNumber) {
		// Mode 1 with the real-name flag set.
		return register(1, "", "", phone, code, codeSign, codeTimeout, true, realName, idNumber, 0);
	}
	
	/** 注册
	 * @param mode：0:账号密码模式，1:手机号模式
	 * @param username：用户名
	 * @param pwd：密码
	 * @param phone：手机号
	 * @param code：验证码
	 * @param i：是否实名制 false：否
	 * @param realName：真实姓名
	 * @param idNumber：身份证
	 * @param is_auto：是否自动生成密码 0:否，1:是
	 * @return
	 */
	public String register(int mode, String username, String pwd, String phone, String code, String code_sign, String code_timeout, boolean i, String realName, String idNumber, int is_auto) {
		// Builds the payload, then the encrypted URL for ct "user", ac "register"; returns "" when
		// a JSONException interrupts the build.
		try {
			JSONObject object = new JSONObject();
			object.put("mode", mode);
			object.put("isauto", is_auto);
			// Any mode other than 0 is treated as phone mode and sends the phone as account, plus
			// code, code_sign and code_timeout.
			if (mode == 0){
				object.put("account", username);
				object.put("password", pwd);
			} else {
				object.put("account", phone);
				object.put("code", code);
				object.put("code_sign", code_sign);
				object.put("code_timeout", code_timeout);
			}
			if(i) {
				object.put("real_name", realName);
				object.put("id_number", idNumber);	
			}
			
			// The registration UI configs are copied from the init result only when init has
			// produced one; before that they are left out.
			if(CallbackResultService.initResult != null) {
				object.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
				object.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
				object.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
			}
			
			getCommonsdkParms(object);
			// 日志中不输出密码
			JSONObject logObject = new JSONObject(object.toString());
			logObject.remove("password");
			LmGameLogger.d("register params: " + logObject.toString());
			String rUrl = getDataUrl(object.toString(), "user", "register", false);
			LmGameLogger.d("register url: " + rUrl);
			return rUrl;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 登录
	 * @param username
	 * @param pwd
	 * @return
	 */
	public String login(String username, String pwd){
		// Mode 0 login, with the phone fields passed empty.
		return login(0, username, pwd, "", "", "", "");
	}
	
	public void login(String username, String pwd, ApiCallBack cb){
		login(0, username, pwd, "", "", "", "", cb);
	}
	
	public String login(String phone, String code, String code_sign, String code_timeout){
		// Mode 1 login, with username and password passed empty.
		return login(1, "" , "", phone, code, code_sign, code_timeout);
	}
	
	public void login(int mode, String username, String pwd, String phone, String code, String code_sign, String code_timeout, ApiCallBack cb){
		try {
			JSONObject object = new JSONObject();
			String milliTime = ("" + System.currentTimeMillis() / 1000);
			String str1 = EncoderUtil.encodeByMD5(milliTime);
			StrUtil.getEvenStr(str1 + str1);
			object.put("mode", mode);
			if (mode == 0){
				object.put("account", username);
				object.put("password", pwd);
			} else {
				object.put("account", phone);
				object.put("code", code);
				object.put("code_sign", code_sign);
				object.put("code_timeout", code_timeout);
			}
			if(CallbackResultService.initResult != null) {
				object.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
				object.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
				object.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(object);
			// 日志中不输出密码
			JSONObject logObject = new JSONObject(object.toString());
			logObject.remove("password");
			LmGameLogger.d("login params: " + logObject.toString());
			String url = getDataUrl(object.toString(), "", "", false);
			LmGameLogger.d("login url: " + url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same encryption steps as getParceUrl, but the URL is assembled by getUrl on
	 * Constants.BASIC_GAMECENTER_URL (or the log URL when isLog is true).
	 */
	public String getDataUrl(String login_parms, String ct, String ac, boolean isLog) {
		String milliTime = ("" + System.currentTimeMillis() / 1000);
		String str1 = EncoderUtil.encodeByMD5(milliTime);
		String key = StrUtil.getEvenStr(str1 + str1);
		String encrypt = Encryption.encrypt(login_parms, key);
		
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("ct", ct);
		if(!TextUtils.isEmpty(ac)) {
			parms.put("ac", ac);
		}
		parms.put("p", encrypt);
		parms.put("ts", milliTime);

		return getUrl(parms, isLog);
	}
	
	/**
	 * 充值请求地址
	 * @param login_parms 请求报文参数
	 * @param ct
	 * @param ac
	 * @param isLog
	 * @return
	 */
	public String getChargeDataUrl(String login_parms, String ct, String ac, boolean isLog) {
		// Same steps as getDataUrl, producing the same kind of URL on the same bases.
		String milliTime = ("" + System.currentTimeMillis() / 1000);
		String str1 = EncoderUtil.encodeByMD5(milliTime);
		String key = StrUtil.getEvenStr(str1 + str1);
		String encrypt = Encryption.encrypt(login_parms, key);
		
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("ct", ct);
		if(!TextUtils.isEmpty(ac)) {
			parms.put("ac", ac);
		}
		parms.put("p", encrypt);
		parms.put("ts", milliTime);
		return getUrl(parms, isLog);
	}

	/**
	 * 登录
	 * @param username
	 * @param pwd
	 * @return
	 */
	public String login(int mode, String username, String pwd, String phone, String code, String code_sign, String code_timeout) {
		// Builds the login payload like register (minus the real-name and auto fields) and returns
		// the URL for ct "user", ac "login", or "" after a JSONException.
		try {
			JSONObject object = new JSONObject();
			object.put("mode", mode);
			if (mode == 0){
				object.put("account", username);
				object.put("password", pwd);
			} else {
				object.put("account", phone);
				object.put("code", code);
				object.put("code_sign", code_sign);
				object.put("code_timeout", code_timeout);
			}
			if(CallbackResultService.initResult != null) {
				object.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
				object.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
				object.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(object);
			// 日志中不输出密码
			JSONObject logObject = new JSONObject(object.toString());
			logObject.remove("password");
			LmGameLogger.d("login params: " + logObject.toString());
			String url = getDataUrl(object.toString(), "user", "login", false);
			LmGameLogger.d("login url: " + url);
			return url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**手机快捷登录认证，用于 user/login
	 * @param mode 登录类型
	 * @param login_token 登录令牌
	 * @param operator 运营商
	 * @return
	 */
	public String phoneLoginAuth(String mode, String login_token, String operator){
		// Token login goes to the same ct "user", ac "login" endpoint as password login; mode is
		// sent as the caller's string. Nothing secret is stripped, so the whole payload is logged.
		try {
			JSONObject object = new JSONObject();
			object.put("mode", mode);
			object.put("login_token", login_token);
			object.put("operator", operator);
			getCommonsdkParms(object);
			LmGameLogger.d("phoneAutoLogin params: " + object.toString());
			String phoneAutoLoginUrl = getDataUrl(object.toString(), "user", "login", false);
			LmGameLogger.d("phoneLoginAuth url: " + phoneAutoLoginUrl);
			return phoneAutoLoginUrl;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**登陆信息记录
	 * @return
	 */
	public String loginRecord(){
		// Requires CallbackResultService.mSession to be set, e.g. by saveData; with no session,
		// the NullPointerException is not caught by the JSONException handler.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", CallbackResultService.mSession.sessionId);
			getCommonsdkParms(jsonObject);
			LmGameLogger.d("login device params: " + jsonObject.toString());
			String loginRecordUrl = getDataUrl(jsonObject.toString(), "user", "login_device", false);
			LmGameLogger.d("login device url: " + loginRecordUrl);
			return loginRecordUrl;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**获取短信验证码
	 * @param pos 验证码用途
	 * @param phone 手机号
	 * @return
	 */
	public String sendCode(int pos, String phone){
		// ct "send_code" with no ac; pos tells the server what the code is for.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", phone);
			jsonObject.put("pos", pos);
			getCommonsdkParms(jsonObject);
			LmGameLogger.d("send code params: " + jsonObject.toString());
			String sendCodeUrl = getDataUrl(jsonObject.toString(), "send_code", "", false);
			LmGameLogger.d("send code url: " + sendCodeUrl);
			return sendCodeUrl;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**判断账号是否存在
	 * @param userName 输入的账号
	 * @return
	 */
	public String checkAccount(String userName){
		// Checks whether login_name is already taken through ct "user", ac "checkAccount".
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("login_name", userName);
			getCommonsdkParms(jsonObject);
			LmGameLogger.d("checkAccount params: " + jsonObject.toString());
			String checkAccount = getDataUrl(jsonObject.toString(), "user", "checkAccount", false);
			LmGameLogger.d("checkAccount url: " + checkAccount);
			return checkAccount;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**解绑手机号
	 * @param phone 手机号
	 * @param code 验证码
	 * @param code_sign 签名
	 * @param code_timeout 过期时间
	 * @return
	 */
	public String unBindPhone(String phone, String code, String code_sign, String code_timeout){
		// Reads the user id from the current session; the broad Exception catch means a missing
		// session returns "" instead of throwing.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", CallbackResultService.mSession.sessionId);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", code_sign);
			jsonObject.put("code_timeout", code_timeout);
			getCommonsdkParms(jsonObject);
			String unBindPhone = getDataUrl(jsonObject.toString(), "user", "unbind_phone", false);
			LmGameLogger.d("unbind_phone url = " + unBindPhone);
			return unBindPhone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**绑定手机号
	 * @param phone 手机号
	 * @param code 验证码
	 * @param code_sign 签名
	 * @param code_timeout 过期时间
	 * @return
	 */
	public String bindPhone(String phone, String code, String code_sign, String code_timeout){
		// Same payload and session rule as unBindPhone, sent to ac "bind_phone".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", CallbackResultService.mSession.sessionId);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", code_sign);
			jsonObject.put("code_timeout", code_timeout);
			getCommonsdkParms(jsonObject);
			String bindPhone = getDataUrl(jsonObject.toString(), "user", "bind_phone", false);
			LmGameLogger.d("bind_phone url = " + bindPhone);
			return bindPhone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**修改密码
	 * @param new_password 新密码
	 * @param old_password 老密码
	 * @return
	 */
	public String modifyPwd(String new_password, String old_password){
		// Mode "0" password change from the old password, using the current session's user id.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", CallbackResultService.mSession.sessionId);
			jsonObject.put("mode", "0");
			jsonObject.put("old_password", old_password);
			jsonObject.put("new_password", new_password);
			getCommonsdkParms(jsonObject);
			String modifyPasswordURL = getDataUrl(jsonObject.toString(), "user", "password", false);
			LmGameLogger.d("modify_password url = " + modifyPasswordURL);
			return modifyPasswordURL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**手机修改密码
	 * @param phone 手机号
	 * @param code 验证码
	 * @param new_password 新密码
	 * @param code_sign 签名
	 * @param code_timeout 过期时间
	 * @return
	 */
	public String modifyPwdByPhone(String phone, String code, String new_password, String old_password, String code_sign, String code_timeout){
		// Mode "1" change that sends the phone, code and both passwords on the same ac "password"
		// endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", CallbackResultService.mSession.sessionId);
			jsonObject.put("mode", "1");
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("old_password", old_password);
			jsonObject.put("new_password", new_password);
			jsonObject.put("code_sign", code_sign);
			jsonObject.put("code_timeout", code_timeout);
			getCommonsdkParms(jsonObject);
			String modifyPasswordByPhoneURL = getDataUrl(jsonObject.toString(), "user", "password", false);
			LmGameLogger.d("modify_password_phone url = " + modifyPasswordByPhoneURL);
			return modifyPasswordByPhoneURL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**手机修改密码
	 * @param phone 手机号
	 * @param code 验证码
	 * @param new_password 新密码
	 * @param code_sign 签名
	 * @param code_timeout 过期时间
	 * @return
	 */
	public String modifyPwdByPhone(String phone, String code, String new_password, String old_password,String userID, String code_sign, String code_timeout){
		// Like the overload above, but user_id comes from the argument, so no session is needed.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userID);
			jsonObject.put("mode", "1");
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("old_password", old_password);
			jsonObject.put("new_password", new_password);
			jsonObject.put("code_sign", code_sign);
			jsonObject.put("code_timeout", code_timeout);
			getCommonsdkParms(jsonObject);
			String modifyPasswordByPhoneURL = getDataUrl(jsonObject.toString(), "user", "password", false);
			LmGameLogger.d("modify_password_phone url = " + modifyPasswordByPhoneURL);
			return modifyPasswordByPhoneURL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**手机修改密码
	 * @param phone 手机号
	 * @param code 验证码
	 * @param new_password 新密码
	 * @param code_sign 签名
	 * @param code_timeout 过期时间
	 * @return
	 */
	public String modifyPwdByPhoneCode(String phone, String code, String new_password, String code_sign, String code_timeout){
		// No user id at all; the phone and code identify the account, and the request goes to ac
		// "phone_password".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("new_password", new_password);
			jsonObject.put("code_sign", code_sign);
			jsonObject.put("code_timeout", code_timeout);
			getCommonsdkParms(jsonObject);
			String modifyPasswordByPhoneURL = getDataUrl(jsonObject.toString(), "user", "phone_password", false);
			LmGameLogger.d("modify_password_phone url = " + modifyPasswordByPhoneURL);
			return modifyPasswordByPhoneURL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**更新实名制信息
	 * @param pos 请求位置
	 * @param user_id 用户id
	 * @param realName 真实姓名
	 * @param idCard 身份证号
	 * @return
	 */
	public String addRealName(int pos, String user_id, String realName, String idCard, String isCp){
		// Sends real name and ID number for a user; pos and is_cp are passed through to the server
		// unchanged.
		try {
			JSONObject object = new JSONObject();
			object.put("user_id", user_id);
			object.put("real_name", realName);
			object.put("id_number", idCard);
			object.put("pos", pos);
			object.put("is_cp", isCp);
			getCommonsdkParms(object);
			LmGameLogger.d("add real name params: " + object.toString());
			String rUrl = getDataUrl(object.toString(), "user", "real_name", false);
			LmGameLogger.d("add real name url: " + rUrl);
			return rUrl;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**上传用户在线时长
	 * @param user_id 用户id
	 * @param game_id 游戏id
	 * @param onlineTime 在线时长
	 * @return
	 */
	public String uploadAccountTimes(String user_id, String game_id, long onlineTime){
		// Sends online time for a user through ct "user", ac "user_online_time".
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("game_id", game_id);
			jsonObject.put("online_time", onlineTime);
			getCommonsdkParms(jsonObject);
			String uAccountUrl = getDataUrl(jsonObject.toString(), "user", "user_online_time", false);
			LmGameLogger.d("uploadAccountTimes url: " + uAccountUrl);
			return uAccountUrl;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**发送菜单日志
	 */
	public void sendMenuLog(){
		// Uses user id 0 when no session exists. statistics is put before the empty check, but an
		// empty log returns before any request; otherwise the URL goes to the log base and the
		// response is handled as type 3.
		try {
			JSONObject object = new JSONObject();
			object.put("user_id", CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : 0);
			LmGameLogger.d("send menu log request", "sendLog");
			String statistics = LogUtil.getMenuLog(mContext);
			object.put("statistics", statistics);
			if(TextUtils.isEmpty(statistics)){
				return;
			}
			getCommonsdkParms(object);
			String sReqUrl = getDataUrl(object.toString(), "log", "menu_log", true);
			LmGameLogger.d("send menu log url: " + sReqUrl, "sendLog");
			getHttpRequest(3, sReqUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**发送浮标日志
	 */
	public void sendFloatViewLog(){
		// firstSend is handed to the log builder; it stays true until the handler sees the first
		// response to a float-view upload.
		try {
			JSONObject object = new JSONObject();
			object.put("user_id", CallbackResultService.mSession != null ?
					CallbackResultService.mSession.sessionId : 0);
			LmGameLogger.d("send float view log request", "sendLog");
			String statistics = LogUtil.generateFloatViewLog(firstSend, mContext);
			if(TextUtils.isEmpty(statistics)){
				return;
			}
			object.put("statistics", statistics);
			getCommonsdkParms(object);
			LmGameLogger.d("send float view log params: " + object.toString(), "sendLog");
			String sReqUrl = getDataUrl(object.toString(), "log", "buoy_log", true);
			LmGameLogger.d("send float view log url: " + sReqUrl, "sendLog");
			// Type 1 makes the handler clear the stored float-view log and set firstSend to false.
			getHttpRequest(1, sReqUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**用户注册时发送日志
	 * @param type 日志类型
	 */
	public void userRegLog(String userID, int type) {
		// Type 0 has no case in the handler, so the response is only logged there.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", userID);
			jsonObject.put("type", type);
			getCommonsdkParms(jsonObject);
			String sReqUrl = getDataUrl(jsonObject.toString(), "log", "sdk_user_reg_log", true);
			LmGameLogger.d("send float view log url: " + sReqUrl, "lm_sdk");
			getHttpRequest(0, sReqUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**发送注册登录日志
	 */
	public void sendLoginRegisterLog(){
		// Always sends user id 0; nothing is sent when the stored login/register steps are empty,
		// and type 2 clears them once a response arrives.
		try {
			JSONObject object = new JSONObject();
			LmGameLogger.d("send login register log request", "lm_sdk");
			object.put("user_id", 0);
			String statistics = LogUtil.generateLoginRegisterLog(mContext);
			if(TextUtils.isEmpty(statistics)){
				return;
			}
			object.put("statistics", statistics);
			if(CallbackResultService.initResult != null) {
				object.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
				object.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
				object.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
			}
			getCommonsdkParms(object);
			LmGameLogger.d("send login register log params: " + object.toString(), "sendLog");
			String sReqUrl = getDataUrl(object.toString(), "log", "reg_step_log", true);
			LmGameLogger.d("send login register log url: " + sReqUrl, "sendLog");
			getHttpRequest(2, sReqUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**发送公告点击量日志
	 * @param type 日志类型
	 * @param noticeId 公告id
	 * @param userID 用户id
	 */
	public void sendNoticeLog(final int type, String noticeId, String userID){
		// Type 0, so the response needs no follow-up beyond the handler's log line.
		try {
			JSONObject object = new JSONObject();
			LmGameLogger.d("send notice log request", "sendLog");
			object.put("user_id", userID);
			object.put("notice_id", noticeId);
			object.put("type", type);
			getCommonsdkParms(object);
			LmGameLogger.d("send notice log params: " + object.toString(), "sendLog");
			String sReqUrl = getDataUrl(object.toString(), "log", "notice_log", true);
			LmGameLogger.d("send notice log url: " + sReqUrl, "sendLog");
			getHttpRequest(0, sReqUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**获取用户信息
	 * @param userID
	 * @return
	 */
	public String getUserInfo(String userID){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", userID);
			getCommonsdkParms(jsonObject);
			String getUserInfo = getDataUrl(jsonObject.toString(), "user", "user_info", false);
			LmGameLogger.d("getUserInfo url: " + getUserInfo);
			return getUserInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**发送充值信息
	 * @param charge_money 订单金额
	 * @param userID
	 * @return
	 */
	public String chargeCheck(int charge_money, String userID){
		// Sends the planned charge amount with the user id to ct "user", ac "charge_check".
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", userID);
			jsonObject.put("charge_money", charge_money);
			getCommonsdkParms(jsonObject);
			String getUserInfo = getDataUrl(jsonObject.toString(), "user", "charge_check", false);
			LmGameLogger.d("charge_check url: " + getUserInfo);
			return getUserInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**保存用户信息
	 * @param mLoginType 登录类型
	 * @param userstring 用户信息json
	 */
	public void saveData(int mLoginType, String userstring) {
		// Turns the user JSON into a Session, makes it the global session and hands it to
		// syncSession for storage; a null string leaves the current session untouched.
		if (userstring != null) {
			User user_info = User.parseJson(userstring);
			Session session = new Session();
			session.mobile = user_info.getPhone();
			session.email = user_info.getEmail();
			session.sessionId = user_info.getUid();
			session.sign = user_info.getSign();
			session.timestamp = user_info.getTimestamp();
			session.oldId = user_info.getOld_uid();
			session.userName = user_info.getName();
			session.password = user_info.getPassword();
			session.chargeLimit = user_info.getChargeLimit();
			session.realNameStatus = user_info.getRealNameStatus();
			session.loginRealNameCfg = user_info.getLoginRealNameCfg();
			session.riskTipsCfg = user_info.getRiskTipsCfg();
			session.chargeLimitViewCfg = user_info.getChargeLimitViewCfg();
			session.gmUrl = user_info.getGmUrl();
			session.age = user_info.getAge();
			// The game id comes from the static field that init set, not from the user JSON.
			session.gameId = gameId;
			session.isVisitor = user_info.getIsVisitor();//游客
			
			// Login type 6 is the only one that marks the session for auto-login.
			if(mLoginType == 6) { //登录类型为6时，在session中标记自动登录
				session.autoLogin = 1;
			}
			// The global session is replaced at once, while disk and database writes happen later
			// on a worker thread.
			CallbackResultService.mSession = session;//更新session变量
			syncSession(session);
		}
	}

	/**同步User info
	 * @param session
	 */
	public void syncSession(final Session session) {
		// Runs on a ThreadManager worker; the external-storage file is written before the database
		// update.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				UserDataBase dataBase = UserDataBase.getInstance(mContext);
				// 保存到sdk卡中(已登录用户数据)
				saveUserDataSdkcard(session);
				dataBase.update(session);
			}
		});
	}

	/**保存用户信息
	 * @param session
	 */
	private void saveUserDataSdkcard(Session session) {
		// Skips the file when external storage is not mounted; only the name, password and phone
		// are written, to USER.DAT under FileUtil.INFO_DIR.
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		UserInfo user = new UserInfo(session.userName, session.password);
		user.setPhone(session.mobile);
		String path = FileUtil.INFO_DIR + "USER.DAT";

		LmGameLogger.d("保存到="+path);
		
		UserFileUtil userFileUtil = UserFileUtil.getInstance(path);
		userFileUtil.saveUser(user, mContext);
	}
    
    /**根据图片网络地址获取图片
     * @param url 图片地址
     * @param iv 显示图片布局
     */
    public void getNetBitmap(final String url, final ImageView iv) {
    	// Loads one image into iv: a worker takes it from mapBitmaps or downloads it, and the
    	// handler sets it on the view.
    	if(TextUtils.isEmpty(url)) {
    		return;
    	}
    	// The no-argument Handler binds to the calling thread's Looper, so this method must be
    	// called on a thread that has one, normally the main thread.
    	final Handler bitHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			// what 1 carries the downloaded bitmap in the bundle; what 2 carries only the URL,
    			// and the bitmap is read back from the cache.
    			if(msg.what == 1) {
    				msg.getData().getString("url");
    				Bitmap bitmap = (Bitmap) msg.getData().getParcelable("bitmap");
    				((ImageView) msg.obj).setImageBitmap(bitmap);
    			}else if(msg.what == 2) {
    				String defaultUrl = msg.getData().getString("url");
    				ImageView imageView = (ImageView) msg.obj;
    				if(mapBitmaps.containsKey(defaultUrl)) {
    					imageView.setImageBitmap(mapBitmaps.get(defaultUrl));
    				}
    			}
    		}
    	};
    	ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("url", url);
				//如果该图片已缓存在内存中，则不用再去网络下载
				if(null != mapBitmaps && mapBitmaps.containsKey(url)) {
					bitmap = mapBitmaps.get(url);
					msg.what = 2;
				}
				
				// Runs on a miss, and also when the cached entry is null, in which case it
				// downloads again.
				if(null == bitmap) {
					bitmap = getNetBitmap(url);
					msg.what = 1;
					b.putParcelable("bitmap", bitmap);
					mapBitmaps.put(url, bitmap);
				}
				
				// The message is sent only when a bitmap exists, so the view keeps its current
				// image otherwise.
				if(null != bitmap) {
					msg.setData(b);
					msg.obj = iv;
					bitHandler.sendMessage(msg);
				}
			}
		});
    }
    
    /**根据图片网络地址获取图片(按钮背景图)
     * @param defaultUrl 默认状态图片地址
     * @param clickUrl 点击状态图片地址
     * @param iv
     */
    public void getNetBitmap(final String defaultUrl, final String clickUrl, final ImageView iv) {
    	// Builds a pressed-state background from two URLs; both must be non-empty or nothing
    	// happens.
    	if(TextUtils.isEmpty(defaultUrl) || TextUtils.isEmpty(clickUrl)) {
    		return;
    	}
    	final Handler bitHandler = new Handler() {
    		// These fields persist across messages, so whichever image arrives first waits here
    		// for the other.
    		Bitmap defaultBitmap;
    		Bitmap clickBitmap;
    		@Override
    		public void handleMessage(Message msg) {
    			if(msg.what == 1) {
    				defaultBitmap = (Bitmap) msg.getData().getParcelable("defaultBitmap");
    			}else if(msg.what == 2) {
    				String url = msg.getData().getString("defaultUrl");
    				if(mapBitmaps.containsKey(url)) {
    					defaultBitmap = mapBitmaps.get(url);
    				}
    			}else if(msg.what == 3) {
    				clickBitmap = (Bitmap) msg.getData().getParcelable("clickBitmap");
    			}else if(msg.what == 4) {
    				String url = msg.getData().getString("clickUrl");
    				if(mapBitmaps.containsKey(url)) {
    					clickBitmap = mapBitmaps.get(url);
    				}
    			}
    			// The state-list drawable is built only once both images are known; the view comes
    			// from msg.obj, which both workers set to the same iv.
    			if(null != defaultBitmap && null != clickBitmap) {
    				Drawable drawable = Utils.getStateListDrawable(mContext, defaultBitmap, clickBitmap);
    				((ImageView) msg.obj).setImageDrawable(drawable);
    			}
    		}
    	};
    	// Fetches the default image; what 1 means downloaded, what 2 means found in the cache.
    	ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("defaultUrl", defaultUrl);
				if(null != mapBitmaps && mapBitmaps.containsKey(defaultUrl)) {
					bitmap = mapBitmaps.get(defaultUrl);
					msg.what = 2;
				}
				
				if(null == bitmap) {
					bitmap = getNetBitmap(defaultUrl);
					msg.what = 1;
					b.putParcelable("defaultBitmap", bitmap);
					mapBitmaps.put(defaultUrl, bitmap);
				}
				
				if (null != bitmap) {
					msg.setData(b);
					msg.obj = iv;
					bitHandler.sendMessage(msg);
				}
			}
		});
    	
    	// Fetches the pressed image independently; what 3 means downloaded, what 4 means cached.
    	// The two workers may finish in either order.
    	ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("clickUrl", clickUrl);
				if(null != mapBitmaps && mapBitmaps.containsKey(clickUrl)) {
					bitmap = mapBitmaps.get(clickUrl);
					msg.what = 4;
				}
				
				if(null == bitmap) {
					bitmap = getNetBitmap(clickUrl);
					msg.what = 3;
					b.putParcelable("clickBitmap", bitmap);
					mapBitmaps.put(clickUrl, bitmap);
				}
				
				if (null != bitmap) {
					msg.setData(b);
					msg.obj = iv;
					bitHandler.sendMessage(msg);
				}
			}
		});
    }
    
    /**根据地址获取图片 
     * @param urlpath
     * @return
     */
    public Bitmap getNetBitmap(String urlpath) {
    	// Synchronous download, so it must run off the main thread, as the loaders above do. It
    	// tries at most twice with a 5-second read timeout.
    	Bitmap bm = null;
    	HttpURLConnection conn = null;
    	InputStream is = null;
		int INR = 0;
		// An attempt that throws before a stream is opened leaves is null, which sends the loop
		// round once more.
		while(INR < 2){
			INR ++;
			try {
				URL url = new URL(urlpath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(5000);
				
				is = conn.getInputStream();

				bm = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (conn != null) {
					conn.disconnect();
				}
			}

			// 已取得输入流时，关闭后直接返回本次结果
			if (is != null) {
				// Once any stream was opened, the result of that attempt is returned even if
				// decodeStream gave null, so the fallback below covers only runs where neither
				// attempt opened a stream.
				try {
					is.close();
					return bm;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		//如果图片加载不出来，替换成默认的图片
		if(bm == null){
			// The fallback drawable is looked up by the name "lmsdk_cat" in the host app's
			// package; if no such resource exists, getDrawable throws Resources.NotFoundException.
			Drawable drawable = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("lmsdk_cat", "drawable", mContext.getPackageName()));
			bm = drawableToBitamp(drawable);
		}
		
		return bm;
    }
    
    /**把Drawable转换成bitmap
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        // Only a BitmapDrawable is accepted; any other drawable type throws ClassCastException at
        // this cast.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bm = bd.getBitmap();
        return bm;
    }
	
	/**
	 * Returns "" for a null stream or a read error; both readers are closed either way.
	 */
	protected String readJsonData(InputStream returnContent) {
		if (returnContent == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		String text = "";
		BufferedReader bis = new BufferedReader(new InputStreamReader(returnContent));
		try {
			// readLine drops the line breaks, so multi-line JSON comes back as one line.
			while ((text = bis.readLine()) != null) {
				builder.append(text);
			}
			return builder.toString();
		} catch (Exception e1) {
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (returnContent != null)
					returnContent.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";

	}
	
	/**
	 * @param parms
	 * @param isLog
	 * @return
	 */
	protected String getUrl(HashMap<String,String> parms,boolean isLog){
		// Same query building as getUrlParce, but on Constants.BASIC_GAMECENTER_URL for non-log
		// requests.
		String url = null;
		if(isLog) {
			url = Constants.LOG_SEND_URL;
		}else {
			url = Constants.BASIC_GAMECENTER_URL;
		}

		if(null != parms){
			StringBuffer strParm = null;
			Set<String> set= parms.keySet();
			for(Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
				String objKey = iterator.next();
				String objValue = parms.get(objKey);
				if(TextUtils.isEmpty(objValue)){
					objValue = "";
				}
				if(null == strParm){
					strParm = new StringBuffer();
					strParm.append("?");
				}else{
					strParm.append("&");					
				}
				strParm.append(objKey);
				strParm.append("=");			
				strParm.append(objValue);
			}
			url =url+strParm.toString();
		}
		return url;
	}
	
	 /**
	  * False when there is no active network; "connecting" counts as connected.
	  */
	 public static boolean isNetworkConnected(Context context) {
	        ConnectivityManager cm = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        return networkInfo != null && networkInfo.isConnectedOrConnecting();
	    }

	
	 /**
	  * True only when the active network's extra info is cmwap, 3gwap or uniwap, ignoring case; a
	  * null extra info gives false.
	  */
	 private static boolean isCmwapType(Context context) {
		 ConnectivityManager manager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 String netTypeName = manager.getActiveNetworkInfo().getExtraInfo();
		 if(netTypeName == null) {
			 return false;
		 }
		 if("cmwap".equalsIgnoreCase(netTypeName)|| "3gwap".equalsIgnoreCase(netTypeName)|| "uniwap"
				 .equalsIgnoreCase(netTypeName)) {
			 return true;
		 }	 
		 return false;
	}
	 
	 /**
	  * Returns null with no active network, otherwise the extra info when it is non-empty, else
	  * the type name.
	  */
	 public static  String getNetworkTypeName(Context context){
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if(info == null) {
				return null;
			}
			String extraInfo = info.getExtraInfo();
			if(extraInfo != null && extraInfo.length()>0) {
				return extraInfo;
			}
			String typeName = info.getTypeName();
			return typeName;
	 }
	
	 /**
	  * Starts true and is set to false by the handler after a float-view upload gets a response;
	  * it is read when the next float-view log is built.
	  */
	 private boolean firstSend = true;
	 
	 /**发送http网络请求
	 * @param type: 0:无后续处理，1:浮标日志，2:注册登录，3:菜单，4:红点更新
	 * @param mUrl
	 */
	 private void getHttpRequest(final int type, String mUrl) {
		 // Sends a GET and forwards non-empty responses to the main-thread handler with what set
		 // to type. Empty responses and errors are dropped, so no follow-up runs for them.
		 HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.GET, mUrl, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)) {
					return;
				}
				Message msg = new Message();
				msg.obj = response;
				msg.what = type;
				handler.sendMessage(msg);
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(Exception error) {
			}
		});
	}
	 
	/**
	 * Expects {"data":{"d":...,"ts":...}} and decrypts d with the key rebuilt from ts. It returns
	 * "" when data is absent and throws JSONException when the text or d/ts is malformed.
	 */
	public String decryptResponseResult(String responseResult)
			throws JSONException {
		
		JSONObject json = new JSONObject(responseResult);
		if (json.has("data")) {
			JSONObject dataJson = json.getJSONObject("data");
			String ds = dataJson.getString("d");
			String ts = dataJson.getString("ts");
			String t = EncoderUtil.encodeByMD5(ts);
			String key = StrUtil.getEvenStr(t + t);
			String decrypt_result = Encryption.decrypt(ds, key);
			LmGameLogger.d("decrypt result: " + decrypt_result);
			return decrypt_result;
		} else {
			return "";
		}
	}

	//1:浮标日志，2:注册登录，3:菜单
	private void dealLogSendResult(int type, String json) {
		// Clears the stored log for type 1, 2 or 3 only when the response code is "0"; for type 1
		// it also ends firstSend.
		if(TextUtils.isEmpty(json)) {
			return;
		}
		try {
			LmGameLogger.d(json, "sendLog");
			JSONObject object = new JSONObject(json);
			String code = object.getString("code");//接收原始的json数据
			if("0".equals(code)){//上传成功，清除数据
				if(type == 1){
					LogUtil.resetFloatViewLog(mContext);
					firstSend = false;
				}else if(type == 2){
					LogUtil.resetLoginRegisterLog(mContext);
				}else if(type == 3) {
					LogUtil.resetMenulog(mContext);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the main Looper, so callbacks and log resets run on the UI thread whichever thread
	 * the response came from.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String obj = (String) msg.obj;
			LmGameLogger.d("sdk_dot", obj+",type:"+msg.what);
			// Cases 1 to 3 clear their stored logs on any non-empty response without checking its
			// code; type 0 matches no case.
			switch (msg.what) {
			case 1:
				// 1:浮标日志
				LogUtil.resetFloatViewLog(mContext);
				firstSend = false;
				break;
			case 2:
				// 2:注册登录
				LogUtil.resetLoginRegisterLog(mContext);
				break;
			case 3:
				// 3:菜单
				LogUtil.resetMenulog(mContext);
				break;
			case 4:
				// 4:红点更新
				if(mCallback != null) {
					if (TextUtils.isEmpty(obj)) {
						mCallback.onFinish(false, false);
						return;
					}
					boolean isDotShow = false;//红点是否显示
					boolean banner = false;//banner标识
					try {
							// The response holds one object per game, keyed by the static gameId;
							// a missing key or field throws JSONException, which is caught below.
							JSONObject object2 = new JSONObject(obj).getJSONObject(ApiClient.gameId);
							LmGameLogger.e("sdk_dot", object2 + "---dot");

							long newTweetTime = object2.getLong("tweet");
							long newPackageTime = object2.getLong("package");

							long localTweetTime = SpUtils.getLongValue(mContext, "tweet_time");
							long localPackageTime = SpUtils.getLongValue(mContext, "package_time");

							// A timestamp newer than the stored one raises the flag and is saved:
							// stored 100 and received 150 gives true and stores 150, so the same
							// 150 next time gives false.
							if(newTweetTime > localTweetTime) {
								isDotShow = true;
								SpUtils.setLongValue(mContext, "tweet_time", newTweetTime);//将新tweet_time缓存

							}

							if(newPackageTime > localPackageTime) {
								banner = true;
								SpUtils.setLongValue(mContext, "package_time", newPackageTime);//将新package_time缓存
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Always reported when a callback is set; after a parse error, flags set
					// before the failure keep their values.
					mCallback.onFinish(isDotShow, banner);
				}
				break;
			}
		}
	};

	/**
	 * Same decryption as decryptResponseResult, but it never throws: it returns null when data is
	 * absent or anything fails, rather than "".
	 */
	public String parseJsonData(String responseResult) {
		String decrypt_result = null;
		try {
			JSONObject json = new JSONObject(responseResult);
			if (json.has("data")) {
				JSONObject dataJson = json.getJSONObject("data");
				String ds = dataJson.getString("d");//接收加密的json数据
				String ts = dataJson.getString("ts");
				String t = EncoderUtil.encodeByMD5(ts);
				String key = StrUtil.getEvenStr(t + t);
				decrypt_result = Encryption.decrypt(ds, key);//进行解密处理
				LmGameLogger.d("parseJsonData = " + decrypt_result);
			}
		} catch (JSONException e) {
			LmGameLogger.d("parseJsonData exception ");
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他异常时返回当前结果
		}
		return decrypt_result;
	}


}
