package cn.lm.sdk.apiAndCallback;

/**
 * Result of the LM init; code 0 is success, otherwise msg says why.
 */
public interface InitCallback {
	/**
	 * getInitData reports its own network failure as code 1; other non-zero codes come from the
	 * server.
	 */
	void callback(int code, String msg);
}
