package fusion.lm.means.callback;

/**
 * Callback of the channel's version check.
 */
public interface TipsCallback {
}
