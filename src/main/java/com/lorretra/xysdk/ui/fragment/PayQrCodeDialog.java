/*
 * Shows a payment QR code in a dialog and polls for the result of the charge until it succeeds or
 * the user cancels. newInstance packs the type, code and charge id into arguments and shows the
 * dialog at once. getParameter reads them and starts a PaymentPoller, and initData draws the QR
 * bitmap and picks the title and icon. A success reported by the poller and a confirmed cancel
 * both end in onDismiss, which stops polling before closing the dialog, and then notify the
 * listener.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.config.BillConfig;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.PaymentPoller;
import com.lorretra.xysdk.tools.QrCodeUtils;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;

/**
 * 扫码支付
 *
 */

public class PayQrCodeDialog extends BaseDialogFragment implements PaymentPoller.PollListener {

    private TextView titleView;
    private TextView closeButton;

    private ImageView qrCodeView;
    private ImageView appIconView;

    private CommonEnsureDialog ensureDialog;
    private PaymentPoller poller;

    private int payType;
    private String qrCode;

    /**
     * The dialog is already showing when this returns, so a caller must call setListener on the
     * result right away; until then the callbacks find a null listener and report nothing.
     */
    public static PayQrCodeDialog newInstance(final FragmentActivity activity, int type, String code, String chargeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("code", code);
        bundle.putString("charge_id", chargeId);
        PayQrCodeDialog dialog = new PayQrCodeDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "pay_qr_code");
        return dialog;
    }

    private FragmentCallbacks.PayResultListener listener;

    @Override
    protected void getParameter(Bundle bundle) {
        payType = bundle.getInt("type");
        qrCode = bundle.getString("code");
        String appId;
        // A custom app id from SdkConfig.paymentInfo wins when paymentInfo exists and the id is
        // non-empty; otherwise the game's appid is used.
        if (SdkConfig.paymentInfo == null || TextUtils.isEmpty(SdkConfig.paymentInfo.getCustomAppId()))
            appId = SdkConfig.gameParamInfo.getAppid();
        else
            appId = SdkConfig.paymentInfo.getCustomAppId();
        // Polling starts as soon as the arguments are read, and this dialog receives its outcome
        // through onSuccess and onTimeout.
        poller = new PaymentPoller(bundle.getString("charge_id"), appId);
        poller.setListener(this);
        poller.start();
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowEnsureDialog();
            }
        });
        // The QR bitmap is sized from a dimension resource, so it scales with screen density
        // rather than using a fixed pixel count.
        int qrCodeSize = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_212"));
        Bitmap bitmap = QrCodeUtils.createQRCode(qrCode, qrCodeSize, 2);
        qrCodeView.setImageBitmap(bitmap);

        // Only these two type codes set a title and icon; any other value leaves the layout's
        // defaults in place.
        if (2000 == payType) {
            titleView.setText("支付宝扫码支付");
            appIconView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_ic_pay_ali"));
        } else if (2001 == payType) {
            titleView.setText("微信扫码支付");
            appIconView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xy_ic_pay_wechat"));
        }
    }

    @Override
    protected String initModule() {
        return "";
    }

    @Override
    protected View initView() {
        titleView = rootView.findViewById(ResourceUtils.getWidgetId(getContext(), "tv_title"));
        closeButton = rootView.findViewById(ResourceUtils.getWidgetId(getContext(), "btn_close"));
        qrCodeView = rootView.findViewById(ResourceUtils.getWidgetId(getContext(), "iv_qr_code"));
        appIconView = rootView.findViewById(ResourceUtils.getWidgetId(getContext(), "iv_app_icon"));
        return rootView;
    }

    @Override
    protected int initWindowHeight() {
        return getPx("xy_new1600_common_padding_334");
    }

    @Override
    protected int initWindowWidth() {
        return getPx("xy_new1600_common_padding_308");
    }

    @Override
    protected int layoutId() {
        return ResourceUtils.getLayId(getContext(), "xy_fragment_pay_qr_code");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess() {
        // The work is posted to the current activity's UI thread, so dismissing and notifying
        // happen there whatever thread the poller calls from.
        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDismiss();
                if (listener != null) listener.onSuccess();
            }
        });
    }

    @Override
    public void onTimeout() {
        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The listener receives onSuccess after a confirmed payment and onFailure when the user
     * confirms cancelling.
     */
    public void setListener(FragmentCallbacks.PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * The poller is flagged to stop before the dialog closes, so polling does not go on for a
     * dialog that is gone.
     */
    private void onDismiss() {
        poller.setStopFlag();
        dismiss();
    }

    private void onShowEnsureDialog() {
        // The confirmation dialog is created once and reused, and a second tap while it is open
        // does nothing.
        if (ensureDialog == null) ensureDialog = new CommonEnsureDialog(getContext());
        if (ensureDialog.isShowing()) return;
        ensureDialog.show();
        // The prompt text and the confirm handler are applied again each time the dialog is shown.
        ensureDialog.getContentView().setText("是否取消支付？");
        ensureDialog.getEnsureBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureDialog.dismiss();
                // Clears the bill reload flag, then stops polling, closes this dialog and reports
                // failure to the listener.
                BillConfig.setReloadBill(false);
                onDismiss();
                if (listener != null) listener.onFailure();
            }
        });
    }
}
