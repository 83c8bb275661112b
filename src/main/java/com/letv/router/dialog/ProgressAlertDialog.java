/*
 * Progress dialog whose setters work both before and after the dialog is created. Until onCreate
 * has found the ProgressBar, each setter only stores its value in a pending field, and onCreate
 * replays those values onto the bar. After creation, progress changes call notifyUpdate, which, in
 * style 1 only, posts a message to ProgressHandler to redraw the megabyte counter and the message
 * text. One optional button runs the caller's listener and then dismisses the dialog through
 * ProgressButtonListener.
 */
package com.letv.router.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.router.R;

import java.text.NumberFormat;

public class ProgressAlertDialog extends AlertDialog {

    /**
     * Points to this instance; the handler and the button listener are given it so they can reach
     * the views and dismiss the dialog.
     */
    ProgressAlertDialog dialog = null;

    /**
     * Only style 1 gets the text-refreshing handler. The style must be set before onCreate,
     * because the handler is created only there.
     */
    private int progressStyle = 0;

    private Handler handler;

    private Drawable progressDrawable;

    private Drawable indeterminateDrawable;

    private boolean pendingIndeterminate;

    private int maxValue;

    private int pendingProgress;

    private int pendingSecondaryProgress;

    private int pendingIncrement;

    private int pendingSecondaryIncrement;

    private boolean started;

    private NumberFormat percentFormat;

    public ProgressAlertDialog(Context context) {
        super(context);
        initialize();
        dialog = this;
    }

    private void initialize() {
        // Two floats in megabytes, current then maximum, such as 5.00MB/10.00MB.
        format = "%1.2fMB/%2.2fMB";
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_progress);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.pop_bg);
        WindowManager.LayoutParams attributes = window.getAttributes();
        Display display = window.getWindowManager()
                .getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;

        // The window is four fifths of the display width and centred; for example, 864 pixels on a
        // 1080-pixel-wide screen.
        attributes.width = width * 4 / 5;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        progressBar = (ProgressBar) findViewById(R.id.progress_pb);
        progressNumberView = (TextView) findViewById(R.id.progress_number);
        progressPercentView = (TextView) findViewById(R.id.progress_percent);
        button = (Button) findViewById(R.id.progress_button);

        if (progressStyle == 1) {
            /* Create the Handler that refreshes the progress text */
            handler = new ProgressHandler(dialog);
        }

        /* Apply the values that were set before the views existed */
        if (maxValue > 0) {
            setMax(maxValue);
        }
        // Max was replayed just before, so a pending progress above the bar's default maximum is
        // not clamped. As with the others, only positive pending values are replayed, so a stored
        // 0 or a net-negative increment is dropped.
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            setSecondaryProgress(pendingSecondaryProgress);
        }
        if (pendingIncrement > 0) {
            incrementProgressBy(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (message != null) {
            setMessage(message);
        }
        // Indeterminate is replayed unconditionally, so a dialog never told otherwise ends up
        // false. notifyUpdate then draws the text once.
        setIndeterminate(pendingIndeterminate);
        notifyUpdate();

    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Like the other setters, this writes to the bar once onCreate has found it, so the value
     * replayed by onCreate is applied.
     */
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            notifyUpdate();
        } else {
            pendingProgress = value;
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            notifyUpdate();
        } else {
            pendingSecondaryProgress = secondaryProgress;
        }
    }

    public void setMax(int max) {

        if (progressBar != null) {
            progressBar.setMax(max);
            notifyUpdate();
        } else {
            maxValue = max;
        }
    }

    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            notifyUpdate();
        } else {
            // Before creation, increments add up: calls with 5 and then 3 leave 8, which onCreate
            // applies as one increment.
            pendingIncrement += diff;
        }
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            notifyUpdate();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // After creation, the message is stored only in style 1, the only style whose handler
        // shows it; other styles ignore it. Before creation it is always kept so onCreate can
        // replay it. Storing alone does not redraw; the text appears on the next notifyUpdate.
        if (progressBar != null) {
            if (progressStyle == 1) {
                this.message = message;
            }
        } else {
            this.message = message;
        }
    }

    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    private void notifyUpdate() {
        // Posts at most one pending redraw. While message 0 is still queued, further updates merge
        // into it, and the handler reads the bar's current values when it runs.
        if (progressStyle == 1 && handler != null
                && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    public void setButton(int textId, final DialogInterface.OnClickListener listener) {
        // The button is found in onCreate, so calling this earlier does nothing.
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(textId);
            buttonListener = listener;
            button.setOnClickListener(new ProgressButtonListener(dialog));
        }
    }

    String format;

    ProgressBar progressBar;

    TextView progressNumberView;

    TextView progressPercentView;

    DialogInterface.OnClickListener buttonListener = null;

    private Button button = null;

    CharSequence message = "";
}
