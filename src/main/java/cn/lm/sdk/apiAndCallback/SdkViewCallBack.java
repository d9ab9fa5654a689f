/*
 * A two-outcome callback carrying no data: only success or failure.
 */
package cn.lm.sdk.apiAndCallback;

public interface SdkViewCallBack {
	
	public void onSuccess();
	public void onFail();
}
