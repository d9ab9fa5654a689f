/*
 * Builds one full-screen help dialog per instance the first time it is needed, shows it, and
 * reuses that same dialog on later calls.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 帮助提示的dialog
 */
public class HelpDialog {
	private Activity context;
	private AlertDialog mDialog;

	public HelpDialog(Activity context) {
		this.context = context;
	}

    /**
     * 显示帮助提示的弹窗
     */
	public void show() {
		synchronized (this) {
			// init already shows the new dialog, so the isShowing check stops a second show on the
			// first call.
			if (mDialog == null)
				mDialog = init();

			if (!mDialog.isShowing())
				mDialog.show();
		}
	}

	private AlertDialog init() {
		AlertDialog dialog = new HelpUIDialog(context,
				context.getResources().getIdentifier("lmDialog", "style",
						context.getPackageName()));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		wl.gravity = Gravity.CENTER;
		// Fresh LayoutParams with MATCH_PARENT replace the window's attributes, so the dialog
		// fills the screen.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT ;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
