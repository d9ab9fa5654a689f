/*
 * A process-wide bitmap cache keyed by string, with least-recently-used eviction and a byte budget
 * of 8 MiB scaled up by screen density. Reads and writes synchronize on the LruCache. Recycled
 * bitmaps are treated as absent, and removing an entry recycles its bitmap. Listeners can be added
 * to and removed from a copy-on-write list.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryCache {

	private static MemoryCache instance;

	/**
	 * 缓存集合
	 */
	private LruCache<String, Bitmap> mCache;

	/**
	 * 注册的监听器
	 */
	private CopyOnWriteArrayList<RecyclerListener> mListener = new CopyOnWriteArrayList<MemoryCache.RecyclerListener>();
	
	/**
	 * The budget is in bytes, matching what sizeOf below counts per entry.
	 */
	private int	mMaxSize;

	private MemoryCache(Context context) {
		LmGameLogger.d("max memory -> " + Runtime.getRuntime().maxMemory());
		mMaxSize = 8 * 1024 * 1024;
		// 根据屏幕密度比率定义缓存大小
		float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
		density = Math.max(density, 1);
		// Example: densityDpi 480 gives 3.0 and 25165824 bytes (24 MiB); 120 dpi gives 0.75, which
		// is raised to 1, so the budget stays 8 MiB.
		mMaxSize *= density;
		LmGameLogger.d("缓存大小---" + mMaxSize);
		mCache = new LruCache<String, Bitmap>(mMaxSize) {
			protected int sizeOf(String key, Bitmap value) {
				// Counts each entry by its pixel bytes; for example, a 100x100 ARGB_8888 bitmap
				// counts 400 * 100 = 40000.
				return value.getRowBytes() * value.getHeight();
			};

		};
	}

	/**
	 * The first caller's context fixes the cache size; contexts passed later are ignored.
	 */
	public synchronized static MemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new MemoryCache(context);
		}
		return instance;
	}

	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getBitmapFromCache(String key) {
		if (key == null) {
			return null;
		}
		synchronized (mCache) {
			Bitmap result = mCache.get(key);
			if (result != null && !result.isRecycled()) {
				return result;
			} else {
				return null;
			}
		}
	}

	/**
	 * 添加到缓存中
	 */
	public void addBitmaoToCache(String key, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// A live entry under this key is kept and the new bitmap is not stored, while a recycled
		// entry is replaced.
		if (getBitmapFromCache(key) != null) {
			return;
		}
		synchronized (mCache) {
			mCache.put(key, bitmap);
		}
		LmGameLogger.d("bitmap cache size -> " + mCache.size());
	}

	public interface RecyclerListener {
		/**
		 * 唤起待收集的图片
		 */
		public void notifyStartRecycler();
	}

	/**
	 * 注册监听器
	 */
	public void registerListener(RecyclerListener listener) {
		mListener.add(listener);
	}

	/**
	 * 去除监听器
	 */
	public void deregisterListener(RecyclerListener listener) {
		mListener.remove(listener);
	}

	/**
	 * 从缓存中删除图片
	 */
	public void removeBitmapFromCache(String key) {
		if (key == null) {
			return;
		}
		Bitmap bitmap = getBitmapFromCache(key);
		if (bitmap == null) {
			return;
		}
		synchronized (mCache) {
			mCache.remove(key);
			// The bitmap is recycled, so callers still holding it must not draw it.
			bitmap.recycle();
		}
	}

}
