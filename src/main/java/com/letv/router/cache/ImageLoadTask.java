package com.letv.router.cache;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A background thread that loads the URL, rounds the bitmap to the view's layout size, then posts
 * the display step to the loader's handler.
 */
class ImageLoadTask extends Thread {

    String url;

    ImageView imageView;

    final AsyncImageLoader loader;

    Bitmap bitmap;

    ImageLoadTask(AsyncImageLoader loader, String url, ImageView imageView) {
        super();
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        bitmap = loader.loadBitmap(url);
        // The result reaches BitmapDisplayRunnable through this task's own field, which it reads
        // later on the handler's thread, so another task's result never takes its place.
        final ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
        final int width = layoutParam.width;
        final int height = layoutParam.height;
        bitmap = loader.roundBitmap(bitmap, 2.0F, width, height);
        loader.handler.post(new BitmapDisplayRunnable(ImageLoadTask.this));
    }
}
