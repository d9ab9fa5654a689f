package fusion.lm.communal.bean;

public class UpdateResult extends BaseResultInfo {
    /**
     * Null when the reply has no update url.
     */
    private String update_url;

    public String getUpdate_url() {
        return update_url;
    }
}
