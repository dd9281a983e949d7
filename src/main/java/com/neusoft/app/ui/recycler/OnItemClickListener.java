/*
 * Callback for a tap on a list item, given its holder and position.
 */
package com.neusoft.app.ui.recycler;

public interface OnItemClickListener {
    void onItemClick(BaseViewHolder holder, int pos);
}
