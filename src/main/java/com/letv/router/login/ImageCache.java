/*
 * Puts images into ImageViews through two cache levels: a memory LRU keyed by URL and a 10 MB disk
 * cache keyed by the URL's MD5 hex. loadBitmap sets a memory hit at once; on a miss it starts a
 * BitmapWorkerTask that reads or downloads the disk entry and fills the memory cache. The single
 * instance comes from getInstance and is shared with those tasks, which use its diskCache,
 * addBitmapToMemoryCache and bitmapWorkerTasks.
 */
package com.letv.router.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.letv.router.cache.DiskLruCache;
import com.letv.router.cache.RouterLog;
import com.letv.router.config.Labels;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.util.TextUtils;

/**
 * 图片缓存管理器，图片下载和缓存机制。
 */
public class ImageCache {

    /** 内存缓存 */
    private LruCache<String, Bitmap> memoryCache;
    /** 磁盘缓存 */
    DiskLruCache diskCache;

    /**
     * Holds each task from the moment it starts until showBitmap removes it after completion.
     */
    Set<BitmapWorkerTask> bitmapWorkerTasks;
    private Context context;
    /**
     * Created by the first getInstance call that has a non-null context, and kept in this static
     * field from then on.
     */
    private static ImageCache instance;

    private ImageCache(Context context) {
        this.context = context;
        bitmapWorkerTasks = new HashSet<BitmapWorkerTask>();
        // The memory budget is an eighth of the maximum heap in bytes; for example, a 64 MB heap
        // gives 8 MB. This matches BitmapMemoryCache's byte-based sizing.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int memoryCacheSize = maxMemory / 8;
        memoryCache = new BitmapMemoryCache(this, memoryCacheSize);
        try {
            File cacheDir = getCacheFile(this.context, "thumb");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // Opened with the app version code, one value per entry and a 10 MB limit; if the
            // first open throws, diskCache stays null and loadBitmap does nothing.
            diskCache = DiskLruCache.open(cacheDir, getAppVersion(this.context),
                    1, 10 * 1024 * 1024);
            diskCache.close();
            diskCache = DiskLruCache.open(cacheDir, getAppVersion(this.context),
                    1, 10 * 1024 * 1024);
        } catch (IOException e) {
            RouterLog.warn("LoadBitmapManager",
                    "LoadBitmapManager -->IOException", e);
        }

    }

    /**
     * Returns null for a null context; otherwise the context from the first call is the one kept,
     * and later contexts are ignored.
     */
    public static ImageCache getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            if (instance == null) {
                instance = new ImageCache(context);
            }
            return instance;
        }
    }

    /**
     * 将图片添加到内存缓存中
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, so the first bitmap stored under a URL wins.
        if (getBitmapFromMemoryCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * 根据key从内存中检索图片
     */
    public Bitmap getBitmapFromMemoryCache(String key) {
        return memoryCache.get(key);
    }

    /**
     * 加载bitmap
     */
    public void loadBitmap(ImageView imageView, String imageUrl) {
        RouterLog.debug("LoadBitmapManager",
                "loadBitmaps -->in  imageUrl=" + imageUrl);
        // A null or empty URL, or a disk cache that never opened, loads nothing and leaves the
        // view unchanged.
        if (TextUtils.isEmpty(imageUrl) || diskCache == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = getBitmapFromMemoryCache(imageUrl);
            // A miss starts a new task on every call, even while another task for the same URL is
            // running.
            if (bitmap == null) {
                // Could not get bitmap on memory cache, get it by
                // BitmapWorkerTask
                RouterLog.debug(
                        "LoadBitmapManager",
                        "loadBitmaps  -->image not exist on memory cache. Get by BitmapWorkerTask");
                BitmapWorkerTask task = new BitmapWorkerTask(this);
                bitmapWorkerTasks.add(task);
                task.execute(imageView, imageUrl);
            } else {
                if (imageView != null && bitmap != null) {
                    RouterLog.debug("LoadBitmapManager",
                            "loadBitmaps  -->image exist on memory cache.");
                    imageView.setImageBitmap(bitmap);
                    RouterLog.debug("LoadBitmapManager",
                            "loadBitmaps, setImageBitmap success");
                }
            }
        } catch (Exception e) {
            RouterLog.warn("LoadBitmapManager", "loadBitmaps -->Exception", e);
        }
    }

    /**
     * 根据唯一的uniqueName获取硬盘缓存地址
     */
    public File getCacheFile(Context context, String uniqueName) {
        // The path is Labels.rootDir, then "cache", a separator, another separator and the name,
        // so "thumb" ends in "cache//thumb" where the separator is "/".
        String cachePath;
        cachePath = Labels.rootDir + "cache" + File.separator;
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 获取应用程序的版本号
     */
    public int getAppVersion(Context context) {

        // Falls back to 1 when the package lookup fails; this number is passed to the disk cache
        // as its version.
        int versionCode = 1;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            RouterLog.warn("LoadBitmapManager",
                    "getAppVersion -->NameNotFoundException", e);
        }
        return versionCode;
    }

    /**
     * 使用MD5算法来获取key
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // MD5 gives 16 bytes, which become 32 hex characters; if MD5 is unavailable, the key
            // is the decimal String.hashCode instead.
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes encodes with the platform default charset.
            digest.update(key.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            RouterLog.warn("LoadBitmapManager",
                    "hashKeyForDisk -->NoSuchAlgorithmException", e);
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 将二进制数据转化为十六进制的string类型的数据。
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes positive, so -1 gives "ff"; one-digit values
            // get a leading zero, so 10 gives "0a".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    public void flushCache() {
        if (diskCache != null) {
            try {
                diskCache.flush();
            } catch (IOException e) {
                RouterLog.warn("LoadBitmapManager", "fluchCache -->IOException", e);
            }
        }
    }

}
