/*
 * In-memory LRU store for ImageCache that weighs each entry by its bitmap's byte count, so maxSize
 * is a byte budget rather than an entry count.
 */
package com.letv.router.login;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapMemoryCache extends LruCache<String, Bitmap> {
    final ImageCache cache;
    
    BitmapMemoryCache(ImageCache cache, int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeOfBitmap(key, bitmap);
    }
    
    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
