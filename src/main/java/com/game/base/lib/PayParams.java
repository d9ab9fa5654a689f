package com.game.base.lib;

import java.util.HashMap;

/**
 * H5 页面传来的支付参数（JSON 字段同名）
 */
public class PayParams {
    /**
     * There are no setters: fields are filled by name from the page's JSON, so renaming one,
     * per_price included, stops it being read.
     */
    private int buyNum;
    private String callBackUrl;
    private String extension;
    private String h5PayUrl;
    private String orderId;
    private String partyName;
    private int per_price;
    private String productDesc;
    private String productId;
    private String productName;
    private int ratio;
    private int remainCoinNum;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private HashMap<String, String> spare;
    private long time;
    private int totalPrice;
    private String vip;

    public int getBuyNum() {
        return buyNum;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPer_price() {
        return per_price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public long getTime() {
        return time;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getVip() {
        return vip;
    }
}
