package com.neusoft.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView that asks for the next page once its last row comes into view, while more pages are
 * expected and no load is running. It adds no header views, so item click positions are adapter
 * indexes; the loading row is a footer that cannot be clicked.
 */
public class PullToLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Receives the scroll events, since the list keeps its own scroll listener.
	 */
	public interface OnScrollListenerEx extends AbsListView.OnScrollListener {
	}

	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollListenerEx mScrollListenerEx;
	private boolean hasMore = true;
	private boolean isLoading;
	private View footerContent;

	public PullToLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerContent = new LoadingFooterView(context);
		footerContent.setVisibility(View.GONE);
		LinearLayout holder = new LinearLayout(context);
		holder.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(holder, null, false);
		setFooterDividersEnabled(false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mLoadMoreListener = l;
	}

	public void setOnScrollListenerEx(OnScrollListenerEx l) {
		mScrollListenerEx = l;
	}

	/**
	 * Expects more pages again, e.g. after a refresh.
	 */
	public void setHasMore() {
		setHasMore(true);
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Ends the running load; the next arrival at the end may ask again.
	 */
	public void loadMoreComplete() {
		isLoading = false;
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListenerEx != null) {
			mScrollListenerEx.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListenerEx != null) {
			mScrollListenerEx.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		int rows = totalItemCount - getFooterViewsCount();
		if (hasMore && !isLoading && mLoadMoreListener != null && rows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			footerContent.setVisibility(View.VISIBLE);
			mLoadMoreListener.onLoadMore();
		}
	}
}
