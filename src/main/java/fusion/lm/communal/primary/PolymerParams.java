/*
 * Lazily created singleton that reads game, package, platform-game, key and plan identifiers from
 * the manifest meta-data once, when getInstance is first called, and keeps them for the rest of
 * the process. Other fields (isVest, adunit, groMoreId) are never read from the manifest and stay
 * null until their setters are called. Integer meta values are stored as decimal strings. The
 * static fields are evaluated when the class loads, before any instance exists.
 */
package fusion.lm.communal.primary;

import android.content.Context;
import android.text.TextUtils;

import fusion.lm.communal.utils.various.AppInfo;
import com.module.utils.ManifestUtil;
import fusion.lm.means.proxy.FusionCommonSdk;

public class PolymerParams {

    /**
     * Computed once at class load from the app version code, written as decimal text.
     */
    public static final String SDK_VERSION = TextUtils.isEmpty(Long.toString(AppInfo.getInstance().getVersionCode())) ? "100" : Long.toString(AppInfo.getInstance().getVersionCode());
    public static final int SDK_VERSION_INT = 5;
    private static volatile PolymerParams instance;
    /**
     * Captured at class load. It can be null if the SDK has no context yet, and the constructor
     * checks for that again.
     */
    private static Context context = FusionCommonSdk.getInstance().getContext();
    private String naf_game_id;
    private String naf_game_name;
    private String naf_package_id;
    private String naf_pf_gameid;
    private String naf_pf_key;
    private String naf_app_id;
    private String naf_appkey;
    private String tf_planId;
    private String tf_pfname;

    private String isVest;

    private String adunit;

    private String groMoreId;

    /**
     * Runs only inside getInstance. It takes the context again if the static capture was null, so
     * manifest reads depend on FusionCommonSdk holding a context by the time the first instance is
     * built. Integer keys are stored with + "", so a value of 12 becomes "12".
     */
    private PolymerParams() {
        if (context == null) {
            context = FusionCommonSdk.getInstance().getContext();
        }
        naf_game_id = ManifestUtil.getMetaInt(context, "fusion_lm_game_id") + "";
        naf_game_name = ManifestUtil.getMetaString(context, "fusion_lm_game_name");
        naf_package_id = ManifestUtil.getMetaInt(context, "fusion_lm_package_id") + "";
        naf_pf_gameid = ManifestUtil.getMetaInt(context, "fusion_lm_gameid") + "";
        naf_pf_key = ManifestUtil.getMetaString(context, "fusion_pf_key");
        naf_appkey = ManifestUtil.getMetaString(context, "fusion_lm_app_key");
        tf_planId = ManifestUtil.getMetaInt(context, "fusion_lm_planId") + "";
        tf_pfname = ManifestUtil.getMetaString(context, "fusion_lm_pfname");
    }

    /**
     * Double-checked locking. Because the field is volatile, a thread that sees a non-null
     * instance also sees its constructor's writes, and the lock makes sure only one instance is
     * built even under races.
     */
    public static PolymerParams getInstance() {
        if (instance == null) {
            synchronized (PolymerParams.class) {
                if (instance == null) {
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    /**
     * Null until setIsVest is called, because the constructor does not load this field.
     */
    public String getIsVest() {
        return isVest;
    }

    public void setIsVest(String isVest) {
        this.isVest = isVest;
    }

    public String getFusionGameId() {
        return naf_game_id;
    }

    public String getFusionGameName() {
        return naf_game_name;
    }

    public String getFusionPackageId() {
        return naf_package_id;
    }

    /**
     * Replaces the manifest-derived package id for every later caller, since the single instance
     * lives for the whole process.
     */
    public void setNaf_package_id(String naf_package_id) {
        this.naf_package_id = naf_package_id;
    }

    public String getFusionPfGameId() {
        return naf_pf_gameid;
    }

    public String getNafPfKey() {
        return naf_pf_key;
    }

    public String getNafAppId() {
        return naf_app_id;
    }

    public String getFusionAppKey() {
        return naf_appkey;
    }

    /**
     * Together with setTf_pfname, replaces the plan values that were read from the manifest at
     * construction.
     */
    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }

    public void setTf_pfname(String tf_pfname) {
        this.tf_pfname = tf_pfname;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    public String getAdunit() {
        return adunit;
    }

    public void setAdunit(String adunit) {
        this.adunit = adunit;
    }

    public String getGroMoreId() {
        return groMoreId;
    }

    public void setGroMoreId(String groMoreId) {
        this.groMoreId = groMoreId;
    }

    /**
     * Lists every field. Fields that were never set print as the text "null", through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "PolymerParams{" +
                "naf_game_id='" + naf_game_id + '\'' +
                ", naf_game_name='" + naf_game_name + '\'' +
                ", naf_package_id='" + naf_package_id + '\'' +
                ", naf_pf_gameid='" + naf_pf_gameid + '\'' +
                ", naf_pf_key='" + naf_pf_key + '\'' +
                ", naf_app_id='" + naf_app_id + '\'' +
                ", naf_appkey='" + naf_appkey + '\'' +
                ", tf_planId='" + tf_planId + '\'' +
                ", tf_pfname='" + tf_pfname + '\'' +
                ", isVest='" + isVest + '\'' +
                ", adunit='" + adunit + '\'' +
                ", groMoreId='" + groMoreId + '\'' +
                '}';
    }
}
