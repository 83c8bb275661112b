/*
 * Static helpers that build and show the app's popup dialogs and drive the self-update flow. The
 * note dialog's update button leads to UpdateConfirmClickListener, which shows the progress dialog
 * and starts ApkDownloadRunnable. The runnable posts codes to DownloadHandler, and on success
 * DownloadHandler calls installApk. These classes share state through package-private statics:
 * progressDialog (guarded by dialogLock in show, dismiss and progress updates), downloadCancelled
 * and apkFile. The password fields are shared with PasswordTextWatcher. An UpdateData command of 2
 * means a forced update, and then cancelling, dismissing or installing exits the app.
 */
package com.letv.router.cache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.letv.router.R;
import com.letv.router.RouterApplication;
import com.letv.router.dialog.PopupDialog;
import com.letv.router.dialog.ProgressAlertDialog;
import com.letv.router.dialog.WifiSleepDialog;
import com.letv.router.entity.UpdateData;

import java.io.File;

public class DialogManager {
    /**
     * Held by show/dismiss of the progress dialog, by installApk and by DownloadHandler while it
     * sets the maximum or progress.
     */
    static Object dialogLock = new Object();

    public static int titleTextSize = 18;
    public static int msgTextSize = 14;

    /**
     * The single active update progress dialog, or null. Every close path sets it to null after
     * dismissing, so late handler messages find null and are dropped.
     */
    public static ProgressAlertDialog progressDialog;
    static PopupDialog networkErrorDialog;

    /**
     * Set to true by every close path of the progress dialog. It is cleared only by
     * UpdateConfirmClickListener, just before a new download thread starts, and the download loop
     * reads it between chunks.
     */
    static boolean downloadCancelled;
    /**
     * Written by the download thread before writing starts; read by installApk, which requires the
     * file to still exist.
     */
    static File apkFile;

    /**
     * Set to true while PasswordTextWatcher rolls the field back after rejected input, so the
     * nested text-change call triggered by that rollback skips the check once and resets the flag.
     */
    static boolean pwdErrorShown = false;
    /**
     * Collects the text restored by each rollback; emptied when the field becomes empty.
     * PasswordTextWatcher uses it to decide whether OK stays enabled.
     */
    static StringBuilder pwdBuffer = new StringBuilder();
    /**
     * The last accepted text, captured before each edit; it is the target of a rollback.
     */
    static String pwdPending = null;

    /**
     * Replaced on every call of showNoBindRouterDialog, so at most one bind hint is kept.
     */
    private static PopupDialog bindHintDialog;

    /**
     * With isShow false it dismisses the current dialog. With true it builds a new one only when
     * none is showing, so repeated calls do not stack. The dialog cannot be cancelled, so only its
     * settings or exit button closes it, and ResetNetworkDialogListener clears the field on
     * dismissal so the next call creates a fresh dialog.
     */
    public static void showNetworkErrorDialog(Context context, boolean isShow) {
        if (!isShow) {
            if (networkErrorDialog != null) {
                networkErrorDialog.dismiss();
                networkErrorDialog = null;
            }
        } else if (networkErrorDialog == null || !networkErrorDialog.isShowing()) {
            networkErrorDialog = new PopupDialog(context);
            networkErrorDialog.setMessageRes(R.string.dialog_msg_net_connect_error);

            networkErrorDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
            networkErrorDialog.setMessageHeight(context.getResources().getDimensionPixelSize(R.dimen.popup_msg_textview_height));
            networkErrorDialog.setPositiveButton(R.string.action_network_setting, new WifiSettingsClickListener(context));
            networkErrorDialog.setNegativeButton(R.string.action_exit, new ExitAppClickListener(context));
            networkErrorDialog.setCancelable(false);
            networkErrorDialog.setOnDismissListener(new ResetNetworkDialogListener());
            networkErrorDialog.show();
        }
    }

    public static void showMessageDialog(Context context, String msg) {
        // Cancelable by default, with no listener, so OK only closes the dialog.
        showMessageDialog(context, msg, true, null);
    }

    public static void showMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        showMessageDialog(context, message, true, onClickListener);
    }

    /**
     * One OK button whose listener may be null. Touching outside never closes the dialog; the
     * cancelable flag governs the back key.
     */
    public static void showMessageDialog(Context context, String message, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
        PopupDialog popupDialog = new PopupDialog(context);
        popupDialog.setMessage(message);
        popupDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
        popupDialog.setMessageHeight(context.getResources().getDimensionPixelSize(R.dimen.popup_msg_textview_height));
        popupDialog.setSinglePositiveButton(R.string.action_ok, onClickListener);
        popupDialog.setCancelable(cancelable);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();
    }

    /**
     * The button ids are string resources. Button clicks and dismissal are forwarded to the
     * callback, which may be null; the back key can cancel, but an outside touch cannot.
     */
    public static void showConfirmDialog(Context context, String message,
        int positiveBtnResId, int negativeBtnResId, DialogCallback callback) {
        PopupDialog popupDialog = new PopupDialog(context);
        popupDialog.setMessage(message);
        popupDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
        popupDialog.setMessageHeight(context.getResources().getDimensionPixelSize(R.dimen.popup_msg_textview_height));
        popupDialog.setPositiveButton(positiveBtnResId, new CallbackConfirmClickListener(callback));
        popupDialog.setNegativeButton(negativeBtnResId, new CallbackCancelClickListener(callback));
        popupDialog.setOnDismissListener(new CallbackDismissListener(callback));
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setCancelable(true);
        popupDialog.show();
    }

    /**
     * Any previous bind hint is always closed and discarded first, and a new dialog is built. With
     * isShow false, closing the old dialog is the part that takes effect.
     */
    public static void showNoBindRouterDialog(Context context, boolean isShow) {
        if (bindHintDialog != null) {
            bindHintDialog.dismiss();
            bindHintDialog.cancel();
            bindHintDialog = null;
        }
        bindHintDialog = new PopupDialog(context);
        bindHintDialog.setMessageRes(R.string.no_bind_router);
        bindHintDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
        bindHintDialog.setMessageHeight(context.getResources().getDimensionPixelSize(R.dimen.popup_msg_textview_height));
        bindHintDialog.setSinglePositiveButton(R.string.action_ok, null);
        if (isShow) {
            if (!bindHintDialog.isShowing()) {
                bindHintDialog.show();
            }
        } else if (bindHintDialog.isShowing()) {
            bindHintDialog.dismiss();
        }
    }

    public static void showSingleChoiceDialog(Activity context, String title,
        final SpannableStringBuilder[] singleChoiceItems, int checkedItem,
        DialogInterface.OnClickListener dialogListener) {
        // Does nothing when the activity is null or finishing. Auto-dismiss closes the dialog once
        // an item is chosen; the checked index and the listener go to setSelectedIndex.
        if (context != null && !context.isFinishing()) {
            final WifiSleepDialog dialog = new WifiSleepDialog(context, "singleType");
            dialog.setItems(context, singleChoiceItems);

            dialog.setTitleText(title);
            dialog.setSelectedIndex(checkedItem, dialogListener);
            dialog.setAutoDismiss(true);
            dialog.setCancelButton(R.string.common_cancel_btn, null);
            dialog.show();
        }
    }

    public static void showCycleChoiceDialog(Activity context, String title,
        final SpannableStringBuilder[] singleChoiceItems, int checkedItem,
        DialogInterface.OnClickListener dialogListener) {

        // Same flow as the single-choice dialog but built in the cycle mode, with a different
        // cancel label.
        if (context != null && !context.isFinishing()) {
            RouterLog.debug("WifiDormancyActivity", "single dialog DialogManager :");
            final WifiSleepDialog dialog = new WifiSleepDialog(context, "cycleType");
            dialog.setItems(context, singleChoiceItems);

            dialog.setTitleText(title);
            dialog.setSelectedIndex(checkedItem, dialogListener);
            dialog.setAutoDismiss(true);
            dialog.setCancelButton(R.string.action_cancel, null);
            dialog.show();
        }
    }

    public static void showWeekChoiceDialog(Activity context, String title,
        final SpannableStringBuilder[] multiChoiceItems, boolean[] checkedItem,
        DialogInterface.OnClickListener buttonListener) {

        // Multi-choice: checkedItem holds one flag per item. Auto-dismiss is off so toggling items
        // keeps the dialog open, and the choice is reported only through the done button's
        // listener.
        if (context != null && !context.isFinishing()) {
            final WifiSleepDialog dialog = new WifiSleepDialog(context, "weekType");
            dialog.setItems(context, multiChoiceItems);

            dialog.setTitleText(title);
            dialog.setCheckedItems(checkedItem, null);
            dialog.setAutoDismiss(false);
            dialog.setPositiveButton(R.string.action_done, buttonListener);
            dialog.setCancelButton(R.string.action_cancel, null);
            dialog.show();
        }
    }

    public static void showCloseTypeDialog(Activity context, String title,
        final SpannableStringBuilder[] multiChoiceItems, boolean[] checkedItem,
        DialogInterface.OnClickListener buttonListener) {

        // One listener serves both options and the cancel button, so it must tell them apart by
        // its which argument.
        if (context != null && !context.isFinishing()) {
            final WifiSleepDialog dialog = new WifiSleepDialog(context, "closeType");
            dialog.setItems(context, multiChoiceItems);

            dialog.setTitleText(title);
            dialog.setOnlyOneListener(buttonListener);
            dialog.setForeverListener(buttonListener);
            dialog.setAutoDismiss(true);
            dialog.setCancelButton(R.string.action_cancel, buttonListener);
            dialog.show();
        }
    }

    /**
     * Replaces any existing progress dialog under the lock. The new dialog is shown before its
     * cancel button and dismiss listener are attached; both listeners exit the app when the
     * command is 2.
     */
    public static void showAppUpdateProgressDialog(final Context context, final UpdateData app) {
        synchronized (dialogLock) {
            boolean forceUpdate = app.getCommand() == 2;
            RouterLog.debug("DialogManager", "showAppUpdateProgressDialog forceUpdate=" + forceUpdate);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
            progressDialog = new ProgressAlertDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

            progressDialog.setButton(R.string.common_cancel_btn, new CancelUpdateClickListener(forceUpdate, context));
            progressDialog.setOnDismissListener(new UpdateDismissListener(forceUpdate, context));
        }
    }

    /**
     * Lets outside code close the update progress; it also sets downloadCancelled, so a running
     * download stops and deletes its partial file.
     */
    public static void dismissAppUpdateProgressDialog() {
        synchronized (dialogLock) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;

                downloadCancelled = true;
            }
        }
    }

    /**
     * The title is the version followed by a fixed suffix. For a forced update the dialog cannot
     * be cancelled and the negative button reads exit and quits the app after calling listener.
     * The listener must not be null, because ExitAfterClickListener calls it without a check.
     */
    public static void showAppUpdateNoteDialog(final Context context, final UpdateData app, final DialogInterface.OnClickListener listener) {
        final boolean forceUpdate = app.getCommand() == 2;
        RouterLog.debug("DialogManager", "showAppUpdateNoteDialog forceUpdate=" + forceUpdate);

        PopupDialog popupDialog = new PopupDialog(context);
        popupDialog.setTitleText(app.getVersion() + context.getString(R.string.update_version));
        popupDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
        popupDialog.setTitleColor(context.getResources().getColor(R.color.light_color));

        popupDialog.setMessageGravity(Gravity.LEFT);
        popupDialog.setMessage(app.getNote());
        popupDialog.setMessagePadding(0, 0, 0, 0);
        popupDialog
            .setMessageLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.popup_dialog_msg_space), 1.0f);

        if (forceUpdate) {
            popupDialog.setCancelable(false);
        } else {
            popupDialog.setCancelable(true);
        }
        popupDialog.setPositiveButton(R.string.update, new UpdateConfirmClickListener(context, app));
        popupDialog.setNegativeButton(forceUpdate ? R.string.app_exit : R.string.update_cancel, new ExitAfterClickListener(
            listener, forceUpdate, context));
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();
    }

    static void startApkDownload(final Handler handler, final UpdateData app) {
        // Each call starts a new thread. The handler decides which thread processes the status
        // messages; a DownloadHandler built on the UI thread runs them there.
        Thread t = new Thread(new ApkDownloadRunnable(handler, app));
        t.start();
    }

    /**
     * Returns without doing anything when the download left no file. Otherwise it opens the
     * package installer on a file URI in a new task, then closes the progress dialog. For a forced
     * update the app exits after the installer is launched, so the context must then be an
     * Activity.
     */
    static void installApk(Context context, boolean forceUpdate) {
        RouterLog.debug("DialogManager", "installApk forceUpdate=" + forceUpdate);

        if (apkFile != null && apkFile.exists()) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
                "application/vnd.android.package-archive");
            context.startActivity(intent);

            synchronized (dialogLock) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                    progressDialog = null;
                }

                if (forceUpdate) {
                    RouterLog.debug("DialogManager", "Start App install Application. exitApp");
                    ((RouterApplication) ((Activity) context).getApplication()).exitApp();
                }
            }
        }
    }

    /**
     * Builds, but does not show, a password dialog. The default text is preselected and masked,
     * the toggle reveals it, and PasswordTextWatcher filters input and enables OK, which starts
     * disabled. The EditText is stored as the dialog tag so button listeners can read the input.
     * The context must be an Activity for the keyboard call.
     */
    public static PopupDialog createInputDialog(Context context, int titleRsId,
        String defaultPassword, int negativeBtnRsId, DialogInterface.OnClickListener positiveBtnOnClickListener,
        DialogInterface.OnClickListener negativeBtnOnClickListener, DialogInterface.OnCancelListener onCancelListener) {
        View inputView = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        final TextView titleTv = (TextView) inputView.findViewById(R.id.titleTV);
        titleTv.setText(titleRsId);
        final EditText passwordEt = (EditText) inputView.findViewById(R.id.inputET);
        passwordEt.setText(defaultPassword);
        // Selecting everything lets the first keystroke replace the default password.
        Selection.selectAll(passwordEt.getText());
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The password input type switches the field to a monospace font; this restores the
        // default typeface.
        passwordEt.setTypeface(Typeface.DEFAULT);

        ToggleButton toggleButton = (ToggleButton) inputView.findViewById(R.id.show_pwd);
        toggleButton.setOnCheckedChangeListener(new PasswordToggleListener(toggleButton, passwordEt));
        final PopupDialog inputDialog = new PopupDialog(context);
        inputDialog.addContentView(inputView);

        // 文本输入监听，输入字符过滤，确定按钮是否可用控制
        passwordEt.addTextChangedListener(new PasswordTextWatcher(passwordEt, context, inputDialog));
        inputDialog.setCancelable(false);
        inputDialog.setCanceledOnTouchOutside(false);

        inputDialog.setPositiveButton(R.string.action_ok, positiveBtnOnClickListener);
        inputDialog.setNegativeButton(negativeBtnRsId, negativeBtnOnClickListener);
        // 确定按钮初始不可用
        inputDialog.setPositiveEnabled(false);
        inputDialog.setOnCancelListener(onCancelListener);
        inputDialog.setTag(passwordEt);
        // Keeps the soft keyboard visible whenever the dialog window has focus.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // 弹出输入法
        InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordEt, 0);
        return inputDialog;
    }

    /**
     * HideReturnsTransformationMethod shows the plain text. Changing the transformation resets the
     * cursor, so the caller's saved position is restored and the view redrawn.
     */
    static void setPasswordVisible(EditText editText, boolean isVisible, int location) {
        if (isVisible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(location);
        editText.postInvalidate();
    }
}
