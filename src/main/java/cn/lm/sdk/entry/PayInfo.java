package cn.lm.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息，经Intent传给充值界面（Parcelable）。amount单位为分。
 */
public class PayInfo implements Parcelable {
    private String uid;
    private String callbackInfo;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String timesTamp;
    private String order_id;
    private String producName;
    private String payUrl;
    private String payOrderQuery;
    /**
     * Stored in fen, so 6 yuan is 600.
     */
    private int amount;

    public PayInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field needs the same
     * position in both, or every later value shifts.
     */
    protected PayInfo(Parcel in) {
        uid = in.readString();
        callbackInfo = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        timesTamp = in.readString();
        order_id = in.readString();
        producName = in.readString();
        payUrl = in.readString();
        payOrderQuery = in.readString();
        amount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(callbackInfo);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(timesTamp);
        dest.writeString(order_id);
        dest.writeString(producName);
        dest.writeString(payUrl);
        dest.writeString(payOrderQuery);
        dest.writeInt(amount);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so the flags are 0.
        return 0;
    }

    /**
     * Parcelable needs this; Intent extras rebuild PayInfo through it.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * producName and payUrl have no getters here, but they are still written to the parcel.
     */
    public void setProducName(String producName) {
        this.producName = producName;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayOrderQuery() {
        return payOrderQuery;
    }

    public void setPayOrderQuery(String payOrderQuery) {
        this.payOrderQuery = payOrderQuery;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
