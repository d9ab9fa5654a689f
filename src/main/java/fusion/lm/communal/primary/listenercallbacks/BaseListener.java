package fusion.lm.communal.primary.listenercallbacks;

public interface BaseListener {
    /**
     * The result arrives as one string, and parsing it is up to the listener.
     */
    void onResult(String result);
}
