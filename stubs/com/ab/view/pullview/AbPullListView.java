/*
 * Stand-in for the AndBase library's AbPullListView (not served by any registry): a ListView with
 * a header row at position 0; a downward drag while the top row shows calls onRefresh(true).
 */
package com.ab.view.pullview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

	/** Drag distance, in dp, that starts a refresh. */
	private static final int PULL_DISTANCE_DP = 50;

	private final AbListViewHeader mHeaderView;
	private final AbListViewFooter mFooterView;
	private AbOnListViewListener mListener;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private float mDownY = -1;

	public AbPullListView(Context context) {
		super(context);
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
		addHeaderView(mHeaderView, null, false);
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !mPullLoadEnable) {
			addFooterView(mFooterView, null, false);
		} else if (!enable && mPullLoadEnable) {
			removeFooterView(mFooterView);
		}
		mPullLoadEnable = enable;
	}

	/** Shows the header's progress and asks the listener for a refresh the user did not pull. */
	public void startRefresh() {
		refresh(false);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderView.setRefreshing(false);
	}

	private void refresh(boolean isUser) {
		mRefreshing = true;
		mHeaderView.setRefreshing(true);
		if (mListener != null) {
			mListener.onRefresh(isUser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pull = ev.getY() - mDownY;
			float minPull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (mDownY >= 0 && pull >= minPull && getFirstVisiblePosition() == 0 && !mRefreshing) {
				refresh(true);
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
