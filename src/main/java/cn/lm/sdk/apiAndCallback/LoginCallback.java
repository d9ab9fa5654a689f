package cn.lm.sdk.apiAndCallback;

/**
 * Result of a login: code 0 with the account's uid, timestamp and sign for the server check, or an
 * error code and errorMsg.
 */
public interface LoginCallback {
	/**
	 * timer is the login timestamp; uid, timer and sign go together to the server check.
	 */
	void callback(int code, String uid, String timer, String sign, String errorMsg, int age, int real, int isVisitors);
}
