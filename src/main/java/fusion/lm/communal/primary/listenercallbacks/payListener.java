package fusion.lm.communal.primary.listenercallbacks;

/**
 * Payment outcome callbacks; both success and failure come with a message.
 */
public interface payListener {
    void onPaySuc(String msg);
    void onPayFail(String msg);
}
