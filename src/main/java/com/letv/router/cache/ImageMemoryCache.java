/*
 * Keeps bitmaps by string key and evicts the least recently used ones once their summed byte
 * counts pass an eighth of the VM's maximum heap.
 */
package com.letv.router.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of AsyncImageLoader, weighed in bytes with an eighth of the heap.
 */
public class ImageMemoryCache extends LruCache<String, Bitmap> {

	public ImageMemoryCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
