package cn.lm.sdk.entry;

/**
 * 登录公告
 */
public class LoginNotice {
    /**
     * Nothing shown here sets these fields; they are only read.
     */
    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
