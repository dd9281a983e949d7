/*
 * Single callback a list uses to request loading more items.
 */
package com.neusoft.app.ui.recycler;

public interface OnLoadMoreListener {
    void onLoadingMore();
}
