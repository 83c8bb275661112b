/*
 * Shows one of three fixed detail panels, chosen by comparing the "title" extra with the le_share,
 * le_used and le_questions strings. The "content" extra fills the usage panel. initViews reads the
 * extras, and initData uses title, so initViews must run first.
 */
package com.letv.router.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.router.R;
import com.letv.router.cache.RouterLog;

public class LetvAccountDetailsActivity extends RouterBaseActivity {

	private String TAG = "LetvAccountDetailsActivity";

	private LinearLayout shareDetailLayout;
	private RelativeLayout usedDetailLayout;
	private RelativeLayout questionsDetailLayout;

	private String title;
	private String content;

	private TextView usedTv;

	@Override
	public void initViews() {
		Bundle bundle = new Bundle();
		// The caller must supply extras with a non-null "title"; getExtras returns null when none
		// were added.
		bundle = getIntent().getExtras();
		title = bundle.getString("title");
		content = bundle.getString("content");
		RouterLog.debug(TAG, "setView mContent = "+ content);
		super.setActionBarTitle(title);
		setContentView(R.layout.activity_letv_account_details);
	}

	@Override
	public void initHelpers() {

	}

	@Override
	public void initData() {
		shareDetailLayout = (LinearLayout) findViewById(R.id.le_share_detail_ll);
		usedDetailLayout = (RelativeLayout) findViewById(R.id.le_used_detail);
		questionsDetailLayout = (RelativeLayout) findViewById(R.id.le_questions_detail);

		usedTv = (TextView) findViewById(R.id.le_used_tv);

		// A title matching none of the three strings leaves every panel at its layout default
		// visibility.
		if (title.equals(getString(R.string.le_share))) {
			shareDetailLayout.setVisibility(View.VISIBLE);
			usedDetailLayout.setVisibility(View.GONE);
			questionsDetailLayout.setVisibility(View.GONE);
		} else if (title.equals(getString(R.string.le_used))) {
			shareDetailLayout.setVisibility(View.GONE);
			usedDetailLayout.setVisibility(View.VISIBLE);
			questionsDetailLayout.setVisibility(View.GONE);
			// Content is null when the caller put none, as the share and questions items do, and
			// then the default usage text is shown.
			if (content != null) {
				usedTv.setText(content);
			} else {
				usedTv.setText(R.string.le_used_detail);
			}
		} else if (title.equals(getString(R.string.le_questions))) {
			shareDetailLayout.setVisibility(View.GONE);
			usedDetailLayout.setVisibility(View.GONE);
			questionsDetailLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListeners() {

	}

}
