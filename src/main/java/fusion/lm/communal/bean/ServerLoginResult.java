package fusion.lm.communal.bean;

import java.util.Map;

/**
 * Answer of user/login: the fusion user and its signature.
 */
public class ServerLoginResult extends BaseResultInfo {
    /**
     * Names match the login reply for Gson. age, adultStatus and isVisitors also have setters, so
     * they can be overwritten after parsing.
     */
    private String user_id;
    private String new_sign;
    private String f_channel;
    private String tf_planid;
    private String timestamp;
    private String guid;
    private String cp_ext;
    private String age;
    private String adultStatus;
    private String isVisitors;
    /**
     * Null when absent. Gson maps nested objects into maps and JSON numbers into Double.
     */
    private Map<String, Object> ext;

    public String getUser_id() {
        return user_id;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getF_channel() {
        return f_channel;
    }

    public String getTf_planid() {
        return tf_planid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAdultStatus() {
        return adultStatus;
    }

    public void setAdultStatus(String adultStatus) {
        this.adultStatus = adultStatus;
    }

    public String getIsVisitors() {
        return isVisitors;
    }

    public void setIsVisitors(String isVisitors) {
        this.isVisitors = isVisitors;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
