/*
 * Shows a non-cancelable loading dialog with an animated image and a message, resolving its theme,
 * layout and view ids by name through ResUtils at runtime. The constructor stores the text and
 * onCreate applies it, and subclasses can swap the layout by overriding getLayoutName.
 */
package fusion.lm.communal.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import fusion.lm.communal.utils.various.ResUtils;

public class LoadingDialog extends Dialog {

    private String mText;

    public LoadingDialog(Context context, String text) {
        this(context, ResUtils.getInstance().getStyleResIDByName("jg_public_dialog"));
        // Read only in onCreate, which runs later when the dialog is first created; the theme-only
        // constructor leaves it null.
        this.mText = text;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName(getLayoutName()));
        setCancelable(false);
        // 进度条
        ImageView imageView = findViewById(ResUtils.getInstance().getIdResByName("imageView"));
        // The image view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        // 加载文字
        TextView textView = findViewById(ResUtils.getInstance().getIdResByName("text"));
        textView.setText(mText);
    }

    protected String getLayoutName() {
        return "jgsdk_dialog_loading";
    }
}
