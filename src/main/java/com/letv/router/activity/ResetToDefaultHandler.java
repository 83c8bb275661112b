/*
 * Drives the reset screen's progress bar and its return countdown with messages it posts to
 * itself. The activity is held weakly, so both loops stop once it is gone.
 */
package com.letv.router.activity;

import android.os.Handler;
import android.os.Message;

import com.letv.router.R;

import java.lang.ref.WeakReference;

class ResetToDefaultHandler extends Handler {

	private final WeakReference<ResetToDefaultActivity> activityRef;
	
	ResetToDefaultHandler(ResetToDefaultActivity activity) {
		activityRef = new WeakReference<ResetToDefaultActivity>(activity);
	}
			@Override
			public void handleMessage(Message msg) {

			    ResetToDefaultActivity activity = activityRef.get();
				switch (msg.what) {
					// Each tick adds randomStep() to the bar and repeats every 1000 ms.
					case 12290:
						if (activity != null) {
							// progressValue counts ticks. Once the bar would reach 100, it holds
							// at 99 until 120 ticks, about two minutes, have passed; then the
							// result shows.
							activity.progressValue++;
							int i = activity.progressBar.getProgress()
									+ activity.randomStep();
							if (i < 100) {
								activity.progressBar.setProgress(i);
								// Past 50 percent, the time text switches to the verify message.
								if (i > 50) {
									activity.progressTimeText
											.setText(activity.getString(R.string.upgrade_verify_time));
								}
								activity.progressPercentText
										.setText(i + "%");
								this.sendEmptyMessageDelayed(
										12290, 1000);
							} else {
								activity.progressBar.setProgress(99);
								if (activity.progressValue < 120) {
									this.sendEmptyMessageDelayed(
											12290, 1000);
								} else {
									activity.showResultState();
								}

							}
						}

						break;
					case 12291:
						if (activity != null) {
							// Reads the seconds left from the first character of the text, so the
							// count must start at a single digit. For example, 3 becomes 2 after
							// one second, and at 0 the reset finishes.
							int restSecond = Integer.parseInt(activity.autoBackText
									.getText().toString().substring(0, 1));
							if (restSecond > 0) {
								activity.autoBackText
										.setText((restSecond - 1)
												+ activity
														.getString(R.string.reset_to_default_success_time_back));
								this.sendEmptyMessageDelayed(
										12291, 1000);

							} else {
								activity.finishReset();
							}
						}
						break;
				}

			}
}
