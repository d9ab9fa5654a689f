package cn.lm.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前界面并保存到相册目录（注册后保存账号密码截图）
 */
public class ScreenShotUtils {
    public static Bitmap captureScreenWindow(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // At least 1x1, because createBitmap throws on zero size; before layout this gives a blank
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBitmapForSdCard(Activity activity, String name, Bitmap bitmap) {
        // The public Pictures directory; a file with the same name is overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
            // Quality 100; JPEG keeps no alpha, so transparent areas turn black.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
