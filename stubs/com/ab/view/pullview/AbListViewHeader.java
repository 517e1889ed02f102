/*
 * Stand-in for the AndBase library's pull list header (not served by any registry): a progress
 * bar shown while the list refreshes.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AbListViewHeader extends LinearLayout {

	private final ProgressBar mProgressBar;

	public AbListViewHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	void setRefreshing(boolean refreshing) {
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}
}
