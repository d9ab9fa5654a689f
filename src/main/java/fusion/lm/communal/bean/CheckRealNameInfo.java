package fusion.lm.communal.bean;

public class CheckRealNameInfo {
    private String code;
    private String name;
    private String userId;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
