package cn.lm.sdk.entry;

/**
 * USER.DAT中保存的一个账号：用户名、密码、手机号和登录次数
 */
public class UserInfo {
    private String userName;
    private String userPassword;
    private String phone;
    /**
     * Written to JSON under the key "times" by UserInfoList.
     */
    private long loginTimes;

    /**
     * phone starts null and loginTimes starts at 0 until set.
     */
    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(long loginTimes) {
        this.loginTimes = loginTimes;
    }
}
