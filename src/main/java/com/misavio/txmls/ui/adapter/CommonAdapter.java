/*
 * Keeps rows in a list, serves the count, items and ids from it, and notifies the view after each
 * change.
 */
package com.misavio.txmls.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.misavio.txmls.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows and leaves getView to the subclass.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> data = new ArrayList<T>();

    public CommonAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    public List<T> getData() {
        // This is the live list; changes made through it do not notify the view.
        return data;
    }

    /**
     * Appends the rows; null adds nothing.
     */
    public void add(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        // Notifies even when list is null.
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes only the first equal row.
        data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Works only when the adapter was built with a BaseActivity as its context.
     */
    public void showLoadingDialog() {
        ((BaseActivity) mContext).showLoadingDialog();
    }

    public void dismisLoading() {
        ((BaseActivity) mContext).dismissLoadingDialog();
    }
}
