package callback;

/**
 * The reply of an XY server call: the parsed result, or the failure code and message. Both do
 * nothing unless overridden.
 */
public class ResponseCallback<T> {

    /**
     * Subclasses override only the outcome they handle; the other stays a no-op.
     */
    public void onSuccess(T result) {
    }

    public void onFailure(int code, String message) {
    }
}
