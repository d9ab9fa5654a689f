package cn.lm.sdk.download;

/**
 * The LM SDK's name for the SDK's worker threads; the same pool as the fusion layer's.
 */
public class ThreadManager extends fusion.lm.communal.utils.various.ThreadManager {
}
