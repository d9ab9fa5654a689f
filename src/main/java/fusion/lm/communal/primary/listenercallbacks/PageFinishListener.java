package fusion.lm.communal.primary.listenercallbacks;

public interface PageFinishListener {
    /**
     * NoticeActivity calls this once, on the worker thread, after the notice closes.
     */
    void pageFinish();
}
