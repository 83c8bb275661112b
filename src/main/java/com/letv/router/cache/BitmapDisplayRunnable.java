/*
 * Runs on the loader's handler thread and puts the task's bitmap into its ImageView, unless the
 * view now expects another URL.
 */
package com.letv.router.cache;

class BitmapDisplayRunnable implements Runnable {
    private final ImageLoadTask task;

    BitmapDisplayRunnable(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.loader.isUrlChanged(task.url, task.imageView))
            return;

        if (task.bitmap != null) {
            task.imageView.setImageBitmap(task.bitmap);
        }
    }
}
