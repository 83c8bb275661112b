/*
 * Base screen for input forms that slides a header view and a content view up while the soft
 * keyboard is open, and back down when it closes. It also adds a "done" action to the action bar
 * that starts dimmed and disabled. setupViews must supply the views and a colour resource before
 * any keyboard callback arrives, since onOpen and onClose use them. InputTextWatcher shares
 * restoringText, cursorPosition and lastValidText with this class, reads the pattern through
 * getInputPattern and calls onInputChanged as the subclass hook.
 */
package com.letv.router.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;
import com.letv.router.view.PanelCallback;
import com.letv.router.view.SoftKeyboardLayout;

public abstract class InputBaseActivity extends RouterBaseActivity implements View.OnClickListener,PanelCallback {

	private String filterPattern;
	private String inputPattern;
	/**
	 * Package-private state written by InputTextWatcher: the flag marks a programmatic rollback in
	 * progress, and the text is the last value that passed the pattern.
	 */
	boolean restoringText;
	int cursorPosition;
	String lastValidText;
	private SoftKeyboardLayout keyboardLayout;
	private View headerView;
	private View contentView;
	private int backgroundColorRes;

	ActionBar actionBar;
	/**
	 * Starts true; the guards in onOpen and onClose use it so that repeated open or close
	 * callbacks animate only on a real change.
	 */
	private boolean keyboardHidden = true;
	private View doneView;

	protected void setupViews(Context context, SoftKeyboardLayout keyboardLayout, ActionBar actionBar,
			View headerView, View contentView, int backgroundColorRes) {
		// Registration happens only when every view is present and the colour resource is
		// non-zero.
		if (keyboardLayout != null && actionBar != null && headerView != null
				&& contentView != null && backgroundColorRes != 0) {
			this.keyboardLayout = keyboardLayout;
			this.actionBar = actionBar;
			this.headerView = headerView;
			this.contentView = contentView;
			this.backgroundColorRes = backgroundColorRes;
			this.keyboardLayout.setOnSoftKeyboardListener(this);
		} else {
			new NullPointerException();
		}
	}

	protected abstract void onInputChanged(EditText editText,
			CharSequence sequence);

	@Override
	public void onOpen() {
		RouterLog.debug("InputBaseActivity", "InputBaseActivity: Soft keyboard shown.");
		if (keyboardHidden)
			animateKeyboard(true);
	}

	@Override
	public void onClose() {
		RouterLog.debug("InputBaseActivity", "InputBaseActivity: Soft keyboard hidden.");
		if (!keyboardHidden)
			animateKeyboard(false);
	}

	/**
	 * Both views move by the action bar height minus the header height. For example, a 600 px
	 * header and a 150 px action bar slide to -450, leaving the header's last 150 px under the
	 * action bar; closing animates from -450 back to 0.
	 */
	private void animateKeyboard(boolean showKeyboard) {
		if (showKeyboard) {
			keyboardHidden = false;
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(backgroundColorRes)));
			// hide top layout
			ObjectAnimator.ofFloat(headerView, "translationY",
					0,
					-headerView.getHeight() + actionBar.getHeight()).start();
			ObjectAnimator.ofFloat(contentView, "translationY",
					0,
					-headerView.getHeight() + actionBar.getHeight()).start();
		} else {
			keyboardHidden = true;
			// show top layout
			ObjectAnimator.ofFloat(headerView, "translationY",
					actionBar.getHeight() - headerView.getHeight(),
					0).start();
			ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,
					"translationY",
					actionBar.getHeight() - headerView.getHeight(),
					0);
			// The action bar colour is set again only when the slide-down has finished.
			animator.addListener( new android.animation.Animator.AnimatorListener() {
						public void onAnimationCancel(
								Animator animation) {}

						public void onAnimationEnd(
								Animator animation) {
							actionBar.setBackgroundDrawable(new ColorDrawable(
									getResources().getColor(
											backgroundColorRes)));}

						public void onAnimationRepeat(
								Animator animation) {}

						public void onAnimationStart(
								Animator animation) {}
					});
			animator.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(100, 100, 0, null);
		item.setTitle(R.string.action_done);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		View doneView = getLayoutInflater().inflate(
				R.layout.common_actionbar_view, null);
		// The TextView inside the inflated layout receives the click listener and the alpha, while
		// the inflated root becomes the menu item's action view.
		this.doneView = (TextView) doneView.findViewById(R.id.done_tv);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.doneView.getLayoutParams();
		// A fixed height of 100 pixels, not scaled for density.
		layoutParams.height=100;
		this.doneView.setLayoutParams(layoutParams);
		MenuItemCompat.setActionView(item, doneView);
		this.doneView.setOnClickListener(this);
		// Done stays at half opacity and unclickable until setDoneEnabled(true) is called.
		this.doneView.setAlpha(0.5f);
		this.doneView.setClickable(false);
		return true;
	}
	
	/**
	 * Does nothing here; a subclass must override it for clicks on the done view to have any
	 * effect.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	protected void setDoneEnabled(boolean enable){
		// Has no effect before onCreateOptionsMenu has created doneView.
		if(doneView!=null){
			if(!enable){
				doneView.setAlpha(0.5f);
				doneView.setClickable(false);
			}else{
				doneView.setAlpha(1f);
				doneView.setClickable(true);
			}
		}
	}
	
	public void initParams() {
	}

	@Override
	public void initViews() {
	}

	public void configViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initHelpers() {
	}

	public void setFilterPattern(String filterPattern) {
		this.filterPattern = filterPattern;
	}

	/**
	 * A null pattern turns off the pattern check in InputTextWatcher.
	 */
	public void setInputPattern(String inputPattern) {
		this.inputPattern = inputPattern;
	}

	public String getInputPattern() {
		return inputPattern;
	}

	// Cursor position saved before the last text change.
	public int getCursorPosition() {
		return cursorPosition;
	}

}
