package cn.lm.sdk.ui;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * sdk界面的基类
 */
public class BaseActivity extends FragmentActivity {

    public void toast(String message) {
        // Null or empty text shows nothing, so callers can pass server messages unchecked.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
