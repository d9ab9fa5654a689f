/*
 * Wraps an AuthPermissionDialog so it is created and shown once per wrapper, stretched to fill the
 * screen. show and dismiss are synchronized on the wrapper instance, and dismiss only logs which
 * of the held references are set.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import fusion.lm.communal.utils.various.LmGameLogger;

public class PermissionDialog {
    private Activity context;
    private AuthPermissionDialog mDialog;
    private Window win;
    private WindowManager.LayoutParams params;
    private AuthPermissionDialog permissionUIDialog;

    public PermissionDialog(Activity context) {
        this.context = context;
    }

    /**
     * Only the first call does anything. Later calls find mDialog set and return, even if that
     * dialog has since been closed.
     */
    public synchronized void show(){
        if (mDialog == null) {
            mDialog = init();
            return;
        }
    }

    public synchronized void dismiss() {
        if (mDialog == null){
            LmGameLogger.e("mDialog为空");
        }else {
            LmGameLogger.e("mDialog不为空");
        }

       if(permissionUIDialog==null){
           LmGameLogger.e("permissionUIDialog为空");
       }else{
           LmGameLogger.e("permissionUIDialog不为空");
       }

        if(win==null){
            LmGameLogger.e("win为空");
        }
    }


    /**
     * The window attributes are applied before show: centered, with width and height matching the
     * parent.
     */
    private AuthPermissionDialog init() {
        permissionUIDialog = new AuthPermissionDialog(context);
        win = permissionUIDialog.getWindow();
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        if (permissionUIDialog.isShowing())
            return permissionUIDialog;
        permissionUIDialog.show();
        return permissionUIDialog;
    }

}
