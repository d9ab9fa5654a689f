/*
 * Mutable holder for one payment request: product, price, role, server, order, callback and
 * subscription data, plus an IOrder. Two getters fill in defaults when read and write them back.
 * getPer_price copies totalPrice when the unit price is 0, and getBuyNum turns a count of 0 into
 * 1. verify reads the raw fields, so its result can depend on whether those getters ran first.
 * toString prints every field except payType, isSubscribe and nafOrder.
 */
package fusion.lm.means.proxy;

import android.text.TextUtils;

import fusion.lm.communal.bean.IOrder;
import fusion.lm.communal.utils.various.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付参数
 */

public class FusionPayParams {
    private String productId, productName, productDesc;
    /**
     * verify requires totalPrice to equal per_price * buyNum, all held as ints.
     */
    private int totalPrice, per_price, ratio, buyNum, remainCoinNum;
    private String serverId, serverName, roleId, roleName, vip, extension, orderId, partyName;
    private int roleLevel;
    private long time;
    private String callBackUrl;
    private String h5PayUrl;
    /**
     * setSpare stores the caller's map itself, so changes the caller makes later show up through
     * getSpare.
     */
    private HashMap<String, String> spare;
    private int payType;//支付类型
    private boolean isSubscribe = false;

    /**
     *  支付类型
     * @return
     */
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 是否是订阅模式
     * @return
     */
    public boolean isSubscribe() {
        return isSubscribe;
    }


    /**
     * 如果是订阅模式设置为true
     * @param subscribe isSubscribe变量设置为true
     */
    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }




    /**
     * This is written by setNafOrder and read by getFusionOrder; the names differ but the field is
     * the same.
     */
    private IOrder nafOrder;


    public IOrder getFusionOrder() {
        return nafOrder;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * A unit price of 0 is replaced by totalPrice and stored. For example, totalPrice 600 with
     * per_price 0 returns 600, and later reads keep 600 even if totalPrice changes.
     */
    public int getPer_price() {
        if (per_price == 0) per_price = totalPrice;
        return per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        // Only 0 becomes 1, and that value is stored; a negative count is returned unchanged.
        if (buyNum == 0) buyNum = 1;
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 务必使用string的serverId
     * @param serverId
     */
    @Deprecated
    public void setServerId(int serverId) {
        // The number is stored as its decimal text, so 1001 becomes "1001".
        this.serverId = String.valueOf(serverId);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    /**
     * Every check runs; any failure sets rv to false, and true is returned only if all pass.
     * Defaults are not applied here. With buyNum 0, verify fails unless getBuyNum was called
     * earlier and stored 1.
     */
    public boolean verify() {

        boolean rv = true;

        if (buyNum <= 0)
            rv = false;

        // The callback URL must be non-empty and must also pass RegexUtils.isURL.
        if (TextUtils.isEmpty(callBackUrl) || !RegexUtils.isURL(callBackUrl))
            rv = false;
        if (TextUtils.isEmpty(orderId))
            rv = false;

        // The product is computed in int arithmetic. Example: totalPrice 600, per_price 100,
        // buyNum 6 passes; per_price still 0 with totalPrice 600 fails.
        if (!(totalPrice == (per_price * buyNum)))
            rv = false;

        if (TextUtils.isEmpty(productName))
            rv = false;


        // Any digit anywhere in productName fails the check, so "60 Gems" fails and "Gems" passes.
        // A null name is matched as "".
        Pattern P_number_n = Pattern.compile("[0-9]+");
        Matcher M_i = P_number_n.matcher(productName == null ? "" : productName);
        if (M_i.find())
            rv = false;

        if (TextUtils.isEmpty(roleId))
            rv = false;

        if (TextUtils.isEmpty(roleName))
            rv = false;

        // An empty serverId does not change rv; only a message string is formatted. Only
        // serverName is required here.
        if (TextUtils.isEmpty(serverId)) {
            String log = String.format(Locale.getDefault(), "serverId 参数为%s 检查该参数是否是正确的", serverId);
        }
        if (TextUtils.isEmpty(serverName)) {
            rv = false;
        }

        return rv;
    }

    @Override
    public String toString() {
        return "FusionPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId=" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                '}';
    }
}
