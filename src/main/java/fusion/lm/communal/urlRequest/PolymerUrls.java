/*
 * Holds the service base addresses and composes request URLs from them, through a single eagerly
 * created shared instance. init can load the address fields from a JSON object, but getBaseUrl
 * writes a fixed address for its type into the matching field on every call. When
 * ReleaseSwitch.ON_LINE is false, that address has its production host fragment swapped for the
 * staging one. The getUrl variants build on getBaseUrl, adding either a path segment or a query
 * with ct and ac parameters, and getNotice returns whichever notice field is currently stored.
 */
package fusion.lm.communal.urlRequest;

import android.text.TextUtils;

import fusion.lm.communal.ReleaseSwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class PolymerUrls {
    private static PolymerUrls _instance = new PolymerUrls();


    /**
     * Type codes accepted by getBaseUrl; any other value gives an empty base.
     */
    public static final int TYPE_ZF = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_HB = 2;
    public static final int TYPE_RHA = 3;
    public static final int TYPE_PFA = 4;
    public static final int TYPE_PFP = 5;
    public static final int TYPE_PFL = 6;
    public static final int TYPE_NOTICE_X = 7;
    public static final int TYPE_NOTICE_Y = 8;


    public static PolymerUrls getInstance() {
        return _instance;
    }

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
    public static String PARPY_URL = "";

    /**
     * Null or empty JSON leaves every field as it was, and so does a parse error, since it is
     * thrown before any assignment; missing keys become empty strings.
     */
    public void init(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            zf = jsonObject.optString("zf", "");
            user = jsonObject.optString("user", "");
            hb = jsonObject.optString("hb", "");
            n_hb = jsonObject.optString("n_hb", "");
            rha = jsonObject.optString("rha", "");
            pfa = jsonObject.optString("pfa", "");
            pfp = jsonObject.optString("pfp", "");
            pfl = jsonObject.optString("pfl", "");
            notice_x = jsonObject.optString("notice_x", "");
            notice_y = jsonObject.optString("notice_y", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getUrl(int type, String ac) {
        // For example, TYPE_ZF's base has no trailing slash, so getUrl(TYPE_ZF, "x") inserts one
        // before x. TYPE_RHA's base already ends in a slash, so x is appended directly, and an
        // unknown type gives "/x".
        StringBuffer stringBuffer = getBaseUrl(type);
        if (!stringBuffer.toString().endsWith("/")) {
            stringBuffer.append("/");
        }
        stringBuffer.append(ac);
        return stringBuffer.toString();
    }

    /**
     * 获取完整普通的H5链接
     */
    public String getUrl(int type, String ac, String url) {
        // The second argument becomes the ct parameter and the third the ac parameter of the query
        // appended to the base.
        StringBuffer stringBuffer = getBaseUrl(type);
        return getUrl(stringBuffer.toString(), ac, url);
    }

    /**
     * 设置url添加ct or ac
     */
    public String getUrl(String url, String ct, String ac) {
        StringBuffer stringBuffer = getUrlStringBuffer(url, ct, ac);
        return stringBuffer.toString();
    }


    public StringBuffer getUrlStringBuffer(String url, String ct, String ac) {
        // The ? and & are always written, even for empty values; ct "a" with an empty ac gives url
        // + "?ct=a&", and both empty give url + "?&".
        StringBuffer base = new StringBuffer(url);
        base.append("?");
        if (!TextUtils.isEmpty(ct)) {
            base.append("ct=").append(ct);
        }
        base.append("&");
        if (!TextUtils.isEmpty(ac)) {
            base.append("ac=").append(ac);
        }
        return base;
    }

    /**
     * 获取对应类型的基础url
     */
    public StringBuffer getBaseUrl(int type) {
        // Each case reassigns its field, replacing any value init loaded; TYPE_HB writes n_hb, and
        // TYPE_NOTICE_X and TYPE_NOTICE_Y use the same address.
        switch (type) {
            case TYPE_ZF:
                zf = "https://account.primary.example/v1/pay";
                // replace swaps every occurrence of the production host fragment, so non-online
                // builds reach the staging host with the same path.
                if (!ReleaseSwitch.ON_LINE) {
                    zf = zf.replace("primary.example", "staging.example");
                }
                return new StringBuffer(zf);
            case TYPE_USER:
                user = "https://account.primary.example/v1/personal";
                if (!ReleaseSwitch.ON_LINE) {
                    user = user.replace("primary.example", "staging.example");
                }
                return new StringBuffer(user);
            case TYPE_HB:
                n_hb = "https://account.primary.example/v1/new_hongbao";
                if (!ReleaseSwitch.ON_LINE) {
                    n_hb = n_hb.replace("primary.example", "staging.example");
                }
                return new StringBuffer(n_hb);
            case TYPE_RHA:
                rha = "https://rh-api.primary.example/";
                if (!ReleaseSwitch.ON_LINE) {
                    rha = rha.replace("primary.example", "staging.example");
                }
                return new StringBuffer(rha);

            case TYPE_PFA:
                pfa = "https://pf-api.primary.example/";
                if (!ReleaseSwitch.ON_LINE) {
                    pfa = pfa.replace("primary.example", "staging.example");
                }
                return new StringBuffer(pfa);

            case TYPE_PFP:
                pfp = "https://pf-pay.primary.example/";
                if (!ReleaseSwitch.ON_LINE) {
                    pfp = pfp.replace("primary.example", "staging.example");
                }

                return new StringBuffer(pfp);

            case TYPE_PFL:
                pfl = "https://pf-log.primary.example/";
                if (!ReleaseSwitch.ON_LINE) {
                    pfl = pfl.replace("primary.example", "staging.example");
                }
                return new StringBuffer(pfl);

            case TYPE_NOTICE_X:
                notice_x = "https://account.primary.example/v1/notice";
                if (!ReleaseSwitch.ON_LINE) {
                    notice_x = notice_x.replace("primary.example", "staging.example");
                }
                return new StringBuffer(notice_x);
            case TYPE_NOTICE_Y:
                notice_y = "https://account.primary.example/v1/notice";
                if (!ReleaseSwitch.ON_LINE) {
                    notice_y = notice_y.replace("primary.example", "staging.example");
                }
                return new StringBuffer(notice_y);
        }
        // Unknown types return an empty buffer instead of throwing.
        return new StringBuffer();
    }

    private String replaceDebugDomain(String inputUrl) {
        // Null or empty input is returned as it is; otherwise the host fragment is swapped only
        // when ON_LINE is false, as in getBaseUrl.
        if (TextUtils.isEmpty(inputUrl)) {
            return inputUrl;
        }

        if (!ReleaseSwitch.ON_LINE) {
            inputUrl = inputUrl.replace("primary.example", "staging.example");
        }
        return inputUrl;
    }

    /**
     * Returns init's value for the chosen notice field until getBaseUrl has run for that type, and
     * the fixed address stored there afterwards; before either, it returns null.
     */
    public String getNotice(boolean isNewBind) {
        if (isNewBind) {
            return notice_y;
        } else {
            return notice_x;
        }
    }
}
