/*
 * Runs one share-content build off the main thread for LetvAccountActivity. A progress dialog
 * opens before the work, and the activity builds a string from the first argument in the
 * background. When the build completes, the dialog is closed and the string is passed to
 * LetvAccountDetailsActivity as the "content" extra, with a fixed title.
 */
package com.letv.router.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;

class AccountLoadTask
        extends AsyncTask<String, Void, String> {

   AccountLoadTask(LetvAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params)
    {
        // Only params[0] is read, so execute must be given at least one string.
        return activity.buildShareContent(params[0]);
    }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            RouterLog.debug("LetvAccountActivity", "onPostExecute result = " + s);
            activity.showProgressDialog(false, activity.getResources().getString(R.string.wait_dialog_message), null, null); 
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.le_used));
            bundle.putString("content", s);
            activity.startActivityWithBundle(com.letv.router.activity.LetvAccountDetailsActivity.class, bundle);
        }

        @Override
        protected void onPreExecute() {
        	activity.showProgressDialog(true, activity.getResources().getString(R.string.wait_dialog_message), null, null);
        }

    final LetvAccountActivity activity;

}
