package fusion.lm.communal.bean;

/**
 * Fields are named as in the make_order answer so Gson can fill them, and renaming one breaks that
 * mapping.
 */
public class BaseOrderId extends BaseResultInfo implements IOrder {
    private String order_id;
    private boolean chapy;
    private String ext_sign;
    private String timestamp;
    private String ext_notify_url;

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public boolean isChapy() {
        return chapy;
    }

    @Override
    public void setChapy(boolean chapy) {
        this.chapy = chapy;
    }

    @Override
    public String getExt_sign() {
        return ext_sign;
    }

    @Override
    public void setExt_sign(String extSign) {
        this.ext_sign = extSign;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setExt_notify_url(String extNotifyUrl) {
        this.ext_notify_url = extNotifyUrl;
    }
}
