/*
 * Stand-in for the AndBase library's pull list footer (not served by any registry): a progress bar
 * for loading more rows.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AbListViewFooter extends LinearLayout {

	private final ProgressBar mProgressBar;

	public AbListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}
}
