/*
 * Downloads images on a new thread for each URL not yet cached and keeps them in a process-wide
 * ConcurrentHashMap with no eviction. A cached image is applied to the view at once on the calling
 * thread; a downloaded one is applied later through a Handler on the main looper.
 */
package com.pelterel.jolopay.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelterel.jolopay.utils.SLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片下载与内存缓存。view 为 null 时只下载缓存, 否则在主线程中设置到 view 上。
 */
public class PicMgr {

	private static final String TAG = "PicMgr";
	private static PicMgr instance;
	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * The context is not used; synchronized stops two threads from creating two instances.
	 */
	public static synchronized PicMgr getInstance(Context context) {
		if (instance == null) {
			instance = new PicMgr();
		}
		return instance;
	}

	public void loadBitmap(final ImageView view, final String url) {
		// Two calls for the same URL before the first download finishes each start a download, and
		// the later put replaces the earlier bitmap.
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			if (view != null) {
				view.setImageBitmap(bitmap);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download or undecodable data caches nothing, so the next call tries
				// again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				if (view != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}

	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// decodeByteArray returns null for data it cannot decode, which loadBitmap treats as a
			// failure.
			return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
		} catch (Exception e) {
			SLog.e(TAG, "load " + url + ": " + e);
			return null;
		}
	}
}
