/*
 * Fixed values shared across the SDK: service addresses, a file path, preference keys and codes.
 * The server hosts switch between test and live by ReleaseSwitch.ON_LINE.
 */
package cn.lm.sdk.apiAndCallback;

import android.text.TextUtils;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.utils.various.AppInfo;

public class Constants {
    public static final String PAY_404_URL = "https://mduser.payhost.example/v1/alipay404?";
    public static final long CLICK_INTER = 1000;
    public static final String JS_INTERFACE_NAME = "GAMESDK";
	public static final String ALIPAY_URL = "https://d.alipay.com";
    public static final String ACCOUNT_PASSWORD_FILE = "/Android/data/lm/ZM.DAT";
    // 配置
    public static final String ACCOUNT_NOTICE_UPDATE_URL = "https://yxapk.gamehub.example/yisdk/lm_sdk_conf.json";
	public static final String RED_DOT_UPDATE_URL = "https://yxapk.gamehub.example/qxsdk/qx_update.json";
	/**
	 * The choice is made once, when this class is initialised, so the host cannot change while the
	 * process runs.
	 */
	public final static String BASIC_GAMECENTER_URL = ReleaseSwitch.ON_LINE ?"https://pf-api.gamehub.example/":"https://pf-api.gamehub-test.example/";

	public static final String LOG_SEND_URL = ReleaseSwitch.ON_LINE ?"https://pf-log.gamehub.example":"https://pf-log.gamehub-test.example";

    /**
     * Read from AppInfo's version code and turned into text at class initialisation, so
     * AppInfo.getInstance() is called the first time any field here is touched.
     */
    public static final String SDK_VERSION = TextUtils.isEmpty(Long.toString(AppInfo.getInstance().getVersionCode()))
            ? "100" : Long.toString(AppInfo.getInstance().getVersionCode());

    public static final String FROM_PAGE = "from_page";
	public static final String ASSETS_RES_PATH = "lm_res/";


    public static final int HTTP_RESULT_CODE = 0;

    public static final String SDK_PAG = "cn.md.charge.widget";
    public static final int SDK_PAG_Code = 3;
    public static final String SP_FLOAT_CONFIG_URL="float_config_url";

}
