package com.ab.view.listener;

/**
 * Offers a refresh callback that says whether it is a refresh, and a load-more callback.
 */
public interface AbOnListViewListener {

	public void onRefresh(boolean isRefresh);

	public void onLoadMore();

}
