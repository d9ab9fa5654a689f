/*
 * Shows a top-anchored, non-cancelable dialog with up to two titled text sections, and hides it
 * either at once or after a delay. All dialog work is posted to a main-thread Handler, so callers
 * may use any thread and the tasks run in posting order. The dialog is a static field shared by
 * every instance, so a new show replaces whatever an earlier instance displayed, and any hide
 * closes it. Callers obtain an instance with getInstance, chain the setters, then call show.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import fusion.lm.communal.utils.various.ResUtils;

/**
 * 权限说明弹窗工具类
 */
public class PermissionsDescriptionDialog {

    private String title;
    private String title2;
    private String content = "";
    private String content2 = "";
    /**
     * Static and public, so one dialog is held across the process, whichever instance created it.
     */
    public static Dialog dialog;
    private boolean flag;
    private OnOperateListener operateListener;

    private static PermissionsDescriptionDialog minstance;
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates a fresh instance on every call and records it in minstance. The setters return
     * minstance, so a chain started from one getInstance returns the object it configures unless
     * another getInstance runs in between.
     */
    public static PermissionsDescriptionDialog getInstance() {
        minstance = new PermissionsDescriptionDialog();
        return minstance;
    }

    /**
     * The context must be an Activity, because the screen-size helpers cast it.
     */
    public void show(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any dialog still showing is closed before its replacement is built.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new Dialog(context, ResUtils.getInstance().getStyleResIDByName("MyDialogStyle"));
                View view = View.inflate(context,
                        ResUtils.getInstance().getLayoutResByName("jgsdk_permissons_dialog"), null);
                dialog.setContentView(view);
                initView(view);

                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                    // In landscape the width is 17/20 of the screen height, with the integer
                    // division done first: a 1080-pixel height gives 1080/20 = 54, and 54 × 17 =
                    // 918 pixels. In portrait the full screen width is used.
                    attributes.width = getScreenHeight(context)/20*17;
                }else{
                    attributes.width = getScreenWidth(context);
                }
                window.setGravity(Gravity.TOP);
                window.setAttributes(attributes);
                dialog.show();
            }
        });
    }

    /**
     * A title view is hidden when its text is null or empty. Both content views are always set,
     * and they default to empty strings.
     */
    private void initView(View view) {
        TextView tv_tvitle = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_tvitle"));
        if (!TextUtils.isEmpty(title)) {
            tv_tvitle.setText(title);
            tv_tvitle.setVisibility(View.VISIBLE);
        } else {
            tv_tvitle.setVisibility(View.GONE);
        }
        TextView tv_content = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_content"));
        tv_content.setText(content);

        TextView tv_tvitle2 = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_tvitle2"));
        if (!TextUtils.isEmpty(title2)) {
            tv_tvitle2.setText(title2);
            tv_tvitle2.setVisibility(View.VISIBLE);
        } else {
            tv_tvitle2.setVisibility(View.GONE);
        }
        TextView tvContent2 = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_content2"));
        tvContent2.setText(content2);
    }

    /**
     * The posted task reads the static dialog when it runs, not when hide is called, and clears
     * the field only if the dialog was still showing.
     */
    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * The field is read when the task runs, so if a later show replaces the dialog before the
     * delay ends, the replacement is the one that gets closed.
     */
    public void hideDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, delayMillis);
    }

    public PermissionsDescriptionDialog setContent(String content) {
        this.content = content;
        return minstance;
    }

    public PermissionsDescriptionDialog setContent2(String content) {
        this.content2 = content;
        return minstance;
    }

    public PermissionsDescriptionDialog setTitle(String title) {
        this.title = title;
        return minstance;
    }
    public PermissionsDescriptionDialog setTitle2(String title) {
        this.title2 = title;
        return minstance;
    }

    public PermissionsDescriptionDialog setContent(String content, boolean flag) {
        this.content = content;
        this.flag = flag;
        return minstance;
    }

    public PermissionsDescriptionDialog setOperateListener(OnOperateListener listener) {
        this.operateListener = listener;
        return minstance;
    }

    public interface OnOperateListener {
        void onSure();

        void onCancel();
    }

    /*
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Throws ClassCastException when the context is not an Activity. Otherwise it measures the
        // default display of that activity's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.i("widthPixels", dm.widthPixels + "");
        return dm.widthPixels;
    }

    /*
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
