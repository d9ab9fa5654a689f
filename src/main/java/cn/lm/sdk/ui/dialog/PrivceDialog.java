/*
 * Shows a centred, full-width dialog whose layout, style, colour and view ids are all looked up by
 * name through ResUtils, with a title, two link texts, a confirm button and a close control.
 * createDialog stores the callback, inflates and installs the layout, sizes the window, shows the
 * dialog and then binds the views, so every click lands in onClick. Each link text opens
 * CommonWebviewActivity with a URL read from the shared CallbackResultService.initResult, or shows
 * a toast when that result or its URL is missing. Confirm dismisses the dialog and reports success
 * to the stored callback, and onTouchEvent cancels the dialog on touches at or past the window's
 * edges.
 */
package cn.lm.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.callback.ICommonCallBack;

/**
 * 描述: 自定义dialog
 */
public class PrivceDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private View inflate;
    private TextView agreement, privacyPolicy, dialogTitle, dialogCloseTips;
    private Button confirmLoginBtn;
    private ICommonCallBack mICommonCallBack;
    private String mDialogTitle;

    public PrivceDialog(Context context) {
        super(context);
        mContext = context;
    }

    public PrivceDialog(Context context, String dialogTitle) {
        // The style is resolved by name here, while the one-argument constructor keeps the default
        // dialog theme and leaves mDialogTitle null.
        super(context, ResUtils.getInstance().getStyleResIDByName("jg_dialog_style"));
        mContext = context;
        mDialogTitle = dialogTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with onTouchEvent, these let outside touches and the back key cancel the
        // dialog.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * The callback is stored first because the confirm click calls it; setBindView runs after
     * show, and lookups use the inflated view directly.
     */
    public void createDialog(ICommonCallBack commonCallBack) {
        mICommonCallBack = commonCallBack;
        inflate = LayoutInflater.from(mContext).inflate(ResUtils.getInstance().getLayoutResByName("jgsdk_dialog_tips"), null);
        setContentView(inflate);
        Window dialogWindow = getWindow();
        // A transparent window background means only the drawn parts of the layout are visible.
        dialogWindow.setBackgroundDrawableResource(ResUtils.getInstance().getColorResIDByName("lm_transparent"));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        create();
        show();
        setBindView(inflate);
    }

    public void setBindView(View view) {
        agreement = view.findViewById(ResUtils.getInstance().getIdResByName("pb_login_agreement"));
        agreement.setOnClickListener(this);
        privacyPolicy = view.findViewById(ResUtils.getInstance().getIdResByName("tv_pb_login_privacy_policy"));
        privacyPolicy.setOnClickListener(this);
        confirmLoginBtn = view.findViewById(ResUtils.getInstance().getIdResByName("confirm_login_bth"));
        confirmLoginBtn.setOnClickListener(this);
        dialogTitle = view.findViewById(ResUtils.getInstance().getIdResByName("jgsdk_dialog_title"));
        //设置标题
        dialogTitle.setText(mDialogTitle);
        dialogCloseTips = view.findViewById(ResUtils.getInstance().getIdResByName("jg_dialog_close_tips"));
        dialogCloseTips.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == agreement) {
            // If initResult is null or its agreement URL is empty, no activity starts and a toast
            // is shown instead.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                mContext.startActivity(intent);
            } else {
                ToastUitl.ToastMessage(mContext, "获取网络协议失败");
            }
        } else if (view == privacyPolicy) {
            // Same guard as the agreement link, but applied to the policy URL.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                mContext.startActivity(intent);
            } else {
                ToastUitl.ToastMessage(mContext, "获取隐私协议失败");
            }
        } else if (view == confirmLoginBtn) {
            // The dialog is dismissed before the callback runs, and this relies on createDialog
            // having set mICommonCallBack.
            dismiss();
            mICommonCallBack.onSuccess(0, "");
        } else if (view == dialogCloseTips) {
            // Closing only dismisses, so the callback is never told.
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Window window = getWindow();
        // Without a window there are no bounds to test, so the event is left unconsumed.
        if (null == window) {
            return false;
        }
        View decor = window.getDecorView();
        // cancel is used rather than dismiss, so any cancel listener fires as well.
        if (this.isShowing() && this.shouldCloseOnTtouch(event, decor)) {
            this.cancel();
            return true;
        }
        return false;
    }

    // 触摸点位于窗口范围之外时返回true
    private boolean shouldCloseOnTtouch(MotionEvent event, View decor) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The check is true on or beyond any edge, e.g. with a 600-pixel-wide decor, x = 650 or x
        // = 0 closes the dialog and x = 300 does not.
        return x <= 0 || y <= 0 || x > decor.getWidth() || y > decor.getHeight();
    }
}
