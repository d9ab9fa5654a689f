package com.dralato.release.model;

/**
 * An order as the game asks to pay it; money is in fen, as an integer string.
 */
public class GamePayInfo {
    /**
     * In fen, so "600" is 6 yuan; a decimal such as "6.00" breaks that rule.
     */
    private String money;
    private String cpOrderId;
    private String extInfo;
    private String notifyUrl;
    private String productId;
    /**
     * Stays 0 unless setProductCount is called.
     */
    private int productCount;
    private String productName;
    private String sign;
    private String ratio;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
