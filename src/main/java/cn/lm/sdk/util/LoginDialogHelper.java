/*
 * A cancelable dialog that shows a tip text and a confirm button, and closes when the button is
 * tapped. createDialog must be called to build it: it inflates the layout, makes the window
 * transparent, centered and full width, shows it, then binds the views. The tip text is the help
 * URL from CallbackResultService.initResult when that value is non-empty; otherwise the layout's
 * own text stays.
 */
package cn.lm.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;

import fusion.lm.communal.utils.various.ResUtils;

public class LoginDialogHelper extends Dialog implements View.OnClickListener{


	private Context mContext;

	private TextView contentTips;

	private Button confirmLoginBtn;

	private String mDialogTitle;

	private Dialog dialog;

	private View inflate;

	/**
	 * Uses the default dialog theme, while the two-argument form applies the style named
	 * jg_dialog_style.
	 */
	public LoginDialogHelper(Context context) {
		super(context);
		mContext = context;
	}

	public LoginDialogHelper(Context context, String title) {
		super(context, ResUtils.getInstance().getStyleResIDByName("jg_dialog_style"));
		mContext = context;
		mDialogTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the dialog or pressing back closes it.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	public void createDialog() {
		inflate = LayoutInflater.from(mContext).inflate(ResUtils.getInstance().getLayoutResByName("jgsdk_login_dialog_tips"), null);
		setContentView(inflate);
		Window window = getWindow();
		window.setBackgroundDrawableResource(ResUtils.getInstance().getColorResIDByName("lm_transparent"));
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		// create() runs onCreate before show(), so the cancel settings already apply to this first
		// showing.
		create();
		show();
		// Views are looked up through the inflated view rather than the dialog, so binding after
		// show() still finds them.
		setBindView(inflate);
	}

	public void setBindView(View inflate) {
		contentTips = (TextView) inflate.findViewById(ResUtils.getInstance().getIdResByName("tv_pb_login_unbind_content_tips"));
		String mobileTips = CallbackResultService.initResult.getHelpUrl();
		// With a null or empty help URL, the layout's default text is kept.
		if (!TextUtils.isEmpty(mobileTips) && null != mobileTips) {
			contentTips.setText(mobileTips);
		}
		confirmLoginBtn = (Button) inflate.findViewById(ResUtils.getInstance().getIdResByName("confirm_login_bth"));
		// The dialog itself handles the first tap on the confirm button.
		confirmLoginBtn.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		// A tap installs a listener that dismisses, and the dialog closes on that same tap.
		if (v == confirmLoginBtn) {
			confirmLoginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			dismiss();
		}
	}
}
