/*
 * Reports a gallery subscription query as success or failure, with a code and message.
 */
package fusion.lm.means.callback;

public interface GallerySubscribeCallback {
    void onSuccess(int code, String msg);
    void onFailed(int code, String rspCallBackMsg);
}
