package fusion.lm.communal.primary.listenercallbacks;

public interface RealNameCallback {
    /**
     * A single call carries both the adult flag and the time value.
     */
    void onGetRealNameResult(boolean adult, int time);
}
