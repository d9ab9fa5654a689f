package fusion.lm.communal.bean;

/**
 * A fusion order as pay/make_order answers it.
 */
public interface IOrder extends IResponse {
    /**
     * Getter names follow the JSON field names, underscores included.
     */
    String getOrder_id();
    boolean isChapy();
    void setChapy(boolean chapy);
    String getExt_sign();
    void setExt_sign(String extSign);
    void setTimestamp(String timestamp);
    void setExt_notify_url(String extNotifyUrl);
}
