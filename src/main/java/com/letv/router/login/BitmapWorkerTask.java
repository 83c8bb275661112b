/*
 * Loads one image for ImageCache off the main thread. If the URL's disk cache entry is missing, it
 * downloads the image into a new entry, then decodes it from disk and puts it in the memory cache.
 * onPostExecute then shows the result in the target view and removes the task from ImageCache's
 * running-task set. execute must get the ImageView first and the URL string second.
 */
package com.letv.router.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.letv.router.cache.DiskLruCacheEditor;
import com.letv.router.cache.DiskLruCacheSnapshot;
import com.letv.router.cache.RouterLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
    final ImageCache cache;
    /**
     * Set in doInBackground and read later in showBitmap; with a null view the bitmap is still
     * cached but shown nowhere.
     */
    private ImageView imageView;
    private String url;

    BitmapWorkerTask(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        imageView = (ImageView) params[0];
        url = (String) params[1];
        RouterLog.debug("LoadBitmapManager",
                "BitmapWorkerTask -->doInBackground, imageUrl=" + url);
        Bitmap bitmap = null;
        FileDescriptor fd = null;
        FileInputStream fis = null;
        try {
            // Disk entries are keyed by the URL's hash, while the memory cache below uses the raw
            // URL.
            String key = ImageCache.hashKeyForDisk(url);
            DiskLruCacheSnapshot snapShot = cache.diskCache.get(key);
            if (snapShot == null) {
                RouterLog.debug(
                        "LoadBitmapManager",
                        "BitmapWorkerTask -->doInBackground, image not exist on disk. "
                                + "Get from network");
                // A null editor skips the download, and the lookup below runs again without
                // anything having been written.
                DiskLruCacheEditor editor = cache.diskCache.edit(key);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    // Commits the entry only when the whole response was copied; any download
                    // failure aborts the edit instead.
                    if (downloadUrlToStream(url, outputStream)) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                // Re-reads the entry so that a fresh download is decoded through the same disk
                // path as an image that was already cached.
                snapShot = cache.diskCache.get(key);
            }
            if (snapShot != null) {
                RouterLog.debug(
                        "LoadBitmapManager",
                        "BitmapWorkerTask -->doInBackground, Image exist on disk. Get image from disk");
                // Stream 0 of the snapshot is cast to FileInputStream so that its descriptor can
                // be passed to BitmapFactory.
                fis = (FileInputStream) snapShot.getStream(0);
                fd = fis.getFD();
            }
            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }

            // A failed decode leaves bitmap null, so nothing is cached and showBitmap leaves the
            // view unchanged.
            if (bitmap != null) {
                cache.addBitmapToMemoryCache(url, bitmap);
            }
        } catch (IOException e) {
            RouterLog.warn("LoadBitmapManager",
                    "BitmapWorkerTask -->doInBackground, load failed!", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        showBitmap(result);
    }

    /**
     * Runs on the main thread from onPostExecute; the task is removed from bitmapWorkerTasks even
     * when loading failed.
     */
    protected void showBitmap(Bitmap result) {
        if (imageView != null && result != null) {
            imageView.setImageBitmap(result);
            RouterLog.debug(
                    "LoadBitmapManager",
                    "BitmapWorkerTask -->onPostExecute, setImageBitmap success, url="
                            + url);
        }
        cache.bitmapWorkerTasks.remove(this);
    }

    /**
     * Copies the HTTP response body byte by byte through 8 KB buffers into the disk entry's
     * stream; returns true only when the copy reached the end of the stream without an
     * IOException.
     */
    private boolean downloadUrlToStream(String urlString,
            OutputStream outputStream) {
        RouterLog.debug("LoadBitmapManager",
                "BitmapWorkerTask -->downloadUrlToStream  -->urlString="
                        + urlString);
        HttpURLConnection urlConnection = null;

        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(),
                    8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);

            int b = 0;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            RouterLog.warn("LoadBitmapManager",
                    "BitmapWorkerTask -->downloadUrlToStream IOException1", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Closing the buffered wrapper flushes its remaining bytes and also closes the entry
            // stream; if the wrapper was never created, the raw stream is closed directly.
            try {
                if (out != null) {
                    out.close();
                } else {
                    outputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                RouterLog.warn("LoadBitmapManager",
                        "BitmapWorkerTask -->downloadUrlToStream IOException2",
                        e);
            }
        }
        return false;
    }

}
