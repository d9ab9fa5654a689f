package cn.lm.sdk.apiAndCallback;

/**
 * Result of the exit dialog: resultCode 0 exits, 2 goes on playing.
 */
public interface ExitCallback {
	void onFinish(String resultString, int resultCode);
}
