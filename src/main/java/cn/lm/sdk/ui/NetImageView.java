/*
 * ImageView that loads a picture from a URL on a background AsyncTask. Each picture is cached as a
 * PNG under imageCache in the app cache directory, in a file named by MD5Util.encode of the URL.
 * setImageUrl cancels any earlier task before starting a new one, and the task holds the view only
 * through a weak reference, so a collected view is not updated.
 */
package cn.lm.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.lm.sdk.util.MD5Util;
import cn.lm.sdk.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetImageView extends ImageView {

    private DownloadTask downloadTask;
	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		context.obtainStyledAttributes(attrs, ResourceUtil.getStyleableId1(context, "NetImageView"));
		// An empty BitmapDrawable keeps the view blank until a download finishes.
		setImageDrawable(new BitmapDrawable());
	}

	/**
	 * 从网络加载图片，图片缓存在imageCache目录
	 */
	public void setImageUrl(String url) {
        if(downloadTask != null && !downloadTask.isCancelled()){
			// Cancelling without interruption still keeps the old result off the view, because
			// AsyncTask skips onPostExecute for a cancelled task.
			downloadTask.cancel(false);
		}
		File folder = new File(getContext().getCacheDir(), "imageCache");
        downloadTask = new DownloadTask(folder.getAbsolutePath(), this);
        downloadTask.execute(url);
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling with interruption means a result that arrives after detach is never applied.
        if(downloadTask != null){
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		
		private String mFolder;
		private WeakReference<ImageView> weakReference;

		DownloadTask(String folder, ImageView view) {
			mFolder = folder;
            weakReference = new WeakReference<ImageView>(view);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			File folder = new File(mFolder);
			if (!folder.exists() && !folder.mkdirs()) {
				Log.e("111", "文件夹创建失败：" + mFolder);
			}

			// The file name is MD5Util.encode(url), so a later load of a URL that gives the same
			// name reuses the cached image without a network call.
			File file = new File(folder, MD5Util.encode(url));

			// Returns the cached image when the file holds a readable image, otherwise null.
			Bitmap bitmap = isImage(file.getAbsolutePath());
			if (bitmap != null) {
				Log.e("111", "图片已存在：" + file.getAbsolutePath());
                return bitmap;
            }
			// A file that exists but does not decode is deleted and recreated empty before the
			// download.
			if(file.exists() && !file.delete()){
                Log.e("111", "文件删除失败：" + file.getAbsolutePath());
            }
            try {
                if(!file.createNewFile()){
                    Log.e("111", "文件创建失败：" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("111", "文件创建失败：" + file.getAbsolutePath());
            }
			// 最多尝试下载3次
			int duration = 3;
			// Each failed attempt counts down once, whether from a non-200 response, an
			// undecodable body or an IO error, with a one-second pause after it. After the third
			// failure the loop ends and null is returned, so the view keeps its current image.
			while (duration > 0) {
				try {
					HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
					int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						// decodeStream returns null for data that is not an image; such a response
						// counts as a failed attempt.
						bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
						if (bitmap != null) {
						OutputStream outputStream = new FileOutputStream(file);
						// Re-encoding as PNG at quality 100 stores the decoded pixels, whatever
						// format the server sent.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
						outputStream.flush();
						outputStream.close();
						return bitmap;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				duration--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(duration == 0) {
					Log.e("111", "图片下载失败：" + url);
				}
			}
			return null;
		}

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The view is read through the weak reference, which is cleared once the view is
            // garbage collected.
            if(bitmap !=null && weakReference.get()!=null) {
                weakReference.get().setImageBitmap(bitmap);
            }
        }

        private Bitmap isImage(String filePath) {
			// 第一次解析图片设置此属性为true，不会真正加载图片，而只测量出图片大小
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			// In bounds-only mode decodeFile returns null and leaves outWidth and outHeight at -1
			// when the file cannot be read. Only when the bounds are found does the second, full
			// decode run.
			if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return bitmap;
            }
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);
		}
	}

}
