/*
 * Adapter base that registers one item-click listener when built and forwards each click to
 * itemClick, which does nothing unless a subclass overrides it.
 */
package com.misavio.txmls.ui.adapter.news;

import android.content.Context;

import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.BaseWnAdapter;
import com.neusoft.app.ui.recycler.OnItemClickListener;

public abstract class NewsBaseAdapter<T, VH extends BaseViewHolder> extends BaseWnAdapter {

    public NewsBaseAdapter(Context context) {
        super(context);
        addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder, int position) {
                itemClick(holder, position);
            }
        });
    }

    /**
     * Subclasses override this to react to a click; it receives the clicked holder and its
     * position.
     */
    public void itemClick(BaseViewHolder holder, int position) {

    }
}
