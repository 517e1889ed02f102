package com.ab.view.listener;

/**
 * Offers a refresh callback that says whether the user pulled, and a load-more callback.
 */
public interface AbOnListViewListener {

	public void onRefresh(boolean isUser);

	public void onLoadMore();

}
