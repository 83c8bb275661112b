/*
 * Collects a feedback message and, optionally, the app's log files, and sends them in one request.
 * FeedbackTextWatcher keeps the word counter and the send button in step with the text and the log
 * box. The send click zips the logs if asked, starts the request and opens a wait dialog holding
 * it. The callbacks close that dialog and then show a confirm dialog or a toast.
 */
package com.letv.router.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.CommonUtil;
import com.letv.router.cache.DialogManager;
import com.letv.router.cache.LogFileWriter;
import com.letv.router.cache.PreferenceStore;
import com.letv.router.cache.RouterLog;
import com.letv.router.cache.ToastHelper;
import com.letv.router.config.Labels;
import com.letv.router.http.HttpRequest;
import com.letv.router.http.HttpRequestManager;

import java.io.File;

/**
 * Sends a message (up to 200 characters) to the feedback service (5001), with the zipped app log
 * when the log box is checked. After a successful send, confirming the dialog closes the screen.
 */
public class FeedbackActivity extends RouterBaseActivity implements View.OnClickListener {

    private static final String TAG = "FeedbackActivity";

    private EditText messageEdit;
    View sendButton;
    CheckBox logCheckBox;
    TextView wordCountText;
    private FeedbackTextWatcher textWatcher;

    @Override
    public void initViews() {
        super.setActionBarTitle(getString(R.string.feedback));
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initData() {
        messageEdit = (EditText) findViewById(R.id.feedback_message_et);
        sendButton = findViewById(R.id.feedback_send_btn);
        logCheckBox = (CheckBox) findViewById(R.id.feedback_log_cb);
        wordCountText = (TextView) findViewById(R.id.feedback_word_count_tv);
    }

    @Override
    public void initHelpers() {
        // Created here so that initListeners can attach it and call it once for the starting
        // state.
        textWatcher = new FeedbackTextWatcher(this);
    }

    @Override
    public void initListeners() {
        messageEdit.addTextChangedListener(textWatcher);
        logCheckBox.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // After setOnClickListener, which makes the button clickable: sets it for the empty message.
        textWatcher.afterTextChanged(messageEdit.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.feedback_log_cb:
            // The log box alone may enable sending.
            textWatcher.afterTextChanged(messageEdit.getText());
            break;
        case R.id.feedback_send_btn:
            if (logCheckBox.isChecked()) {
                // Zipped the way LogFileWriter does it, after writing out what is buffered.
                LogFileWriter.getInstance().flush();
                // Any earlier archive at the same path is deleted before a new one is written.
                new File(Labels.logZip).delete();
                CommonUtil.zipLogs(Labels.logDir, Labels.logZip);
            }
            // isChecked() is read again here, matching the zip step above; the account token from
            // PreferenceStore goes with the message.
            HttpRequest request = HttpRequestManager.getInstance(getApplicationContext()).sendFeedback(this,
                    messageEdit.getText().toString(), PreferenceStore.getAccountToken(this), this,
                    logCheckBox.isChecked(), Labels.logZip, 0);
            // The returned request is handed to the dialog together with the wait message.
            showLoadingDialog(true, getString(R.string.wait_dialog_message), request);
            // Shows it now, so that the reply's showProgress(false) finds it open.
            getFragmentManager().executePendingTransactions();
            break;
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, String data) {
        RouterLog.debug(TAG, "onRequestSuccess ---> requestCode:" + requestCode + ", data:" + data);
        // Closes the wait dialog before the confirm dialog opens.
        showProgress(false);
        DialogManager.showConfirmDialog(this, getString(R.string.feedback_success), R.string.action_ok,
                R.string.action_cancel, new FeedbackFinishCallback(this));
    }

    @Override
    public void onRequestError(int requestCode, int errCode, int errno, String errorMsg) {
        RouterLog.debug(TAG, "onRequestError ---> requestCode:" + requestCode + ", errmsg:" + errorMsg);
        showProgress(false);
        // The text stays in the field, so a second tap sends it again.
        ToastHelper.showToast(this, R.string.feedback_failed);
    }
}
