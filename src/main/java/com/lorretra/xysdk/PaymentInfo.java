package com.lorretra.xysdk;

/**
 * An order for the XY pay screen; amount and balance are in fen.
 */
public class PaymentInfo {
    private String productName;
    private String tradeno;
    private String customInfo;
    private String productBody;
    private String roleId;
    private String serverId;
    /**
     * Levels are strings here although PayParams and UserExtraData hold int levels; convert when
     * copying.
     */
    private String roleLevel;
    private String roleName;
    private String serverName;
    private String vipLevel;
    /**
     * In fen, so 6.48 yuan is 648, and an int holds up to 2,147,483,647 fen. getCalPrice sends it
     * as decimal text.
     */
    private int amount;
    private int balance;
    private String customAppId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getProductBody() {
        return productBody;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /** The app the order is paid to when it is not this game; unset for game orders. */
    public String getCustomAppId() {
        return customAppId;
    }
}
