/*
 * Fallback holder for string items that binds nothing, leaving the item view as given.
 */
package com.neusoft.app.ui.recycler;

import android.view.View;

public class DefaultViewHolder extends BaseViewHolder<String> {
    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(String value) {
        // do nothing
    }
}
