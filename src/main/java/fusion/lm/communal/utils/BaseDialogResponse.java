/*
 * Wraps one loading dialog, built once in the constructor; onStart shows it and onFinish hides it,
 * and the isShowing checks make repeated or out-of-order calls do nothing.
 */
package fusion.lm.communal.utils;

import android.app.Dialog;
import android.content.Context;

public class BaseDialogResponse {

    protected Context mContext;
    protected Dialog mDialog;
    protected String mDialogText;

    public BaseDialogResponse(Context context, String text) {
        mContext = context;
        mDialogText = text;
        mDialog = createDialog();
    }

    /**
     * Runs from the constructor, so an override executes before a subclass's own fields are
     * initialised.
     */
    public Dialog createDialog() {
        return new LoadingDialog(mContext, mDialogText);
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void onStart() {
        showDialog();
    }

    public void onFinish() {
        hideDialog();
    }
}
