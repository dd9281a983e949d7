/*
 * Long-press callback that receives the generic RecyclerView holder rather than the project's base
 * holder.
 */
package com.neusoft.app.ui.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * 这是一个简单的长按事件监听器的写法
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int pos);
}
