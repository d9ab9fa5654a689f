package cn.lm.sdk.apiAndCallback;

/**
 * Result of the red-dot check: whether the dot and the banner show.
 */
public interface RedDotUpdateCallback {
	void onFinish(boolean isDotShow, boolean banner);
}
