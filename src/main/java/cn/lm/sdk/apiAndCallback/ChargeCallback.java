package cn.lm.sdk.apiAndCallback;

/**
 * Result of a charge: code 0 with the order's JSON, otherwise a failure text.
 */
public interface ChargeCallback {
	/**
	 * Code 0 puts the order JSON in msg; any other code puts failure text there.
	 */
	void callback(int code, String msg);
}
