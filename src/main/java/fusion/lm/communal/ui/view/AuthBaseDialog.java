package fusion.lm.communal.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import fusion.lm.communal.utils.various.ResUtils;

/**
 * Consent dialog frame (layout lmgame_sdk_auth_dialog): a title, the subclass's own content
 * layout, and a cancel and an OK button that report to the ClickCallback.
 */
public abstract class AuthBaseDialog extends Dialog {
    protected TextView tvCancel;
    protected TextView tvOk;
    private ClickCallback clickCallback;

    public interface ClickCallback {
        void onClickCancel();

        void onClickOk();
    }

    public AuthBaseDialog(Context context) {
        super(context);
        // The back key and outside touches do nothing; only the button handlers can close it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fails once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getInstance().getLayoutResByName("lmgame_sdk_auth_dialog"));
        ((TextView) findViewById(findId("tv_title"))).setText(getTitle());
        // Attached into fl_container, so the subclass layout's views are found by this dialog's
        // findViewById.
        LayoutInflater.from(getContext()).inflate(ResUtils.getInstance().getLayoutResByName(getContainerLayout()),
                (ViewGroup) findViewById(findId("fl_container")), true);
        tvCancel = (TextView) findViewById(findId("tv_cancel"));
        tvOk = (TextView) findViewById(findId("tv_ok"));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
        // Runs last, because subclasses use tvCancel, tvOk and the inflated content, none of which
        // exist earlier.
        doEngine();
    }

    /**
     * Fills in the content once the frame is built.
     */
    public void doEngine() {
    }

    /**
     * With no callback set, the press does nothing and the dialog stays open.
     */
    public void onClickOk() {
        if (clickCallback != null) {
            clickCallback.onClickOk();
        }
    }

    public void onClickCancel() {
        if (clickCallback != null) {
            clickCallback.onClickCancel();
        }
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Gives 0 when the app has no such id.
     */
    public int findId(String name) {
        return ResUtils.getInstance().getIdResByName(name);
    }

    public abstract String getContainerLayout();

    public abstract String getTitle();
}
