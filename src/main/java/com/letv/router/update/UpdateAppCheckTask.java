/*
 * Runs the check off the main thread and returns the chosen Message to onPostExecute, which sends
 * it to the handler on the main thread. Each message is obtained from the handler in
 * doInBackground, so its target is already set.
 */
package com.letv.router.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.letv.router.cache.RouterLog;
import com.letv.router.entity.UpdateData;
import com.letv.router.http.HttpUtil;

import java.nio.charset.StandardCharsets;

/**
 * Asks the update server for a version newer than this app's and posts the outcome to the handler:
 * 0 none, 4 server failure, 5 client failure, 7 newer version (obj = UpdateData).
 */
public class UpdateAppCheckTask extends AsyncTask<Void, Void, Message> {
    private static final String TAG = "UpdateAppCheckTask";
    private static final String UPDATE_URL = "http://update.scloud.example/api/v1/app/update?version_code=";

    private final Context context;
    private final Handler handler;

    public UpdateAppCheckTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected Message doInBackground(Void... params) {
        int versionCode;
        try {
            // This app's own versionCode is appended to the request URL.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            RouterLog.warn(TAG, e);
            return handler.obtainMessage(5);
        }
        byte[] reply = HttpUtil.requestBytes(UPDATE_URL + versionCode);
        // A null reply is treated as a server failure, code 4.
        if (reply == null) {
            return handler.obtainMessage(4);
        }
        try {
            UpdateData data = new Gson().fromJson(new String(reply, StandardCharsets.UTF_8), UpdateData.class);
            // Gson returns null for an empty body; that and a reply without a version both mean no
            // update, code 0.
            return data == null || data.getVersion() == null ? handler.obtainMessage(0) : handler.obtainMessage(7, data);
        } catch (RuntimeException e) {
            // Gson reports malformed JSON as runtime exceptions, so they end up here as code 4.
            RouterLog.warn(TAG, e);
            return handler.obtainMessage(4);
        }
    }

    @Override
    protected void onPostExecute(Message message) {
        handler.sendMessage(message);
    }
}
