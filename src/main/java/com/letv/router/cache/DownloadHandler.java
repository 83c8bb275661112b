/*
 * Runs on the looper of the thread that created it and turns ApkDownloadRunnable's codes into UI
 * actions: progress maximum and updates, failure toasts, and installation. The context must be an
 * Activity whenever installApk exits the app.
 */
package com.letv.router.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.letv.router.R;

class DownloadHandler extends Handler {
    private Context context;

    public DownloadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        RouterLog.debug("DialogManager", "DownloadHandler ---> what:" + msg.what);
        switch (msg.what) {
        // 下载完成，安装
        case 4:
            // The download thread sent the forced flag boxed in obj.
            boolean forceUpdate = (Boolean) msg.obj;
            if (DialogManager.progressDialog != null) {
                DialogManager.progressDialog.dismiss();
            }
            DialogManager.installApk(context, forceUpdate);
            break;
        // 服务器下载失败
        case 2:
            // Code 2: the server did not answer 200.
            ToastHelper.showToast(context, R.string.update_fail_server);
            break;
        // 本地写入失败
        case 3:
            // Code 3: storage is not mounted or an IOException occurred.
            ToastHelper.showToast(context, R.string.update_fail_client);
            break;
        // 设置进度最大值
        case 0:
            // Progress messages touch the dialog only under dialogLock and only if it still
            // exists, so messages arriving after a cancel are dropped.
            synchronized (DialogManager.dialogLock) {
                if (DialogManager.progressDialog != null) {
                    DialogManager.progressDialog.setMax(msg.arg2);
                }
            }
            break;
        // 更新下载进度
        case 1:
            synchronized (DialogManager.dialogLock) {
                if (DialogManager.progressDialog != null) {
                    DialogManager.progressDialog.setProgress(msg.arg1);
                    // obj holds the speed text built from the last chunk, for example "0.98MB/s".
                    DialogManager.progressDialog.setMessage((msg.obj.toString()));
                }
            }
            break;
        default:
            break;
        }
    }
}
