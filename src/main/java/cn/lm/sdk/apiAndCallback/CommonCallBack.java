package cn.lm.sdk.apiAndCallback;

/**
 * Told when the player finishes the real-name check.
 */
public interface CommonCallBack {
	void realNameOnFinish(String msg);
}
