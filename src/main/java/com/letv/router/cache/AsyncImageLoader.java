/*
 * Loads bitmaps for image views and shows them clipped to a rounded shape. In mode 2 the URL is
 * read as a local file path and decoded as a 120x120 thumbnail; otherwise the image is downloaded
 * over a URL connection. display() records the URL each view last asked for and draws a cache hit
 * at once. On a miss it queues an ImageLoadTask on the static executor. loadBitmap stores each
 * non-null result in the static cache, and isUrlChanged compares a URL against a view's latest
 * request.
 */
package com.letv.router.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image cache and the executor are static and shared by every loader, so all loaders use one
 * single worker thread.
 */
public class AsyncImageLoader {
	/**
	 * Null until the first constructor call creates it.
	 */
	public static ImageMemoryCache imageCache = null;
	/**
	 * Weak keys let views be collected while still mapped; the synchronized wrapper serializes
	 * access from different threads.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Modes 1 and 4 also take a separate decode path in downloadBitmap.
	 */
	private int mode = 0;	// 显示模式：2 = 120x120 缩略图
	/**
	 * Holds only the most recently queued task.
	 */
	private ImageLoadTask loadTask = null;
	/**
	 * Bound to the looper of the thread that runs the constructor.
	 */
	Handler handler;

	public AsyncImageLoader(int mode) {
		this.mode = mode;

		handler = new Handler();

		if (executor == null) {

			executor = Executors.newSingleThreadExecutor();
		}
		if (imageCache == null) {
			imageCache = new ImageMemoryCache();
		}
	}

	public Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		// Blocks on disk or network I/O. A null result is not cached, so a failed load is tried
		// again on the next display.
		if (mode == 2) {
			bitmap = decodeThumbnail(url, 120, 120);
		} else {
			bitmap = downloadBitmap(url);
		}

		if (bitmap != null) {
			imageCache.put(url, bitmap);
		}
		return bitmap;
	}

	boolean isUrlChanged(String url, ImageView imageView) {
		String currentUrl = viewUrls.get(imageView);
		// Also true when the view has no recorded URL. Example: a view shown with "a" and then "b"
		// gives true for "a".
		if (currentUrl == null || !currentUrl.equals(url)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 发起读网络的异步请求
	 * @param url
	 * @param imageView
	 */
	public void display(String url, ImageView imageView) {
		try {
			viewUrls.put(imageView, url);
		} catch (Exception e) {
			RouterLog.warn("AsyncImageLoader", e);
		}
		// A cache hit is sized from the view's layout params, so their width and height must be
		// positive to create the output bitmap.
		Bitmap bmp = imageCache.get(url);
		if (bmp != null) {
			// 直接使用缓存中的图片
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			imageView.setImageBitmap(roundBitmap(bmp, 2.0f, params.width, params.height));
		} else {
			// 启动异步线程获取网络图片
			loadTask = new ImageLoadTask(this, url, imageView);
			if (executor != null) {
				executor.execute(loadTask);
			}
		}
	}

	/**
	 * 圆角处理
	 * @param bitmap
	 * @param radiusDivisor 圆角半径的除数
	 * @param width
	 * @param height
	 * @return 圆角处理后的图形
	 */
	public Bitmap roundBitmap(Bitmap bitmap, float radiusDivisor, int width, int height) {
		// Draws an opaque rounded rectangle, then draws the bitmap with SRC_IN so its pixels
		// survive only inside that shape. A null input gives null.
		Bitmap output = null;
		if (bitmap != null) {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			// Clears the new bitmap to fully transparent before the mask is drawn.
			canvas.drawARGB(0, 0, 0, 0);
			// Corner radii are width/radiusDivisor and height/radiusDivisor. With 120x120 and 2.0 both radii are
			// 60, giving a circle.
			canvas.drawRoundRect(rectF, width / radiusDivisor, height / radiusDivisor, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Rect imageSrc = null;
			int bmpHeight = bitmap.getHeight();
			int bmpWidth = bitmap.getWidth();
			// A bitmap larger than the target is cropped to a target-sized window, centred
			// horizontally and offset by a seventh of the excess height. Example: 200x300 into
			// 120x120 gives left 40, top 25 and source (40,25,160,145). Smaller bitmaps are scaled
			// up to fill the target.
			if (bmpHeight > height || bmpWidth > width) {
				int top = (bmpHeight-height)/7;
				int left = (bmpWidth-width)/2;
				imageSrc = new Rect(left, top, left+width, height+top);
			} else {
				imageSrc = new Rect(0, 0, bmpWidth, bmpHeight);
			}
			canvas.drawBitmap(bitmap, imageSrc, rect, paint);
		}
		return output;
	}

	// 得到缩略图
	private Bitmap decodeThumbnail(String imagePath, int width, int height) {
		// Decodes in two passes, reading only the bounds first to choose a sample size.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;

		int hRatio = w / width;
		int vRatio = h / height;

		// The smaller ratio keeps both decoded sides at or above the target. Example: 1000x600
		// into 120x120 gives ratios 8 and 5, so the sample size is 5; below 1 it becomes 1.
		int ratio = hRatio < vRatio ? hRatio : vRatio;

		options.inSampleSize = ratio > 0 ? ratio : 1;

		Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
		try {
			// Centre-crops to exactly width x height and recycles the intermediate bitmap.
			bm = ThumbnailUtils.extractThumbnail(bm, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e) {
			RouterLog.warn("AsyncImageLoader", e);
		}
		return bm;
	}

	/**
	 * 从网络下载一个图片
	 * @param url
	 * @return netBitmap
	 */
	public Bitmap downloadBitmap(String url) {
		System.gc();
		InputStream inputStream = null;
		Bitmap netBitmap = null;
		try {
			inputStream = openStream(url);
			if (mode == 1 || mode == 4) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				netBitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} else {
				// 没有做内存检测和图片处理
				try {
					// Catches OutOfMemoryError so an oversized image yields null instead of an
					// error.
					netBitmap = BitmapFactory.decodeStream(inputStream);
				} catch (OutOfMemoryError e) {
					netBitmap = null;
					RouterLog.warn("AsyncImageLoader", "OutOfMemoryError : ", e);
				}
			}
		} catch (Exception e) {
			RouterLog.warn("AsyncImageLoader", e);
			return netBitmap;
		}
		// Null when openStream failed; otherwise it is closed after decoding.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				RouterLog.warn("AsyncImageLoader", e);
			}
		}
		return netBitmap;
	}

	/**
	 * Logs any failure and returns null instead of throwing.
	 */
	private InputStream openStream(String imageUrl) {
		InputStream urlStream = null;
		try {
			URL url = new URL(imageUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			urlStream = conn.getInputStream();
		} catch (Exception e) {
			RouterLog.warn("AsyncImageLoader", e);
		}
		return urlStream;
	}

	// thread pool
	private static ExecutorService executor;

}
