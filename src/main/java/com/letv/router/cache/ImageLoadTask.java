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

    ImageLoadTask(AsyncImageLoader loader, String url, ImageView imageView) {
        super();
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap = loader.loadBitmap(url);
        // The result reaches BitmapDisplayRunnable only through loader.defaultBitmap, which it
        // reads later on the handler's thread.
        loader.defaultBitmap = bitmap;
        final ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
        final int width = layoutParam.width;
        final int height = layoutParam.height;
        loader.defaultBitmap = loader.roundBitmap(loader.defaultBitmap, 2.0F, width, height);
        loader.handler.post(new BitmapDisplayRunnable(ImageLoadTask.this));
    }
}
