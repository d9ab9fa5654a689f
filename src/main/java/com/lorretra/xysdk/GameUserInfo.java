package com.lorretra.xysdk;

/**
 * The logged-in XY user as the server signed it (sign over username, userflag and timestamp).
 */
public class GameUserInfo {
    /**
     * username, userflag and timestamp are what sign covers; changing any of them after login
     * leaves sign not matching them.
     */
    private String username;
    private long userflag;
    private String timestamp;
    private String sign;
    private String birthday;
    private boolean authenticated;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getUserflag() {
        return userflag;
    }

    public void setUserflag(long userflag) {
        this.userflag = userflag;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
