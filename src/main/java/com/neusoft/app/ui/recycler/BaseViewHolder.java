package com.neusoft.app.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder that binds one item of type T. Subclasses may look up their views in field
 * initializers, since findViewById only needs the item view.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public abstract void setData(T data);
}
