package com.neusoft.app.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.neusoft.app.ui.widget.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that asks its listeners for the next page when the user scrolls down to its last
 * row. A loading row shows at the end until loadMoreComplete, which appends the page to its
 * BaseWnAdapter.
 */
public class WnRecyclerView extends RecyclerView {

    private boolean loadMoreEnabled;
    private boolean isLoading;
    private List<OnLoadMoreListener> mLoadMoreListeners = new ArrayList<OnLoadMoreListener>();
    private LoadingFooterView mLoadingView;

    public WnRecyclerView(Context context) {
        this(context, null);
    }

    public WnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new LoadingFooterView(context);
        mLoadingView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void addOnLoadingMoreListener(OnLoadMoreListener l) {
        mLoadMoreListeners.add(l);
    }

    /**
     * Ends the running load and appends the page to the adapter; null only ends the load.
     */
    public void loadMoreComplete(List data) {
        isLoading = false;
        BaseWnAdapter adapter = getWnAdapter();
        if (adapter == null) {
            return;
        }
        adapter.setFooterView(null);
        if (data != null && data.size() > 0) {
            adapter.appendData(data);
        }
    }

    private BaseWnAdapter getWnAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof BaseWnAdapter ? (BaseWnAdapter) adapter : null;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        BaseWnAdapter adapter = getWnAdapter();
        if (dy <= 0 || !loadMoreEnabled || isLoading || adapter == null
                || adapter.getData().isEmpty() || canScrollVertically(1)) {
            return;
        }
        isLoading = true;
        // Posted, because the adapter must not change inside a scroll callback.
        post(new Runnable() {
            @Override
            public void run() {
                BaseWnAdapter adapter = getWnAdapter();
                if (!isLoading || adapter == null) {
                    return;
                }
                adapter.setFooterView(mLoadingView);
                for (OnLoadMoreListener l : mLoadMoreListeners) {
                    l.onLoadingMore();
                }
            }
        });
    }
}
