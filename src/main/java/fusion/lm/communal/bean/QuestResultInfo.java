package fusion.lm.communal.bean;

public class QuestResultInfo extends BaseResultInfo {
    /**
     * is_open is kept as a string, not a boolean.
     */
    private String is_open;
    private String quest_url;

    public String getIs_open() {
        return is_open;
    }

    public String getQuest_url() {
        return quest_url;
    }
}
