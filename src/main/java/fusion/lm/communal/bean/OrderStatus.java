package fusion.lm.communal.bean;

/**
 * Answer of an order query: whether the order is paid, and its amounts.
 */
public class OrderStatus extends BaseResultInfo {
    /**
     * status is false when the reply omits it. The amounts and dates stay strings, as sent.
     */
    private boolean status;
    private String amount;
    private String type;
    private String equal_date;
    private String equal_money;
    private String money;
    private String odds_date;
    private String odds_money;

    public boolean isStauts() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String gettype() {
        return type;
    }

    public String getEqual_date() {
        return equal_date;
    }

    public String getEqual_money() {
        return equal_money;
    }

    public String getMoney() {
        return money;
    }

    public String getOdds_date() {
        return odds_date;
    }

    public String getOdds_money() {
        return odds_money;
    }
}
