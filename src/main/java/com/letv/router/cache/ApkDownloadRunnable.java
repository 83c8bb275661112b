/*
 * Downloads an update package on a worker thread and reports each stage to a Handler as message
 * codes. Code 0 carries the content length in arg2. Code 1 carries bytes so far in arg1, the
 * length in arg2 and a speed string in obj. Code 4 carries the force-update flag in obj, code 2
 * means the server did not answer 200, and code 3 means storage is not mounted or an IOException
 * occurred. The file is published through DialogManager.apkFile for installApk to open later, and
 * DialogManager.downloadCancelled is polled between chunks so that a cancel on the UI thread stops
 * the loop.
 */
package com.letv.router.cache;

import android.os.Environment;
import android.os.Handler;

import com.letv.router.config.Labels;
import com.letv.router.entity.UpdateData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

class ApkDownloadRunnable implements Runnable {
    /**
     * Receives every status message; UpdateConfirmClickListener passes a DownloadHandler, which
     * turns the codes into dialog updates, toasts and installation.
     */
    private final Handler handler;
    private final UpdateData app;

    ApkDownloadRunnable(Handler handler, UpdateData app) {
        this.handler = handler;
        this.app = app;
    }

    @Override
    public void run() {
        String sdCardStatus = Environment.getExternalStorageState();
        // Without mounted external storage nothing is attempted and code 3 is sent, the same code
        // as a local write failure.
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            String sdCardDir = Labels.rootDir;

            File dir = new File(sdCardDir);
            // The mkdirs result is ignored; if the directory is still missing, the
            // FileOutputStream below throws, and that is reported as code 3.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                String urlString = app.getUrl();
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                // Both limits are 30 000 ms. A timeout throws an IOException subclass, so it ends
                // as code 3, not code 2.
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    RouterLog.debug("DialogManager", "downloading apk ");

                    // HttpURLConnection returns -1 when the server sends no length, and that value
                    // is forwarded unchanged as the progress maximum.
                    int lengthofFile = conn.getContentLength();
                    // 0: 设置进度最大值
                    handler.sendMessage(handler.obtainMessage(0, 0, lengthofFile));

                    // A fixed file name is used, so each download overwrites the previous one. The
                    // field is set before any byte is written.
                    DialogManager.apkFile = new File(dir, "RouterUpdate.apk");
                    fos = new FileOutputStream(DialogManager.apkFile);
                    int len = 0;
                    long totalSize = 0;
                    long t1, t2;
                    byte[] buffer = new byte[2048];

                    t1 = System.currentTimeMillis();
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        // The flag is checked after a read but before the write, so the chunk just
                        // read is discarded once a cancel is seen.
                        if (DialogManager.downloadCancelled) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        totalSize += len;

                        t2 = System.currentTimeMillis();
                        long deltaTime = t2 - t1;
                        // Two reads can finish within the same millisecond; a floor of 1 ms avoids
                        // dividing by zero.
                        if (deltaTime == 0) {
                            deltaTime = 1;
                        }
                        t1 = t2;

                        DecimalFormat df = new DecimalFormat("######0.00");
                        // The speed covers only the last chunk: bytes / 1048576 / ms * 1000. For
                        // example, 2048 bytes in 2 ms gives 0.001953 MB / 2 * 1000 = 0.98, shown
                        // as "0.98MB/s".
                        String bytesPerSeconds = String.valueOf(df.format((len / (1024 * 1024.0) / deltaTime * 1000)));

                        bytesPerSeconds = bytesPerSeconds + "MB/s";
                        // 1: 更新下载进度
                        handler.sendMessage(handler.obtainMessage(1, (int) totalSize, lengthofFile,
                            bytesPerSeconds));
                    }
                    is.close();
                    fos.close();

                    // After a cancel the partial file is deleted, so the exists() check in
                    // installApk fails and nothing is installed.
                    if (DialogManager.downloadCancelled) {
                        DialogManager.apkFile.delete();
                        RouterLog.debug("DialogManager", "stop downloading apk ");
                    } else {
                        RouterLog.debug("DialogManager", "finish downloading apk, install apk");
                        // Command value 2 marks a forced update; DownloadHandler passes the flag
                        // to installApk, which then exits the app.
                        boolean forceUpdate = app.getCommand() == 2;
                        // 4: 下载完成
                        handler.sendMessage(handler.obtainMessage(4, forceUpdate));
                    }
                } else {
                    // 2: 服务器下载失败
                    handler.sendEmptyMessage(2);
                }
            } catch (IOException e) {
                // MalformedURLException is also an IOException, so a bad URL is reported as code
                // 3, like a local write error.
                RouterLog.warn("DialogManager", "IOException : ", e);
                // 3: 本地写入失败
                handler.sendEmptyMessage(3);
            } finally {
                // Closes the streams again quietly on every path, including after an exception
                // thrown mid-loop; disconnect releases the connection.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    RouterLog.warn("DialogManager", "IOException : ", e);
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            handler.sendEmptyMessage(3);
        }
    }
}
